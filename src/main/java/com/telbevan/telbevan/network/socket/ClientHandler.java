package com.telbevan.telbevan.network.socket;

import android.util.Log;

import com.telbevan.telbevan.socket.connection.Connection;
import com.telbevan.telbevan.network.socket.connection.ConnectionListener;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 事件分发处理
 */

public final class ClientHandler extends ChannelInboundHandlerAdapter {
    /**
     * Last inbound handler. It forwards connection events and decoded messages to the
     * ConnectionListener and mirrors the connected flag in SocketState.
     */
    private ConnectionListener listener;

    public ClientHandler(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 通道注册
     *
     * @param ctx ch
     * @throws Exception 异常
     */
    @Override
    public final void channelRegistered(ChannelHandlerContext ctx)
            throws Exception {
        //通道注册处理
        super.channelRegistered(ctx);
    }

    /**
     * 通道激活
     *
     * @param ctx 上下文
     * @throws Exception 异常
     */
    @Override
    public final void channelActive(ChannelHandlerContext ctx) throws Exception {
        // A new Connection wrapper is made around the channel for each event; wrappers are not
        // shared between callbacks.
        Connection session = new Connection(ctx.channel());
        // The listener is called before SocketState is marked connected, so it still sees the
        // previous flag.
        listener.onConnected(session);
        //通道激活处理
        SocketState.getInstance().setConnected(true);
        // Host and port come from SocketState, not from the channel, so the log shows whatever was
        // last stored there.
        Log.i("TAG", "----channelActive----连接ok---" + SocketState.getInstance().getHost()+ "---" + SocketState.getInstance().getPort());
    }

    /**
     * 通道未激活
     *
     * @param ctx 上下文
     * @throws Exception 异常
     */
    @Override
    public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
        //通道未激活处理
        listener.onDisconnected();
        Log.d("TAG", "----channelInactive----断连------");
        // onDisconnected runs before the flag is cleared.
        SocketState.getInstance().setConnected(false);
    }

    /**
     * 通道读取消息
     *
     * @param ctx 上下文
     * @param msg 读取消息
     * @throws Exception 异常
     */
    @Override
    public final void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
        Connection session = new Connection(ctx.channel());
        // 通道读取消息
        Log.v("TAG", "---------channelRead--------->" + msg.toString());
        // msg is the message MessageDecoder emitted, either a KeepAliveMessage or a
        // CommandMessage.
        listener.onMessage(msg);
        // Every received message marks the link connected again.
        SocketState.getInstance().setConnected(true);
    }

    /**
     * 异常触发
     *
     * @param ctx   上下文
     * @param cause 引起
     * @throws Exception 异常
     */
    @Override
    public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Log.i("Socket", "---exceptionCaught------" + cause.getMessage());
        // Order: onStop, then close the channel, then clear the flag. The exception is not passed
        // on down the pipeline.
        Connection session = new Connection(ctx.channel());
        //异常触发处理
        listener.onStop();
        session.close();
        SocketState.getInstance().setConnected(false);
        Log.w("Socket", "---exceptionCaught------" + cause.getLocalizedMessage());
    }

    /**
     * 通道未注册，此时可以释放对应的资源
     *
     * @param ctx 上下文
     * @throws Exception 异常
     */
    @Override
    public final void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        //通道未注册
        super.channelUnregistered(ctx);
    }

    /**
     * 通道读取完成，此时可以提取处理结果
     *
     * @param ctx 上下文
     * @throws Exception 异常
     */
    @Override
    public final void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        //通道读取完成，此时可以提取处理结果
        super.channelReadComplete(ctx);
    }
}
