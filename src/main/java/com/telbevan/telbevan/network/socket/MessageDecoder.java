/*
 * Netty inbound decoder that cuts the TCP byte stream into frames and turns each into a message
 * object for the next handler. A frame is a start marker of "##" or any other byte followed by
 * "##", then a 4-byte ASCII header whose last three characters give the payload length in hex,
 * then the payload and a 2-byte trailer. The payload is decrypted only when Config.ENCRYPT_ENABLED
 * is set, the header starts with '8' and the text lacks "KeepConnect". When too few bytes have
 * arrived, the reader index is rewound to its mark so a later call can retry.
 */
package com.telbevan.telbevan.network.socket;

import android.text.TextUtils;

import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.network.socket.message.CommandMessage;
import com.telbevan.telbevan.network.socket.message.KeepAliveMessage;
import com.telbevan.telbevan.network.socket.message.MessageBase;
import com.telbevan.telbevan.util.Crypto;
import com.telbevan.telbevan.util.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息拆包器
 */

public final class MessageDecoder extends ByteToMessageDecoder {
    private String TAG = "Decoder";

    @Override
    protected final void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception {
        // 可读
        if (buf.readableBytes() < 2) {
            // 数据不完整，等待完整的数据（重置，方便下次从头读取判断）
            buf.resetReaderIndex();
        } else {
            ByteBuf byteBuf = buf.readBytes(2);
            byte[] result = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(result);
            byteBuf.release();
            final String decoded = new String(result);
            Logger.d(TAG, "-----start---decoded=" + decoded);
            // If the two bytes hold no "#", nothing else runs, so they stay consumed and are
            // dropped.
            if (!TextUtils.isEmpty(decoded) && decoded.contains("#")) {
                /**
                 * 注意：若decoded为##时，无需再读取decoded
                 */
                if (!TextUtils.equals(decoded, "##")) {
                    // For a pair other than "##", the second byte must be "#" and the next byte
                    // another "#". For example, "a#" then "#" passes, while "#a" returns with its
                    // two bytes dropped.
                    if (!TextUtils.equals(decoded.substring(1, 2), "#")) {
                        return;
                    }
                    if (buf.readableBytes() > 0) {
                        ByteBuf byteBuf1 = buf.readBytes(1);
                        byte[] result1 = new byte[byteBuf1.readableBytes()];
                        byteBuf1.readBytes(result1);
                        byteBuf1.release();
                        final String decoded1 = new String(result1);
                        if (!TextUtils.equals(decoded1, "#")) {
                            return;
                        }
                    } else {
                        // The third marker byte has not arrived yet, so rewind and wait.
                        buf.resetReaderIndex();
                        return;
                    }
                }
                if (buf.readableBytes() < 4) {
                    // 数据不完整，等待完整的数据（重置，方便下次从头读取判断）
                    buf.resetReaderIndex();
                } else {
                    byte[] sizes = new byte[0];
                    final int sizeInt;
                    {
                        ByteBuf byteBufSize = buf.readBytes(4);
                        final byte[] headerBytes = new byte[byteBufSize.readableBytes()];
                        byteBufSize.readBytes(headerBytes);
                        byteBufSize.release();
                        String sizeStr = new String(headerBytes);
                        Logger.d(TAG, "-----getSize---sizeStr=" + sizeStr);
                        // The first header character is replaced by 0 and the other three are read
                        // as hex, so header "8064" gives "0064", meaning 100 payload bytes;
                        // unparseable hex yields 0.
                        sizeInt = hexToInt("0" + sizeStr.substring(1));

                        sizes = headerBytes;
                    }
                    {
                        // Needs the payload plus the 2-byte trailer before reading anything more.
                        if (buf.readableBytes() < sizeInt + 2) {
                            // 数据不完整，等待完整的数据（重置，方便下次从头读取判断）
                            buf.resetReaderIndex();
                        } else {
                            // A zero length emits nothing: the header stays consumed and the
                            // trailer is left in the buffer.
                            if (sizeInt > 0) {
                                ByteBuf byteBufSize = buf.readBytes(sizeInt);
                                final byte plainBytes[] = new byte[byteBufSize.readableBytes()];
                                byteBufSize.readBytes(plainBytes);
                                byteBufSize.release();
                                String str1 = new String(plainBytes);
                                Logger.d(TAG, "-----1---decoded---str1=" + str1);
                                final byte[] decipheredBytes;
                                String strSize = new String(sizes);
                                // Keep-alive text, and frames whose header does not start with
                                // '8', pass through as plain bytes even when encryption is on.
                                if (!Config.ENCRYPT_ENABLED || str1.contains("KeepConnect") || !strSize.startsWith("8")) {
                                    decipheredBytes = plainBytes;
                                } else {
                                    decipheredBytes = Crypto.getInstance().decrypt(plainBytes);
                                }

                                String str = new String(decipheredBytes);
                                Logger.d(TAG, "-----1---decoded----str=" + str);
                                {
                                    // The two trailer bytes are skipped without checking their
                                    // content.
                                    buf.skipBytes(2); //读掉结尾符
                                    out.add(parseMessage(str));
                                    // Drops the bytes already read so the cumulation buffer does
                                    // not keep growing across frames.
                                    buf.discardReadBytes();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private int hexToInt(String hex) {
        Logger.v(TAG, "-----hexToDec-------->" + hex);
        int decimal = 0;
        try {
            // Parses base 16, so "0064" gives 100; any invalid text is logged and yields 0.
            decimal = Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return decimal;
    }

    /**
     * 解析消息
     *
     * @param json json
     * @return 返回消息基类
     */
    private static MessageBase parseMessage(String json) {
        MessageBase message;
        // Empty text gives null, and any text containing "KeepConnect" gives a KeepAliveMessage.
        // Otherwise the text must be a JSON object whose "wifi_cmd" integer becomes the
        // CommandMessage type.
        if (TextUtils.isEmpty(json)) {
            message = null;
        } else if (json.contains("KeepConnect")) {
            message = new KeepAliveMessage();
        } else {
            try {
                final JSONObject payload = new JSONObject(json);
                final int type = payload.getInt("wifi_cmd");
                message = new CommandMessage(type, payload.toString());
            } catch (JSONException e) {
                // Text that is not a JSON object, or whose "wifi_cmd" is missing or not
                // convertible to int, is also treated as a KeepAliveMessage.
                message = new KeepAliveMessage();
            }
        }
        return message;
    }
}
