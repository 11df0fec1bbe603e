package com.telbevan.telbevan.network.socket;

/**
 * socket custom callback interface
 */
public interface SocketCallback {
    /**
     * Carried by SocketRequest alongside the text or bytes it describes.
     */
    void receiveMsg(String msg);

    void onFailed(final Exception e);
}
