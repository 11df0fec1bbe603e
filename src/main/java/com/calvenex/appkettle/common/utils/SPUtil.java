/*
 * Process-wide singleton over one SharedPreferences file named by SPKeyConsts.PREF_NAME. Callers
 * may bind it with initSharedPreferences; otherwise the first read or write binds it through
 * KettleApp.getInstance(). Reads return "", false or 0 for absent keys, and each write commits
 * before returning.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvenex.appkettle.ui.KettleApp;

/**
 * 应用的键值存储，全部数据放在一个 SharedPreferences 文件里
 */
public class SPUtil {

	private static SPUtil instance;

	private SharedPreferences sp;

	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized SPUtil getInstance() {
		if (instance == null) {
			instance = new SPUtil();
		}
		return instance;
	}

	/** context 可为 null(如 Fragment 尚未 attach 时),此时沿用已有的存储 */
	public SPUtil initSharedPreferences(Context context) {
		if (context != null) {
			// The application context keeps the singleton from holding an Activity;
			// MODE_MULTI_PROCESS asks for the file to be reloaded across processes.
			sp = context.getApplicationContext().getSharedPreferences(SPKeyConsts.PREF_NAME,
					Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		}
		return this;
	}

	/** 还没初始化时用 Application 初始化 */
	private SharedPreferences getSp() {
		if (sp == null) {
			initSharedPreferences(KettleApp.getInstance());
		}
		return sp;
	}

	/** 不存在时返回 "" */
	public String readString(String key) {
		return getSp().getString(key, "");
	}

	public void writeString(String key, String value) {
		// commit writes on the calling thread and blocks until the write is done.
		getSp().edit().putString(key, value).commit();
	}

	public boolean readBoolean(String key) {
		return getSp().getBoolean(key, false);
	}

	public void writeBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public long readLong(String key) {
		return getSp().getLong(key, 0);
	}

	public void writeLong(String key, long value) {
		getSp().edit().putLong(key, value).commit();
	}
}
