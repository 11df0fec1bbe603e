/*
 * Sends text messages over one Connection, one at a time, and dispatches the replies. sendMessage
 * frames the text, either plain or encrypted with a marked length field, stores it in messageMap
 * as the single waiting request and calls sendNextMessage. sendNextMessage writes the request,
 * removes it, sets isSending and starts a two-second timer. A new message that arrives while a
 * reply is awaited waits and replaces any older waiting one. A reply in onMessage, or the timer
 * running out, clears isSending and sends whatever is waiting. A HeartBeat on the handler sends a
 * keep-alive after 20 seconds without a send, and an unexpected disconnect schedules a reconnect
 * after 500 ms.
 */
package com.telbevan.telbevan.network.socket;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.socket.connection.Connection;
import com.telbevan.telbevan.network.socket.connection.ConnectionListener;
import com.telbevan.telbevan.network.socket.message.CommandMessage;
import com.telbevan.telbevan.network.socket.message.KeepAliveMessage;
import com.telbevan.telbevan.network.socket.message.MessageBase;
import com.telbevan.telbevan.util.ByteUtils;
import com.telbevan.telbevan.util.Crypto;
import com.telbevan.telbevan.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SocketManager implements ConnectionListener {
    private static final String TAG = "Socket";
    private static volatile SocketManager instance;
    /**
     * Keyed by message text; sendMessage clears it before adding, so it holds at most one waiting
     * request.
     */
    static final ConcurrentHashMap<String, SocketRequest> messageMap = new ConcurrentHashMap<>();
    private static Handler handler = new Handler();
    /**
     * Callback of the request last written; sendNextMessage replaces it each time it writes.
     */
    private SocketCallback callback;
    private ILocalMessage localMessageListener;
    private byte[] sendData;
    /**
     * Text most recently passed to sendMessage (framed in the plain case); sendNextMessage also
     * uses it to choose the branch and the key to remove.
     */
    private String sendMsg;
    private Connection connection;

    /**
     * Posted 500 ms after an unexpected disconnect; it starts a new thread so the blocking connect
     * stays off the handler's thread, and it does nothing if the client already reports connected.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Logger.debug(TAG, "socket---Client.getInstance().isConnected()==" + SocketClient.getInstance().isConnected());
                    if (!SocketClient.getInstance().isConnected()) {
                        try {
                            Logger.debug(TAG, "-------socket reconnect-------");
                            SocketClient.getInstance().connect(SocketState.getInstance().getHost(), SocketState.getInstance()
                                    .getPort(), SocketManager.this);
                            SocketState.getInstance().setConnected(true);
                        } catch (Exception e) {
                            SocketState.getInstance().setConnected(false);
                            // A failed reconnect also drops any waiting request.
                            messageMap.clear();
                            Logger.error(TAG, e.getLocalizedMessage());
                        }
                    }
                }
            };
            thread.start();
        }
    };
    /**
     * True from the moment a request is written until a reply arrives or the timer finishes;
     * sendNextMessage writes nothing while it is set.
     */
    private volatile boolean isSending;
    /**
     * Two-second reply timeout with one-second ticks, started by sendNextMessage and cancelled by
     * onMessage.
     */
    private CountDownTimer timer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isSending = true;
        }

        @Override
        public void onFinish() {
            // callback still belongs to the request that timed out, because sendNextMessage
            // replaces it only when it writes a new one.
            if (callback != null) {
                callback.onFailed(new Exception("No information was received by socket within 2 seconds"));
            }
            isSending = false;
            // 在计时器的锁外发送下一条：发送线程是先锁 SocketManager 再启动计时器的
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendNextMessage();
                }
            });
            // Counts timeouts in a row, wrapping after the fourth (1, 2, 3, then 0); onMessage
            // also resets it.
            retryCount += 1;
            if (retryCount == 4) {
                retryCount = 0;
            }
        }
    };
    private int retryCount;
    /**
     * Heartbeat period in milliseconds.
     */
    private long interval = 20000;
    private HeartBeat heartBeat = new HeartBeat();
    /**
     * elapsedRealtime of the last write; while it is still 0, the first heartbeat measures from
     * boot.
     */
    private long lastSendTime = 0;

    private SocketManager() {
        isSending = false;
        retryCount = 0;
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onConnected(Connection connection) throws Exception {
        // Kept for sendMessage and sendNextMessage; sendMessage writes nothing while it is null or
        // closed.
        this.connection = connection;
        handler.removeCallbacks(heartBeat);
        // Runs at once; when lastSendTime is 0 or more than an interval old, this sends a
        // keep-alive right away.
        handler.postDelayed(heartBeat, 0);
        // An authenticated session sends its KeepConnect message as soon as the link is up.
        if (SocketState.getInstance().isAuthenticated()) {
            sendMessage(keepConnectMessage(), null);
        }
    }

    @Override
    public void onDisconnected() throws Exception {
        handler.removeCallbacks(heartBeat);
        // The waiting request is dropped, so it is not resent after reconnecting.
        messageMap.clear();
        handler.removeCallbacks(reconnectRunnable);
        Logger.debug(TAG, "socket abnormal disconnect"); //socket 非正常断开
        // A reconnect is scheduled only while the client does not report itself closed.
        if (!SocketClient.getInstance().isClosed()) {
            handler.postDelayed(reconnectRunnable, 500);
        }
    }

    @Override
    public void onStop() throws Exception {
        handler.removeCallbacks(heartBeat);
    }

    @Override
    public void onMessage(Object message) throws Exception {
        timer.cancel();
        isSending = false;
        retryCount=0;
        // Read before sendNextMessage, which may replace callback with the next request's, so the
        // reply goes to the request it answers.
        SocketCallback replyCallback = callback;
        sendNextMessage();
        if (replyCallback != null && message != null) {
            MessageBase messageBase = (MessageBase) message;
            if (messageBase instanceof CommandMessage) {
                // Only the data3 field of a CommandMessage's JSON content is passed on; other
                // message types are ignored, and content that is not JSON throws out of onMessage.
                String msg = new JSONObject(messageBase.getContent()).optString("data3");
                Logger.info(TAG, "result=" + msg);
                // Keep-alive echoes are kept from the request callback, but the local listener
                // below still receives them.
                if (!TextUtils.equals(msg, new KeepAliveMessage().getContent())) {
                    replyCallback.receiveMsg(msg);
                }
            }
        }
        if (localMessageListener != null && message != null) {
            MessageBase base = (MessageBase) message;
            if (base instanceof CommandMessage) {
                String result = new JSONObject(base.getContent()).optString("data3");
                Logger.info(TAG, "result=" + result);
                localMessageListener.onReceiveMsg(result);
            }
        }
    }

    /**
     * Frames plain text as "##", then the byte length in hex padded to four digits, then the text
     * and "&&"; for example a 26-byte payload gets length 1a, written 001a. Lengths of four or
     * more hex digits are used as is.
     */
    private static String encodeFrame(String paramJSON) {
        StringBuffer sb = new StringBuffer();
        // Counts bytes in the platform default charset, not characters.
        int length = paramJSON.getBytes().length;
        String returns = Integer.toHexString(length);

        if (returns.length() == 1) {
            returns = "000" + returns;
        } else if (returns.length() == 2) {
            returns = "00" + returns;
        } else if (returns.length() == 3) {
            returns = "0" + returns;
        }
        sb.append("##").append(returns).append(paramJSON).append("&&");
        return sb.toString();
    }


    /**
     * Does nothing when there is no open connection or msg is null or empty. KeepConnect messages
     * are never encrypted, even when encryption is on.
     */
    public synchronized void sendMessage(String msg, SocketCallback callback) throws Exception {
        if (connection != null && connection.isOpen() && !TextUtils.isEmpty(msg)) {
            sendMsg = msg;
            if (Config.ENCRYPT_ENABLED && !msg.contains("KeepConnect")) {
                byte[] encryptDest = Crypto.getInstance().encrypt(sendMsg);
                // a leading 8 in the length field marks an encrypted payload
                String length = Integer.toHexString(encryptDest.length);
                if (length.length() == 1) {
                    length = ("800" + length);
                } else if (length.length() == 2) {
                    length = ("80" + length);
                } else if (length.length() == 3) {
                    length = ("8" + length);
                }
                Logger.info(TAG, "sendCacheMessage111" + "-------message---" + sendMsg);
                Logger.info(TAG, "sendCacheMessage111" + "-------length---" + encryptDest.length);
                sendData = ByteUtils.concat("##".getBytes(), (length).getBytes());

                sendData = ByteUtils.concat(sendData, encryptDest);

                sendData = ByteUtils.concat(sendData, "&&".getBytes());
            } else {
                Logger.info(TAG, "sendCacheMessage111" + "-------message不加密---");
                sendMsg = encodeFrame(sendMsg);
            }
            synchronized (messageMap) {
                // A text that is already waiting is not added again, and its first callback is
                // kept.
                if (!messageMap.containsKey(sendMsg)) {
                    if (messageMap.size() > 0) {
                        messageMap.clear();
                    }
                    if (Config.ENCRYPT_ENABLED && !msg.contains("KeepConnect")) {
                        // Encrypted requests are keyed by the unencrypted text, plain ones by the
                        // framed text.
                        SocketRequest messageInfo = new SocketRequest(sendData, callback);
                        messageMap.put(sendMsg, messageInfo);
                    } else {
                        Logger.info(TAG, "sendCacheMessage222" + "-------message不加密---");
                        SocketRequest messageInfo = new SocketRequest(sendMsg, callback);
                        messageMap.put(sendMsg, messageInfo);
                    }

                }
            }
            // Sends at once when idle; otherwise the request waits for onMessage or the timer.
            sendNextMessage();
        }
    }

    private synchronized void sendNextMessage() {
        if (messageMap.size() == 0) {
            return;
        }
        // The map holds at most one entry here, so this is that entry.
        SocketRequest request = pickLastMessage(messageMap);

        if (!isSending) {
            callback = request.getCallback();
            // The branch follows sendMsg, the latest text given to sendMessage, not the request
            // itself.
            if (Config.ENCRYPT_ENABLED && !sendMsg.contains("KeepConnect")) {
                connection.send(request.getData());
            } else {
                Logger.info(TAG, "sendCacheMessage333" + "-------message不加密---");
                connection.send(request.getText());
            }
            isSending = true;
            timer.start();
            Logger.info(TAG, "---sendLocal---" + request.getText());
            if (Config.ENCRYPT_ENABLED && !sendMsg.contains("KeepConnect")) {
                // Removed right after writing, so a timeout does not resend this request.
                messageMap.remove(sendMsg);
            } else {
                Logger.info(TAG, "sendCacheMessage444" + "-------message不加密---");
                messageMap.remove(request.getText());
            }
            Logger.verbose(TAG, "---mMessageMap---" + messageMap.size());
            lastSendTime = SystemClock.elapsedRealtime();
            handler.removeCallbacks(heartBeat);
            // Every write pushes the next heartbeat a full interval out.
            handler.postDelayed(heartBeat, interval);
        }
    }


    /**
     * Walks the whole map and returns the last value seen, or null for a null or empty map.
     */
    private synchronized SocketRequest pickLastMessage(ConcurrentHashMap<String, SocketRequest> map) {
        SocketRequest lastMessage = null;
        if (map == null || map.size() == 0) {
            return lastMessage;
        }
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            lastMessage = (SocketRequest) entry.getValue();
        }
        return lastMessage;
    }

    /**
     * Shuts the client down before clearing the scheduled reconnect, the heartbeat and the waiting
     * request.
     */
    public synchronized void disconnect(){
        SocketClient.getInstance().shutdown();
        handler.removeCallbacks(reconnectRunnable);
        handler.removeCallbacks(heartBeat);
        messageMap.clear();
    }

    /**
     * Runs on the handler; it either sends a keep-alive, whose write reschedules the heartbeat in
     * sendNextMessage, or checks again one interval later.
     */
    class HeartBeat implements Runnable {
        @Override
        public void run() {
            // For example, if the last send was 15 s ago, 15000 < 20000, so it checks again 20 s
            // later, 35 s after that send.
            long duration = SystemClock.elapsedRealtime() - lastSendTime;
            if (duration >= interval) {
                // Authenticated sessions send KeepConnect with the session id; others send the
                // generic KeepAliveMessage content.
                if (SocketState.getInstance().isAuthenticated()) {
                    try {
                        sendMessage(keepConnectMessage(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        KeepAliveMessage keepAliveMessage = new KeepAliveMessage();
                        sendMessage(keepAliveMessage.getContent(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                handler.postDelayed(this, interval);
            }
        }
    }

    public void setLocalMessageListener(ILocalMessage localMessageListener) {
        this.localMessageListener = localMessageListener;
    }

    public void removeLocalMessageListener() {
        localMessageListener = null;
    }

    /**
     * For example, session id abc gives KeepConnect#abc.
     */
    private static String keepConnectMessage() {
        return "KeepConnect" + "#" + SocketState.getInstance().getSessionId();
    }
}
