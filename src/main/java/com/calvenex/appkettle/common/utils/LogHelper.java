/*
 * Wraps android.util.Log, using the tag AppKettle unless one is given; String.valueOf turns a null
 * message into the text "null".
 */
package com.calvenex.appkettle.common.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogHelper {

	private static final String TAG = "AppKettle";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
