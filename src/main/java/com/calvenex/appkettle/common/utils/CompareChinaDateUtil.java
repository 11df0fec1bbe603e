package com.calvenex.appkettle.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * compare the target date with the current date
 *
 */
public class CompareChinaDateUtil {
	String dateStr;
	/**
	 * Captured once when the class loads, so later comparisons use that moment rather than the
	 * current time.
	 */
	static Date nowDate = new Date();

	/**
	 * @param dateStr
	 *            目标日期字符串，格式 yyyy/MM/dd
	 * @return true: 如果日期与当前时间相同或晚于当前时间 false: 如果格式不对或者日期早于当前时间
	 */
	public static boolean compareChinaDate(String dateStr) {
		// The pattern is lenient by default, so "2020/13/01" rolls into the following year instead
		// of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		try {
			Date date = sdf.parse(dateStr);
			String dateString = sdf.format(date);
			
			/* 与当前时间相同时视为有效 */
			if(TextUtils.isEmpty(dateString) || !dateString.equals(sdf.format(nowDate))) {
				boolean after = date.after(nowDate);
				if (!after)
					return false;
			}
		} catch (ParseException e) {
			return false;
		}
		return true;
	}

}
