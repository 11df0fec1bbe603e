/*
 * Reads the saved cookie from AppConfig, returning an empty string instead of null.
 */
package com.calvenex.appkettle.api;

import android.content.Context;

import com.calvenex.appkettle.config.AppConfig;

/**
 * 接口请求的会话信息
 */
public class ApiHttpClient {

	/** 配置中保存的 cookie，没有时为 "" */
	public static String getCookie(Context context) {
		String cookie = AppConfig.getAppConfig(context).get("cookie");
		return cookie == null ? "" : cookie;
	}
}
