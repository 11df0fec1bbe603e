/*
 * Gathers unrelated static helpers for the UI and system. They switch the locale, hide the
 * keyboard, vibrate, convert dp to pixels, check text formats and running services, and open the
 * update page. Each method stands alone and keeps no state.
 */
package com.calvenex.appkettle.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import java.util.List;
import java.util.Locale;

/**
 * 常用的小工具方法
 */
public class BaseUtil {

	/** 切换应用语言 */
	public static void settingAppLanguage(Locale locale, Context context) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		// This changes the app's Resources in place, so text already on screen keeps its old
		// language until it is loaded again.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** 隐藏软键盘 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The view only supplies a window token; a view not attached to a window has none, and
			// nothing is hidden.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 是否为邮箱地址 */
	public static boolean matcherEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** 版本检查给出下载地址时打开应用下载页(Version_Kettle,由 UpdateServer 下载安装包),否则打开本应用的应用商店页面 */
	public static void updateApp(Context context) {
		// Null and "" both count as no download address and fall back to the store page.
		if (!TextUtils.isEmpty(KettleApp.APP_DOWNLOADURL)) {
			Intent intent = new Intent(context, MenuItemActivity.class);
			intent.putExtra("menutype", "Version_Kettle");
			context.startActivity(intent);
		} else {
			updateApp(context, context.getPackageName());
		}
	}

	/** 打开指定包名的应用商店页面 */
	public static void updateApp(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With no app that handles market: links, the same intent is pointed at the Play Store web
		// page.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		}
		context.startActivity(intent);
	}

	/** 服务是否在运行 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 200 running services are checked.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// className must be the fully qualified name, package included, to match.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/** true 显示，false 隐藏 */
	public static void setViewVisibility(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 点击时短振动 */
	public static void getPhoneVibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(50);
		}
	}

	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5 =
		// 28 px.
		return (int) (dp * scale + 0.5f);
	}

	/** 是否为整数 */
	public static boolean isNumeric(String str) {
		// At least one digit and nothing else: "42" passes, while "-42", "4 2" and "" fail.
		return str != null && str.matches("\\d+");
	}

	/** 是否为小数 */
	public static boolean isDouble(String str) {
		// Needs a dot followed by at least one digit: "3.5" and ".5" pass, while "3", "3." and
		// "-3.5" fail.
		return str != null && str.matches("\\d*\\.\\d+");
	}
}
