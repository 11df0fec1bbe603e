/*
 * Contract for opening a connection to a host and port that reports to a listener, and for closing
 * it.
 */
package com.telbevan.telbevan.socket.connection;

import com.telbevan.telbevan.network.socket.connection.ConnectionListener;

public interface ConnectionFactory {
    Connection connect(String host, int port,ConnectionListener callback) throws Exception;
    boolean disconnect() throws Exception;
}
