/*
 * Resizes or scales views against the default display's metrics; dip2px delegates to BaseUtil.
 */
package com.calvenex.appkettle.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕适配工具
 */
public class UIUtils {

	/** 4K 级屏幕的最小宽度（像素） */
	private static final int WIDTH_4K = 2160;
	/** 设计稿宽度（dp） */
	private static final float DESIGN_WIDTH_DP = 360f;

	public static int dip2px(int dp, Context context) {
		return BaseUtil.Dp2Px(context, dp);
	}

	/** 背景铺满整个屏幕 */
	public static void adapteBg(View view, Activity activity) {
		DisplayMetrics dm = getMetrics(activity);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Views without layout params, such as ones not yet added to a parent, are left alone.
		if (lp != null) {
			lp.width = dm.widthPixels;
			lp.height = dm.heightPixels;
			view.setLayoutParams(lp);
		}
	}

	/** 4K 屏上按屏幕宽度放大，保持与按像素铺开的背景同样的比例 */
	public static void adapte4KDisplay(View view, Activity activity) {
		DisplayMetrics dm = getMetrics(activity);
		if (dm.widthPixels >= WIDTH_4K) {
			// The scale is the screen width in dp over the 360 dp design width: 2160 px at density
			// 3 is 720 dp, giving 2.
			float scale = dm.widthPixels / dm.density / DESIGN_WIDTH_DP;
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
