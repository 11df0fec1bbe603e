package com.telbevan.telbevan.socket.connection;

/**
 * Opens a connection whose events are reported to the given callback.
 */
public interface ConnectionFactory {
    Connection connect(String host, int port,SocketCallback callback) throws Exception;
    boolean isConnected() throws Exception;
}
