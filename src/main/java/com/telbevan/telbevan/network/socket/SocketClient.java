/*
 * Lazily created singleton that owns the Netty Bootstrap, the NIO worker group, the current
 * Channel and the Connection wrapping it. connect builds the bootstrap if needed, installs a
 * PipelineInitializer with the caller's listener and opens a channel only when none is open. It
 * blocks until the connection completes and returns a new Connection. disconnect only closes the
 * session, while shutdown also stops the worker group and drops the bootstrap so the next connect
 * rebuilds both. disconnect, shutdown and isConnected on a missing or closed session each clear
 * SocketState's connected flag.
 */
package com.telbevan.telbevan.network.socket;

import com.telbevan.telbevan.socket.connection.Connection;
import com.telbevan.telbevan.socket.connection.ConnectionFactory;
import com.telbevan.telbevan.network.socket.connection.ConnectionListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * 工厂类，单例模式，用于生产Connection
 */
public class SocketClient implements ConnectionFactory {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile SocketClient instance;

    private Channel channel;

    // worker thread
    private EventLoopGroup workerGroup;

    // Tool class used to assemble the connection
    private Bootstrap bootstrap;

    private Connection session;

    // Whether the connection is closed
    private boolean closed = false;

    private SocketClient() {

    }

    /**
     * 获取实例
     * 双重锁机制
     */
    public static SocketClient getInstance() {
        if (instance == null) {
            synchronized (SocketClient.class) {
                if (instance == null) {
                    instance = new SocketClient();
                }
            }
        }
        return instance;
    }

    /**
     * TCP连接同步
     *
     * @param callback 回调接口
     * @return Connection
     * @throws Exception 连接失败
     */

    @Override
    public final synchronized Connection connect(String host, int port, ConnectionListener callback) throws Exception {
        closed = false;
        initBootstrap();
        // The handler is replaced on every call but only shapes channels created afterwards; a
        // channel that is still open keeps the listener it was built with.
        bootstrap.handler(new PipelineInitializer(callback));
        // Start the client.
        if (channel == null || !channel.isOpen()) {
            // 连接服务端
            channel = bootstrap.connect(host, port).sync().channel();
        }
        // Associated channel
        session = new Connection(channel);
        return session;
    }

    // 断开当前连接
    @Override
    public final boolean disconnect() throws Exception {
        boolean result = true;
        SocketState.getInstance().setConnected(false);
        // Only an open session is closed, so a second call does nothing beyond clearing the flag;
        // the result is true in every case.
        if (session != null && session.isOpen()) {
            session.close();
        }
        return result;
    }

    private void initBootstrap() {
        closed = false;
        // A terminated group is replaced, so connect can run again after shutdown.
        if (workerGroup == null || workerGroup.isTerminated()) {
            workerGroup = new NioEventLoopGroup();
        }
        if (bootstrap == null) {
            bootstrap = new Bootstrap();
            bootstrap.group(workerGroup);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        }
    }

    public final boolean isConnected() {
        boolean result = true;
        if (session == null || !session.isOpen()) {
            SocketState.getInstance().setConnected(false);
            result = false;
        }
        return result;
    }

    /**
     * 断开连接
     */
    public final void shutdown() {
        SocketState.getInstance().setConnected(false);
        markClosed(true);
        if (workerGroup != null) {
            // shutdownGracefully returns at once without waiting for the threads to stop.
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
        if (bootstrap != null) {
            bootstrap = null;
        }

        if (session != null && session.isOpen()) {
            session.close();
        }
    }

    private void markClosed(boolean closed) {
        this.closed = true;
    }

    public final boolean isClosed() {
        return closed;
    }
}
