/*
 * Catches exceptions that no thread handled and writes each stack trace to its own file in the
 * app's files directory. It then passes the exception on to the handler that was installed before.
 * init must run first, since saving and reading reports both use the context it stores.
 * sendPreviousReportsToServer later reads each such file, logs it through LogHelper and deletes
 * it.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * 未捕获异常处理：把崩溃信息写成报告文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	/** 报告文件扩展名 */
	private static final String CRASH_REPORTER_EXTENSION = ".cr";

	/**
	 * Created lazily under the class lock, so every caller shares one handler.
	 */
	private static CrashHandler INSTANCE;

	/**
	 * Captured in init so the usual crash handling still runs after the report is saved.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/** 注册为默认的未捕获异常处理器 */
	public void init(Context context) {
		mContext = context;
		// Read before the replacement, since afterwards getDefaultUncaughtExceptionHandler would
		// return this object.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before handing on, because the default handler normally ends the
		// process.
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfoToFile(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		try {
			// Named crash- plus the current milliseconds plus .cr, so each crash gets its own
			// file.
			File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis()
					+ CRASH_REPORTER_EXTENSION);
			FileOutputStream out = new FileOutputStream(file);
			out.write(writer.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 把以前保存的报告交出（写入日志）并删除 */
	public void sendPreviousReportsToServer() {
		File[] files = mContext.getFilesDir().listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.getName().endsWith(CRASH_REPORTER_EXTENSION)) {
				continue;
			}
			try {
				FileInputStream in = new FileInputStream(file);
				// The whole file is read into one buffer sized from its length.
				byte[] buf = new byte[(int) file.length()];
				// read returns -1 for an empty file, which Math.max below turns into empty log
				// text.
				int len = in.read(buf);
				in.close();
				LogHelper.i(TAG, file.getName() + "\n" + new String(buf, 0, Math.max(len, 0), StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The file is deleted even if reading it failed, so a bad report is not read again.
			file.delete();
		}
	}
}
