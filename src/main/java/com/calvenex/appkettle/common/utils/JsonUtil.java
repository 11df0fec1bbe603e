/*
 * Converts between objects and JSON through one lazily created Gson instance. The Class overload
 * returns null unless the text starts with "{" and ends with "}", and also on a
 * JsonSyntaxException; for example "[1]" gives null while "{}" gives an empty object. The Type
 * overload has no such guard and lets Gson's exceptions through.
 */
package com.calvenex.appkettle.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 提供JSON转化方法
 */
public final class JsonUtil {

	private static Gson gson;

	private JsonUtil() {
	}

	private static Gson getInstance() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * 转化成JSON
	 */
	public static String toJson(final Object obj) {
		return getInstance().toJson(obj);
	}

	/**
	 * 通过对象的type获得对象
	 */
	public static <T> T fromJson(final String str, final Type type) {
		return (T) getInstance().fromJson(str, type);
	}

	public static <T> T fromJson(String str, Class<T> type) {
		try {
			if (!TextUtils.isEmpty(str) && str.length() > 0) {
				CharSequence headString = str.subSequence(0,1);
				CharSequence endchar =  str.subSequence(str.length()-1, str.length());
				if ((headString.toString().equals("{") && endchar.toString().equals("}"))){
					return getInstance().fromJson(str, type);

				}
			}
			return null;
		} catch (JsonSyntaxException e) {
		}
		return null;
	}
}
