package com.telbevan.telbevan.network.socket.connection;

import com.telbevan.telbevan.socket.connection.SocketCallback;

/**
 * 连接事件监听：即 socket.connection.SocketCallback
 */
public interface ConnectionListener extends SocketCallback {
}
