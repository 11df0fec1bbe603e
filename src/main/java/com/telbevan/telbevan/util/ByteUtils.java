/*
 * Joins two arrays into a new array of their combined length: {1,2} and {3} give {1,2,3}. Neither
 * array may be null.
 */
package com.telbevan.telbevan.util;

/**
 * 字节工具
 */
public final class ByteUtils {

    /**
     * 拼接两个字节数组：a 在前，b 在后
     */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
