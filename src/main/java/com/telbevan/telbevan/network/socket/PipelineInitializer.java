/*
 * Installs a fresh decoder, two encoders and a ClientHandler on each new channel, wiring the given
 * listener to connection events and decoded messages.
 */
package com.telbevan.telbevan.network.socket;

import com.telbevan.telbevan.network.socket.connection.ConnectionListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

public final class PipelineInitializer extends ChannelInitializer<Channel> {
    private ConnectionListener listener;

    public PipelineInitializer(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void initChannel(Channel channel) throws Exception {
        // Inbound bytes pass the decoder, then the handler. Outbound writes run from tail to head,
        // so byte arrays are encoded by the raw encoder and strings by the string encoder.
        ChannelPipeline cp = channel.pipeline();
        // ①注册解码器
        cp.addLast("decoder", new MessageDecoder());
        // ②注册编码器
        cp.addLast("encoder", new MessageEncoder());
        // ③注册字节编码器
        cp.addLast("mencoder", new RawEncoder());
        // ④消息分发
        cp.addLast("handler", new ClientHandler(listener));
    }
}
