/*
 * Wraps android.util.Log so that every level writes only while Config.SOCKET_ENABLED is true. The
 * one-letter methods forward to the long-named ones, so the check lives only in the five
 * long-named methods.
 */
package com.telbevan.telbevan.util;

import android.util.Log;

import com.telbevan.telbevan.common.Config;

/**
 * SDK 日志，Config.SOCKET_ENABLED 为 false 时不输出（见 LogcatUtils.showDebugLogcat）
 */
public final class Logger {

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Log never receives null.
        if (Config.SOCKET_ENABLED) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (Config.SOCKET_ENABLED) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (Config.SOCKET_ENABLED) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (Config.SOCKET_ENABLED) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (Config.SOCKET_ENABLED) Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
