/*
 * Collects bytes from incoming Netty buffers into one buffer of fixed capacity and reports
 * completion once that buffer is full. Only a complete accumulator yields its bytes, and taking
 * them releases the buffer.
 */
package com.telbevan.telbevan.network.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 字节拼包器
 */

public final class ByteBufAccumulator {

    private boolean complete = true;

    private ByteBuf buffer;

    public ByteBufAccumulator() {
    }

    /**
     * 构建拼包器
     *
     * @param capacity 字节数
     */
    private ByteBufAccumulator(int capacity) {
        this.buffer = Unpooled.buffer(capacity);
    }

    /**
     * 追加数据
     *
     * @param buffer ByteBuf
     */
    private void append(ByteBuf buffer) {
        // Copies all readable bytes and advances the source's reader index; Netty throws if they
        // exceed the space left. Example: with capacity 10, appending 4 bytes leaves 6 writable
        // and not complete, then appending 6 leaves 0 and complete.
        buffer.readBytes(this.buffer, buffer.readableBytes());
        complete = this.buffer.writableBytes() == 0;
    }

    /**
     * 是否拼好了（拼包容量已满）
     *
     * @return bool
     */
    private boolean isComplete() {
        return complete;
    }

    /**
     * 取得字节，并释放内存
     *
     * @return 返回字节数组
     */
    private byte[] takeBytes() {
        byte[] result;
        if (complete) {
            result = new byte[buffer.readableBytes()];
            buffer.readBytes(result);
            buffer.release();
        } else {
            result = null;
        }
        return result;
    }

    // 读取全部可读字节
    private static byte[] readAllBytes(ByteBuf buf) {
        final byte[] array = new byte[buf.readableBytes()];
        buf.readBytes(array);
        return array;
    }
}
