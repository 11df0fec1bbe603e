/*
 * Callbacks for connection lifecycle events and for each received message; every method may throw.
 */
package com.telbevan.telbevan.socket.connection;

public interface SocketCallback {

    void onConnected(Connection connection) throws Exception;

    void onDisconnected() throws Exception;

    void onStop() throws Exception;

    void onMessage(Object message) throws Exception;
}
