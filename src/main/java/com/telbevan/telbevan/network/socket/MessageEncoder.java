/*
 * Outbound encoder that logs each non-empty CharSequence written to the channel and turns it into
 * UTF-8 bytes.
 */
package com.telbevan.telbevan.network.socket;

import android.util.Log;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.nio.CharBuffer;
import java.util.List;

public final class MessageEncoder extends StringEncoder {
    public MessageEncoder() {
        super(CharsetUtil.UTF_8);
    }

    @Override
    protected final void encode(ChannelHandlerContext ctx, CharSequence msg, List<Object> out)
            throws Exception {
        if (msg.length() == 0) {
            return;
        }
            Log.d("Socket", "-----encode------msg--->" + msg);
        // The buffer comes from the channel's allocator, and Netty releases it once written.
        out.add(ByteBufUtil.encodeString(ctx.alloc(), CharBuffer.wrap(msg),
                CharsetUtil.UTF_8));
    }
}
