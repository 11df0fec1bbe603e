/*
 * Holds one outgoing socket request: either text or raw bytes, plus the SocketCallback to notify.
 * Each constructor fills one payload and leaves the other null, so readers must check which is
 * set. The setters are private, so nothing outside the class changes a request after construction.
 */
package com.telbevan.telbevan.network.socket;

import java.io.Serializable;

public final class SocketRequest implements Serializable {

    private static final long serialVersionUID = -7348336463862637749L;
    private String text;
    private byte[] data;
    private SocketCallback callback;

    public SocketRequest(String text, SocketCallback callback) {
        this.text = text;
        this.callback = callback;
    }

    public SocketRequest(byte[] data, SocketCallback callback) {
        this.data = data;
        this.callback = callback;
    }

    public final byte[] getData() {
        return data;
    }

    private void setData(byte[] data) {
        this.data = data;
    }

    public final String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public final SocketCallback getCallback() {
        return callback;
    }

    private void setCallback(SocketCallback callback) {
        this.callback = callback;
    }
}
