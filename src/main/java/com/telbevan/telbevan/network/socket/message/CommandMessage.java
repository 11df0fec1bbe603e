/*
 * A message with a fixed text body. getContent returns that text unchanged, and the type passed to
 * the constructor is kept in a final field.
 */
package com.telbevan.telbevan.network.socket.message;

/**
 * 命令消息：带 wifi_cmd 的 JSON 报文
 */
public final class CommandMessage extends MessageBase {
    private final int type;
    private final String content;

    public CommandMessage(int type, String content) {
        this.type = type;
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }
}
