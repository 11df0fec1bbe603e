/*
 * Converts between text and uppercase hex strings through UTF-8 and counts the bytes a hex string
 * holds; the frame-length and sign helpers hand their input straight to AcrossUtils.
 */
package com.calvenex.appkettle.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * 协议帧用的16进制字符串工具
 */
public class HexUtils {

	/** 帧长度：数据字节数，4位16进制 */
	public static String getAcrossHexFrameLength(String hexStr) {
		return AcrossUtils.getHexLengthByStr(hexStr);
	}

	/** 帧校验码：各字节之和取反的低8位 */
	public static String getAcrossSignHex(String hexStr) {
		return AcrossUtils.getSignHexString(hexStr);
	}

	/** 文本转成16进制字符串（UTF-8） */
	public static String Str2HexString(String str) {
		StringBuilder builder = new StringBuilder();
		for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
			// Masking to 0..255 keeps negative bytes as two digits; "A" gives "41", and a
			// non-ASCII character gives one pair per UTF-8 byte.
			builder.append(String.format("%02X", b & 0xff));
		}
		return builder.toString();
	}

	/** 16进制字符串转成文本（UTF-8） */
	public static String HexStr2String(String hexStr) {
		// Two hex digits per byte; an odd trailing digit is ignored, and a non-hex pair throws
		// NumberFormatException.
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** 16进制字符串的字节数，1字节16进制 */
	public static String getHexStrHexLength(String hexStr) {
		// The byte count is half the hex length, e.g. "0A0B0C" counts 3.
		return AcrossUtils.convertIntVal2HexValue(hexStr.length() / 2, 1);
	}

	/** 文本（UTF-8）的字节数，1字节16进制 */
	public static String getStrHexLength(String str) {
		// Counts UTF-8 bytes, not characters.
		return getHexStrHexLength(Str2HexString(str));
	}
}
