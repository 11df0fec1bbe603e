/*
 * Lazily created singleton holding the socket's shared status: connected flag, authentication
 * flag, host, port and session id. ClientHandler sets connected on channel activation and on each
 * read, and clears it on inactivity or exceptions. SocketClient clears it in disconnect, shutdown
 * and isConnected. ClientHandler also reads host and port for its log line.
 */
package com.telbevan.telbevan.network.socket;

/**
 * socket状态
 */
public class SocketState {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SocketState instance;

    private boolean connected; // Whether the connection is connected
    private boolean authenticated;
    private String host; // hostname
    private int port; // port
    private String sessionId;

    private SocketState() {
    }

    public static SocketState getInstance() {
        if (instance == null) {
            synchronized (SocketState.class) {
                if (instance == null) {
                    instance = new SocketState();
                }
            }
        }
        return instance;
    }

    public final String getHost() {
        return host;
    }

    public final void setHost(final String host) {
        this.host = host;
    }

    public final int getPort() {
        return port;
    }

    public final void setPort(final int port) {
        this.port = port;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void setConnected(final boolean connected) {
        this.connected = connected;
    }

    public final boolean isAuthenticated() {
        return authenticated;
    }

    public final void setAuthenticated(final boolean isAuthenticated) {
        this.authenticated = isAuthenticated;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
}
