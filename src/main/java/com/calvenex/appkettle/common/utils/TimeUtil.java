/*
 * Time and boil-time helpers for kettle scheduling: two-digit picker lists, minute-count
 * formatting, countdown text, a GMT+8 schedule date, boil-time estimates from water heat capacity
 * and kettle power, and reminder alarms. The power-based estimates read the kettle power from
 * device info stored as JSON and fall back to 2400 W. The notification method and
 * isPendingIntentAvailable build the same ReminderReceiver intent with request code 500 for
 * schedules and 400 for baby-bottle heating, so the second can find and cancel what the first set.
 */
package com.calvenex.appkettle.common.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.DeviceInfos;
import com.calvenex.appkettle.service.ReminderReceiver;
import com.calvenex.appkettle.ui.KettleApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

	/**
	 * Builds "00" to "23", zero-padded to two digits for picker use.
	 */
	public static final List<String> getHours() {
		List<String> hours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			hours.add(i < 10 ? "0" + i : i + "");
		}
		return hours;
	}

	public static final List<String> getMins() {
		List<String> mins = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			mins.add(i < 10 ? "0" + i : i + "");
		}
		return mins;
	}

	/**
	 * Minutes since midnight, e.g. 7 and 30 give 450.
	 */
	public static int hourToMin(int hour, int min) {
		int result = hour * 60 + min;
		return result;
	}

	/**
	 * Hour part of a minute count as two digits, e.g. "125" gives "02"; negative counts give "00",
	 * and non-numeric text makes parseInt throw.
	 */
	public static String timeToHour(String time) {
		int result = Integer.parseInt(time);

		if (result < 0) {
			return "00";
		}

		return result / 60 < 10 ? "0" + result / 60 : result / 60 + "";
	}

	/**
	 * Minute part of a minute count, e.g. "125" gives "05".
	 */
	public static String timeToMin(String time) {
		int result = Integer.parseInt(time);

		if (result < 0) {
			return "00";
		}
		return result % 60 < 10 ? "0" + result % 60 : result % 60 + "";
	}

	/**
	 * Null or empty input gives 0 instead of a parse exception; other non-numeric text still
	 * throws.
	 */
	public static int strToInt(String time) {
		int result = 0;
		if (!TextUtils.isEmpty(time)) {
			result = Integer.parseInt(time);
		}
		return result;
	}

	/**
	 * 计算距离结束时间还有多久，结束时间不能比当前时间小
	 */
	public static String compareTime(final Context context, int hour, int min) {
		Calendar endCal = Calendar.getInstance();
		Calendar nowCal = Calendar.getInstance();
		 
		endCal.set(Calendar.HOUR_OF_DAY, hour);
		endCal.set(Calendar.MINUTE, min);
		endCal.set(Calendar.SECOND, 0);
		// If the chosen time has passed today, setting HOUR_OF_DAY to hour+24 relies on the
		// lenient calendar to roll into tomorrow, e.g. 25 becomes 01:00 the next day.
		if(nowCal.after(endCal)){
			endCal.set(Calendar.HOUR_OF_DAY, hour+24);
		}
		
		// Whole minutes left, truncated; under one minute uses the dialog_schedule_save_other
		// text, otherwise e.g. 125 minutes gives 2 and 5 for the hour and minute format.
		long res = (endCal.getTimeInMillis() - nowCal.getTimeInMillis()) / (60 * 1000);
		String result;
		if (res < 1) {
			result = context.getString(R.string.dialog_schedule_save_other);
		} else {
			int hourResutl = (int) res / 60;
			int minResult = (int) res % 60;

			if (hourResutl == 0) {
				result = String.format(
						context.getString(R.string.dialog_schedule_save_min),
						minResult);
			} else {
				result = String.format(
						context.getString(R.string.dialog_schedule_save_hour_min),
						hourResutl, minResult);
			}
		}

		return result;
	}

	/**
	 * 按北京时间计算预约日期，预约时间已过则取次日
	 */
	public static String getDate(int hour, int min) {
		Calendar localCal = Calendar.getInstance();
		Calendar chinaTime = new GregorianCalendar(
				TimeZone.getTimeZone("GMT+8"));

		chinaTime.setTimeInMillis(localCal.getTimeInMillis());
		String date = null;

		int chinahour = chinaTime.get(Calendar.HOUR_OF_DAY);
		int chinaMin = chinaTime.get(Calendar.MINUTE);

		int year = chinaTime.get(Calendar.YEAR);
		int month = chinaTime.get(Calendar.MONTH) + 1;
		int day = chinaTime.get(Calendar.DAY_OF_MONTH);

		// The chosen local time is turned into GMT+8 minutes of the day and wrapped into 0 to
		// 1439, e.g. 23:00 with a 480 minute difference gives 1860, then 420.
		int localMins = hour * 60 + min + getTimeDifferenceWithChina();
		int chinaMins = chinahour * 60 + chinaMin;
		if (localMins >= 24 * 60) {
			localMins -= 24 * 60;
		} else if (localMins < 0) {
			localMins += 24 * 60;
		}

		// A time at or before the current GMT+8 clock falls on the next day; the lenient calendar
		// carries day+1 into the next month or year, so year, month and day are read again.
		if (localMins <= chinaMins) {
			day = day + 1;
			chinaTime.set(Calendar.DAY_OF_MONTH, day);

			year = chinaTime.get(Calendar.YEAR);
			month = chinaTime.get(Calendar.MONTH) + 1;
			day = chinaTime.get(Calendar.DAY_OF_MONTH);
		}
		date = year + "-" + month + "-" + day;
		return date;
	}
	
	/**
	 * 获取烧水预估时间,加上returnTime和brewTime
	 */
	public static int getEstimateBoilTime(int targetTem, int decideTime, int returnTime, int brewTime) {
		// Energy uses 4200 J/kg·K and a fixed 1.75 kg of water starting at 26 degrees.
		float sHCWaterJPerK = 4200; // 4200J/kg*k
		float kettleInputPower = 2400; // W
		int currentWaterTemperature = 26;
 
		float waterWeightKg = 1.75f; //kg
		
		//从device info中获取power
		DeviceInfos deviceinfo = JsonUtil.fromJson(KettleApp.getDeviceBean().getDeviceApName(), DeviceInfos.class);
		if (deviceinfo != null && !TextUtils.isEmpty(deviceinfo.getPower())) {
			kettleInputPower = Float.parseFloat(deviceinfo.getPower());
		}

		// Worked: target 100 gives 74 × 4200 × 1.75 = 543900 J; at 2400 W and 65% use that is
		// 543900 / 2400 / 0.65 ≈ 348.6, truncated to 348, before returnTime and brewTime are
		// added.
		float energyRequired = (targetTem - currentWaterTemperature) * sHCWaterJPerK * waterWeightKg;
		// 烧水使用65%的电源功率
		int timeToBoil = (int)(energyRequired / kettleInputPower / 0.65);
		return timeToBoil + returnTime + brewTime;
	}
	
	/**
	 * 根据水的重量获取烧水预估时间
	 */
	public static int getEstimateBoilTime(int targetTem, double waterWeightKg) {
		float sHCWaterJPerK = 4200; // 4200J/kg*k
		float kettleInputPower = 2400; // W
		int currentWaterTemperature = 26;
 
		//从device info中获取power
		DeviceInfos deviceinfo = JsonUtil.fromJson(KettleApp.getDeviceBean().getDeviceApName(), DeviceInfos.class);
		if (deviceinfo != null && !TextUtils.isEmpty(deviceinfo.getPower())) {
			kettleInputPower = Float.parseFloat(deviceinfo.getPower());
		}
		
		// Same formula with a caller-given water weight and no added times; a target below 26
		// gives a negative result.
		double energyRequired = (targetTem - currentWaterTemperature) * sHCWaterJPerK * waterWeightKg;
		// 烧水使用65%的电源功率
		int timeToBoil = (int)(energyRequired / kettleInputPower / 0.65);
		return timeToBoil;
	}
	
	/**
	 *  根据水量区间设置冷却系数Z，再按水量加上修正值
	 */

	public static int getCoolingCoefficient(int coolWaterVol){
		// Z is 400, 300, 200 or 100 for 250–749, 750–1249, 1250–1499 and 1500–1749; any other
		// volume leaves it 0.
		int Z = 0;
		if (250<=coolWaterVol && coolWaterVol<750){
			Z = 400;
		} else if (750<=coolWaterVol && coolWaterVol<1250){
			Z = 300;
		} else if (1250<=coolWaterVol && coolWaterVol<1500){
			Z = 200;
		} else if (1500<=coolWaterVol && coolWaterVol<1750){
			Z = 100;
		}
					
		// Listed volumes pick a fixed addend, any other volume 300, and 121 is subtracted in every
		// case, e.g. 1000 gives 300 + 420 − 121 = 599 and 600 gives 400 + 300 − 121 = 579.
		if (coolWaterVol==250) 
	       return (Z + 240 - 121);
	    else if (coolWaterVol==500)
	       return (Z + 180 - 121);
	    else if (coolWaterVol==750)
	       return (Z + 240 - 121);
	    else if (coolWaterVol==1000)
	    	return (Z + 420 - 121);
	    else if (coolWaterVol==1250)
		     return (Z + 420 - 121);
	    else if (coolWaterVol==1500)
		     return (Z + 360 - 121);
	    else
		     return (Z + 300 - 121);
	}
	
	/**
	 * 获取烧水所需要的时间
	 */
	public static int getBoilWaterTime(int waterTempIncreaseRequired, float waterWeightKG, float sHCWaterJPerK,
									float kettleInputPower) {

		// Here the temperature rise, weight and heat capacity come from the caller; the passed
		// power is used only when device info has none.
		float energyRequired = waterTempIncreaseRequired * sHCWaterJPerK * waterWeightKG; 
		//从device info中获取power
		DeviceInfos deviceinfo = JsonUtil.fromJson(KettleApp.getDeviceBean().getDeviceApName(), DeviceInfos.class);
		if (deviceinfo != null && !TextUtils.isEmpty(deviceinfo.getPower())) {
			kettleInputPower = Float.parseFloat(deviceinfo.getPower());
		}
		
		int timeToBoilS = (int)(energyRequired / kettleInputPower / 0.65); //烧水使用65%的电源功率
		return timeToBoilS;
	}

	/**
	 * 秒转分:秒
	 */
	public static String getTime(int secondTime){
		
		String hour ;
		String min ;
		// Minutes and seconds, each padded to two digits, e.g. 125 gives "02:05"; minutes above 99
		// simply get more digits.
		if (secondTime/60 < 10){
			hour = "0"+secondTime/60;
		}else{
			hour = secondTime/60+"";
		}
		if (secondTime%60 < 10){
			min = "0"+secondTime%60;
		}else{
			min = secondTime%60+"";
		}
		
		// Negative input returns "00:00" even though the padded strings were already built.
		if (secondTime < 0){
			return "00:00";
		}else{
			return hour+":"+min;
		}
	}

	
	/*
	 * 获取北京时区和本地时区之间有多少分钟的差距
	 */
	public static int getTimeDifferenceWithChina() {

		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTimeInMillis(System.currentTimeMillis());

		Calendar chinaCal = Calendar.getInstance();
		Calendar chinaTime = new GregorianCalendar(TimeZone.getTimeZone("GMT+8:00")); 

		chinaTime.setTimeInMillis(chinaCal.getTimeInMillis());

		int chinaYear = chinaTime.get(Calendar.YEAR); 
		int chinaMonth = chinaTime.get(Calendar.MONTH) + 1;
		int chinaDay = chinaTime.get(Calendar.DAY_OF_MONTH);
		
		int localYear = localCalendar.get(Calendar.YEAR); 
		int localMonth = localCalendar.get(Calendar.MONTH) + 1;
		int localDay = localCalendar.get(Calendar.DAY_OF_MONTH);

		int chinahour = chinaTime.get(Calendar.HOUR_OF_DAY); 
		int localhour = localCalendar.get(Calendar.HOUR_OF_DAY); 

		int chinaMin = chinaTime.get(Calendar.MINUTE);
		int localMin = localCalendar.get(Calendar.MINUTE);
		int result = 0;

		// On the same calendar day the gap is simply the clock difference. Otherwise the later
		// of the two dates is one day ahead and the minutes are counted across midnight.
		if (chinaYear == localYear && chinaMonth == localMonth && chinaDay == localDay) {
			if (chinaMin == 0) {
				chinaMin = 60;
				chinahour = chinahour - 1;
			}
			result = (chinahour - localhour) * 60 + chinaMin - localMin;
		} else if (localYear * 10000 + localMonth * 100 + localDay
				> chinaYear * 10000 + chinaMonth * 100 + chinaDay) {
			// Local date is ahead, so the gap is GMT+8 minutes to midnight plus local minutes past
			// midnight, negated, e.g. GMT+8 22:30 and local 01:00 give -(60 + 30 + 60) = -150.
			result = -((23 - chinahour) * 60 + (60 - chinaMin) + localhour * 60 + localMin);
		} else {
			// GMT+8 date is ahead, e.g. local 20:00 and GMT+8 04:00 next day give 3×60 + 60 + 240
			// = 480.
			result = (23 - localhour) * 60 +
					(60 - localMin)  +
					chinahour * 60 + chinaMin;
		}
		return result;
	}

	/**
	 * 比较当前时间和刚选的时间
	 */
	public static boolean compareCurrentTime(int hourOfDay, int Minute) {
		boolean result = false;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, Minute);

		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTimeInMillis(System.currentTimeMillis());

		int localhour = localCalendar.get(Calendar.HOUR_OF_DAY); 
		int localMin = localCalendar.get(Calendar.MINUTE);
		
		// True only when the chosen time is strictly later than the current local clock within
		// today; the same minute gives false.
		if (localhour <= hourOfDay) {
			if (localhour == hourOfDay) {
				if (localMin < Minute) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = true;
			}
		} else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Sets or cancels the reminder alarm for a schedule (request code 500) or baby-bottle heating
	 * (request code 400, with temprogress 70); isSchedule wins when both are true. The alarm fires
	 * ReminderReceiver at the given hour and minute today, or tomorrow if that time has passed.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setScheduleBoilNotification(final Context context, int hour, int min, boolean isSchedule, boolean isBabybottle, boolean isOpen){
		//isOpen为false时取消提醒，否则设置提醒
		String serialNumber = SPUtil.getInstance().initSharedPreferences(context).readString("serialNumber");  
		// Serial number and SSID come from SharedPreferences; the SSID extra is added only when
		// one is stored.
		String favouriteStrData = SPUtil.getInstance().readString("positionStrData" + serialNumber);
		String KettleSSID = SPUtil.getInstance().readString("serialNumberssid");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pi = null;
        if(!TextUtils.isEmpty(KettleSSID)){
            intent.putExtra("ssid", KettleSSID);
        }
        
        // When favourites are stored for this serial, today's schedule and baby-bottle
        // notifications are cancelled through CancelNotificationUtil if the loop finds today's
        // weekday value.
        if(!favouriteStrData.equals("") && !favouriteStrData.equals(",")){
        	 int[] weekDay = new int[]{1, 2, 3, 4, 5, 6, 0};
        	 String currentDay = null;
        	 Calendar c = Calendar.getInstance();
        	 c.setTimeInMillis(System.currentTimeMillis());
        	 int today = c.get(Calendar.DAY_OF_WEEK);

        	 for (int i : weekDay) {
				if (today == weekDay[i]+1){
					currentDay = weekDay[i]+",";
					break;
				}
			 }
        	 
        	 if(currentDay != null) {
                 CancelNotificationUtil.cancelScheduleNotification(context, currentDay, false);
                 CancelNotificationUtil.cancelBabybottleNotification(context, currentDay, false);
        	 }
        }
        
        if (isSchedule){ //取消预约或者修改预约
        	intent.putExtra("schedule", "schedule");
            // With flags 0, an existing PendingIntent with the same receiver and request code is
            // reused; extras take no part in that match.
            pi = PendingIntent.getBroadcast(context, 500, intent, 0);
        } else if (isBabybottle){ //取消奶瓶加热或者重新预约
        	intent.putExtra("temprogress", 70);
        	intent.putExtra("babybottle", "babybottle");
            pi = PendingIntent.getBroadcast(context, 400, intent, 0);
        }
  
        
        if (!isOpen) {
        	 am.cancel(pi);
        } else {
	        Calendar c = Calendar.getInstance();
	        c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, min);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			// Seconds and milliseconds are zeroed so the alarm fires on the minute; setExact from
			// API 19 keeps that time exact, where set may be batched.
			if (c.getTimeInMillis() > System.currentTimeMillis()) {
				if (Build.VERSION.SDK_INT >= 19) {
					am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
				} else {
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
				}
			} else {
				// The time has passed today: the alarm moves to the same time tomorrow (add, not
				// roll, carries into the next month on the last day of a month).
				c.add(Calendar.DATE, 1);
				if (c.getTimeInMillis() > System.currentTimeMillis()) {
					if (Build.VERSION.SDK_INT >= 19) {
						am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
					} else {
						am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
					}
				}
			}
        }
	}
 
	
	/**
	 * Asks with FLAG_NO_CREATE whether a matching schedule or baby-bottle PendingIntent exists; if
	 * one does, it is cancelled with AlarmManager before true is returned, so the check also
	 * removes the alarm. Neither flag gives false.
	 */
	public static boolean isPendingIntentAvailable(final Context context, boolean isSchedule, boolean isBabybottle){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
     
        PendingIntent pi = null;
        Intent intent = new Intent(context, ReminderReceiver.class);

        if (KettleApp.Ssid != null) {
            intent.putExtra("ssid", KettleApp.Ssid);
        }
        
        if (isSchedule){
        	intent.putExtra("schedule", "schedule");
            pi = PendingIntent.getBroadcast(context, 500, intent, PendingIntent.FLAG_NO_CREATE);
        } else if (isBabybottle){
        	intent.putExtra("temprogress", 70);
        	intent.putExtra("babybottle", "babybottle");
            pi = PendingIntent.getBroadcast(context, 400, intent, PendingIntent.FLAG_NO_CREATE);
        }
            
        if(pi != null && pi != null){
             am.cancel(pi);
        }
        return (pi != null);
	}
	
	public static long findMin(Long[] b, int boilWaterRequriedTime){ //计算各预约时间距离开始烧水的毫秒数，返回最小值
 
		// The array is overwritten in place with the milliseconds left until boiling must start,
		// i.e. each alarm time minus now and minus boilWaterRequriedTime seconds.
		long max = b[0];
		long min = max; 

		for (int i = 0; i < b.length; i++){
			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(System.currentTimeMillis());
			int weekDayWhole = c1.get(Calendar.DAY_OF_WEEK);
	
			//取到预约的时间点，首先判断是周几，1属于周日，处理到期时间
			Calendar c = Calendar.getInstance();
        	c.setTimeInMillis(b[i]);
			int weekDay = c.get(Calendar.DAY_OF_WEEK);
			// Sunday (1) becomes 8 so the week runs Monday to Sunday, matching the same change for
			// today below.
			if (weekDay == 1){
				weekDay = 8;
			}
			if (weekDayWhole == 1){
				// Sunday (1) is the last day of the Monday-first week the times were set in.
				weekDayWhole = 8;
			}
			
			 // A weekday earlier in the week than today is moved on one week (604800000 ms) before
			 // now and the boil lead are taken off.
			 if (weekDay < weekDayWhole){
				 b[i] = b[i] + 604800000 - System.currentTimeMillis() - boilWaterRequriedTime*1000;
			 } else if(weekDayWhole == weekDay){

				 long residueTime = b[i] - System.currentTimeMillis() - boilWaterRequriedTime*1000;
				 
				 // Same weekday but already past: one week is added, e.g. -1 hour becomes 7 days
				 // less 1 hour.
				 if(residueTime<0){
					 b[i] = residueTime + 1000*60*60*24*7;
				 } else{
					 b[i] = residueTime;
				 }
		 
		 	} else {
		 		b[i] = b[i] - System.currentTimeMillis() - boilWaterRequriedTime*1000;
		 	}
	
		    if (b[i] > max){
		    	max = b[i];
		     }
	        if (b[i] < min){
	        	min = b[i];
	        }
        }
		return min;
	}
	
	/**
	 * Kettle power in watts from stored device info, or 2400 when none is stored or its power is
	 * empty.
	 */
	public static float getKettlePower(){
		float kettleInputPower = 2400; // W	
		//从device info中获取power
		DeviceInfos deviceinfo = JsonUtil.fromJson(KettleApp.getDeviceBean().getDeviceApName(), DeviceInfos.class);
		if (deviceinfo != null && !TextUtils.isEmpty(deviceinfo.getPower())) {
			kettleInputPower = Float.parseFloat(deviceinfo.getPower());
		}
		return kettleInputPower;
	}
	
	/**
	 * Current time plus countDowmTime seconds, formatted in the device's default time zone as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public static String getStartBoilDate(int countDowmTime){
		SimpleDateFormat format=   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
		Calendar currentCalendar = Calendar.getInstance();
		long millis = TimeUnit.SECONDS.toMillis(countDowmTime);
		currentCalendar.setTimeInMillis(System.currentTimeMillis() + millis);
		final String startBoilDate = format.format(currentCalendar.getTime());
		return startBoilDate;
	}
}
