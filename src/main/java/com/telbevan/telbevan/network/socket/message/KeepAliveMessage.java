/*
 * Heartbeat message whose body is always the fixed text KeepConnect; it has no state of its own.
 */
package com.telbevan.telbevan.network.socket.message;

/**
 * 心跳消息（含 "KeepConnect"，所以总以明文收发）
 */
public final class KeepAliveMessage extends MessageBase {

    @Override
    public String getContent() {
        return "KeepConnect";
    }
}
