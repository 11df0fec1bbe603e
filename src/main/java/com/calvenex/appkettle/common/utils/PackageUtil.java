/*
 * Checks whether a package is installed and copies an asset to a file path, creating missing
 * parent directories; copyApkFromAssets performs the same copy.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 应用包与 assets 相关的工具
 */
public class PackageUtil {

	/** 指定包名的应用是否已安装 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, which becomes
			// the not-installed answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 把 assets 里的文件复制到 destPath */
	public static boolean copyFileFromAssets(Context context, String assetName, String destPath) {
		try {
			File file = new File(destPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = context.getAssets().open(assetName);
			FileOutputStream out = new FileOutputStream(file);
			// Copies in 4 KB chunks; the loop ends when read returns -1 at the end of the stream.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A missing asset or an unwritable destination is printed and reported as false.
			return false;
		}
	}

	public static boolean copyApkFromAssets(Context context, String assetName, String destPath) {
		return copyFileFromAssets(context, assetName, destPath);
	}
}
