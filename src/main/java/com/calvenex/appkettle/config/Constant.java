package com.calvenex.appkettle.config;

/**
 * 常量
 */
public class Constant {

	/** 分享时附带的应用链接 */
	public static String SHARE_URL = "https://play.google.com/store/apps/details?id=com.calvenex.appkettle";
}
