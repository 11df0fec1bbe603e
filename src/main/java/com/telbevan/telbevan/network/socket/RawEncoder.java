/*
 * Netty encoder that wraps outgoing byte arrays in buffers; its write override only delegates to
 * the parent, and other message types pass through.
 */
package com.telbevan.telbevan.network.socket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

public final class RawEncoder extends ByteArrayEncoder {
    @Override
    public final void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        super.write(ctx, msg, promise);
    }
}
