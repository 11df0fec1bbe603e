/*
 * Static facade over the SocketClient and SocketManager singletons: connectAsync opens the
 * connection on a background thread with SocketManager as the listener, and the static send,
 * disconnect and listener methods pass straight through to SocketManager. The host and port are
 * stored in SocketState before connecting, so later reconnects can reuse them.
 */
package com.telbevan.telbevan.network.socket;

import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.util.Logger;

public class SocketHelper {
    private static final String TAG = "Socket";
    private static volatile SocketHelper instance;
    /**
     * Assigned only inside getInstance, so getInstance must run once before any static method
     * here, or those methods dereference null.
     */
    private static SocketClient mClient;
    private static SocketManager mManager;

    private SocketHelper() {
    }

    public static SocketHelper getInstance() {
        if (instance == null) {
            synchronized (SocketHelper.class) {
                if (instance == null) {
                    instance = new SocketHelper();
                    mClient = SocketClient.getInstance();
                    mManager = SocketManager.getInstance();
                }
            }
        }
        return instance;
    }

    public void connectAsync(final String host, final int port) {
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // Stored before the connect attempt, so they are kept even when it fails.
                SocketState.getInstance().setHost(host);
                SocketState.getInstance().setPort(port);
                try {
                    // Runs on its own thread because connect may block; a thrown exception only
                    // marks the state disconnected and nothing reaches the caller.
                    mClient.connect(host, port, mManager);
                } catch (Exception e) {
                    e.printStackTrace();
                    SocketState.getInstance().setConnected(false);
                }
            }
        };
        thread.start();
    }

    public static void send(String params,SocketCallback callback) throws Exception {
        if (params!=null)
            Logger.info(TAG,"params=" + params);
        mManager.sendMessage(params, callback);
    }

    private static boolean isConnected() {
        return mClient.isConnected();
    }

    //断开连接
    public static void disconnect() {
        mManager.disconnect();
    }

    //重连
    private void reconnect() {
        // Disconnects first, then connects again with the host and port saved by connectAsync.
        mManager.disconnect();
        connectAsync(SocketState.getInstance().getHost(), SocketState.getInstance().getPort());
    }

    public static void setLocalMessageListener(ILocalMessage localMessageListener) {
        mManager.setLocalMessageListener(localMessageListener);
    }

    public static void removeLocalMessageListener() {
        mManager.removeLocalMessageListener();
    }
}
