package com.telbevan.telbevan.network.socket.message;

/**
 * 消息基类
 */
public abstract class MessageBase {

    /**
     * @return 消息正文
     */
    public abstract String getContent();
}
