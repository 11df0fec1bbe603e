/*
 * Keeps app settings as a Properties file inside a private app directory, behind a single shared
 * instance. Each read loads the whole file again, and each set loads it, changes one key and
 * writes the whole file back.
 */
package com.calvenex.appkettle.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用配置，保存在私有目录的 config 属性文件中
 */
public class AppConfig {

	private static final String APP_CONFIG = "config";

	private static AppConfig appConfig;

	private Context mContext;

	/**
	 * The instance keeps only the application context, so the context of whichever caller comes
	 * first is not kept.
	 */
	public static synchronized AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context.getApplicationContext();
		}
		return appConfig;
	}

	private File getFile() {
		return new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
	}

	/** 全部配置 */
	public synchronized Properties get() {
		// A missing or unreadable file gives an empty Properties; errors are printed and not
		// thrown.
		Properties props = new Properties();
		File file = getFile();
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				props.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	public String get(String key) {
		return get().getProperty(key);
	}

	public synchronized void set(String key, String value) {
		// The read and the write run in one synchronized call, so two setters can't overwrite each
		// other's keys.
		Properties props = get();
		props.setProperty(key, value);
		try {
			FileOutputStream out = new FileOutputStream(getFile());
			props.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
