/*
 * Builds and shows modal MyDialog pop-ups for kettle states: water volume out of range, start-boil
 * failure codes, heating and timer completion, unit hints, scheduling failures, Wi-Fi pairing
 * failure and a support prompt. Each method inflates its own layout, looks up views by id, fills
 * text and images, shows the dialog and wires buttons to dismiss it. Some buttons first open
 * MenuItemActivity with "menutype" set to "help" and a help page URL extra. Nothing is shared
 * between calls apart from the status constants; methods that return the MyDialog let the caller
 * close it later.
 */
package com.calvenex.appkettle.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

public class KettleBoilStatusDialogUtil {
	/**
	 * Status codes matched by getStartBoilFailedStatus; only 0 to 2 have cases there, so 3 and 4
	 * show nothing.
	 */
	private static final int JUG_EMPTY = 0;
	private static final int JUG_NO_WATER = 1;
	private static final int JUG_WATER_OVERFULL= 2;
	private static final int JUG_ALREADY_TARGETTEMP = 3;
	private static final int JUG_WATER_BOILING = 4;

	/**
	 * Shows a warning and returns true when waterVol is below 250 or above 1750; for 250 through
	 * 1750 inclusive the dialog is built but never shown and false is returned. For example 200
	 * shows the empty-kettle dialog, 1800 the overfull one and 1000 nothing.
	 */
	public static boolean getJugWaterVol(int waterVol, final Activity activity) {
		boolean flag = false;
		// The error layout has both an OK and a troubleshoot button, and both are relabelled
		// below.
		View view = View.inflate(activity, R.layout.dialog_heating_error, null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		final TextView heating_tv = (TextView) view
				.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView) view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView) view
				.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button)view
				.findViewById(R.id.ok_btn);
		final Button troubleshoot_btn = (Button)view
				.findViewById(R.id.troubleshoot_btn);
		ok_btn.setText(R.string.dialog_ok);
		troubleshoot_btn.setText(R.string.dialog_troubleshoot);
		if (waterVol < 250){
			// The dialog is shown before its views are filled; texts and image are set on the live
			// views, so they still appear.
			heatCompletedDialog.show();
			heating_tv.setText(R.string.main_dialog_kettle_empty);
			enjoy_tv.setText(R.string.main_dialog_refill);
			heating_iv.setBackgroundResource(R.drawable.water_empty);
			// The hint line is made visible explicitly, so it shows regardless of the layout's
			// initial visibility.
			enjoy_tv.setVisibility(View.VISIBLE);
			flag = true;
			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					heatCompletedDialog.dismiss();

				}
			});
			troubleshoot_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the volume troubleshooting help page before closing the dialog; both
					// out-of-range branches use the same page.
					Intent intent = new Intent(activity, MenuItemActivity.class);
					intent.putExtra("menutype", "help");
					intent.putExtra("url", "https://www.vendor.example/volume-troubleshooting");
					activity.startActivity(intent);
					heatCompletedDialog.dismiss();
				}
			});
		}else if (waterVol > 1750) {
			heatCompletedDialog.show();
			heating_tv.setText(R.string.main_dialog_overfull);
			enjoy_tv.setText(R.string.main_dialog_remove_water);
			heating_iv.setBackgroundResource(R.drawable.water_overfull);
			enjoy_tv.setVisibility(View.VISIBLE);
			flag = true;
			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					heatCompletedDialog.dismiss();

				}
			});
			troubleshoot_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MenuItemActivity.class);
					intent.putExtra("menutype", "help");
					intent.putExtra("url", "https://www.vendor.example/volume-troubleshooting");
					activity.startActivity(intent);
					heatCompletedDialog.dismiss();
				}
			});
		}
		return flag;
	}

	/**
	 * 启动加热失败时按状态码弹出对话框
	 */
	public static void getStartBoilFailedStatus(int status, final Activity activity) {
		// Uses the completion layout rather than the error one, so only the single OK button
		// exists here, relabelled as done.
		View view = View.inflate(activity, R.layout.dialog_heating_complete, null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		final TextView heating_tv = (TextView) view
				.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView) view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView) view
				.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		ok_btn.setText(R.string.main_dialog_done);
		switch (status) {
			case JUG_EMPTY:
				heatCompletedDialog.show();
				heating_tv.setText(R.string.main_dialog_replace_jug);
				heating_iv.setBackgroundResource(R.drawable.replace_jug);
				// A missing jug needs no second line, so enjoy_tv is hidden instead of filled.
				enjoy_tv.setVisibility(View.GONE);

				ok_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						heatCompletedDialog.dismiss();

					}
				});
				break;
			case JUG_NO_WATER:
				heatCompletedDialog.show();
				heating_tv.setText(R.string.main_dialog_kettle_empty);
				enjoy_tv.setText(R.string.main_dialog_refill);
				heating_iv.setBackgroundResource(R.drawable.water_empty);
				enjoy_tv.setVisibility(View.VISIBLE);

				ok_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						heatCompletedDialog.dismiss();
						
					}
				});
				break;
			case JUG_WATER_OVERFULL:
				heatCompletedDialog.show();
				heating_tv.setText(R.string.main_dialog_overfull);
				enjoy_tv.setText(R.string.main_dialog_remove_water);
				heating_iv.setBackgroundResource(R.drawable.water_overfull);
				enjoy_tv.setVisibility(View.VISIBLE);

				ok_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						heatCompletedDialog.dismiss();

					}
				});
				break;
			// Any other status, including JUG_ALREADY_TARGETTEMP and JUG_WATER_BOILING, builds the
			// dialog but never shows it.
			default:
				break;
		}

	}

	/**
	 * Shows the completion layout with its default texts and image; only the OK button is wired.
	 */
	public static void showheatingCompletedDialog(final Activity activity) {
		View view = View.inflate(activity, R.layout.dialog_heating_complete,
				null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		heatCompletedDialog.show();
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();

			}
		});
	}

	/**
	 * Same as the completion dialog but with the keep-warm layout and its default content.
	 */
	public static void showHeatingCompletedKeepWarmDialog(
			final Activity activity) {
		View view = View.inflate(activity, R.layout.dialog_keep_warm, null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		heatCompletedDialog.show();
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();

			}
		});
	}

	/**
	 * A true flag hides its line: brewtimer hides brewtimer_tv and keepwarm hides enjoy_tv, while
	 * drink_tv is hidden in every case. For example brewtimer true and keepwarm false leaves only
	 * enjoy_tv showing of the three.
	 */
	public static void showHeatingCompletedKeepWarmDialog(
			final Activity activity, boolean brewtimer, boolean keepwarm) {
		View view = View.inflate(activity, R.layout.dialog_brew_timer, null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		heatCompletedDialog.show();
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		TextView brewtimer_tv = (TextView)view.findViewById(R.id.brewtimer_tv);
		TextView enjoy_tv = (TextView)view.findViewById(R.id.enjoy_tv);
		TextView drink_tv = (TextView)view.findViewById(R.id.drink_tv);
		if(brewtimer){
			brewtimer_tv.setVisibility(View.GONE);
		}
		if(keepwarm){
			enjoy_tv.setVisibility(View.GONE);
		}
		drink_tv.setVisibility(View.GONE);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();

			}
		});
	}

	/**
	 * 加热倒计时时间到时弹出对话框
	 */
	public static void showTimerCompletedDialog(final Activity activity){
		View view = View.inflate(activity, R.layout.dialog_heating_complete,
				null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		final TextView heating_tv = (TextView)view.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView)view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView)view.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		heatCompletedDialog.show();
		heating_tv.setText(R.string.main_dialog_timer_complete);
		heating_iv.setBackgroundResource(R.drawable.timer_complete);
		enjoy_tv.setText(R.string.main_dialog_timer_over);
		enjoy_tv.setVisibility(View.VISIBLE);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();
			}
		});
	}

	/**
	 * When isBrew is false, enjoy_tv keeps the layout's own text but is still made visible.
	 */
	public static void showTimerCompletedDialog(final Activity activity,boolean isBrew){
		View view = View.inflate(activity, R.layout.dialog_heating_complete,
				null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		final TextView heating_tv = (TextView)view.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView)view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView)view.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		heatCompletedDialog.show();
		heating_tv.setText(R.string.main_dialog_timer_complete);
		heating_iv.setBackgroundResource(R.drawable.timer_complete);
		if (isBrew){
			enjoy_tv.setText(R.string.main_dialog_timer_over);
		}
		enjoy_tv.setVisibility(View.VISIBLE);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();
			}
		});
	}
	/**
	 * Fully caller-driven variant: visibility is a View visibility constant for enjoy_tv, resId
	 * becomes the image background, and the two string ids fill the title and second line.
	 */
	public static void showTimerCompletedDialog(final Activity activity,int visibility,int resId,int resHStrid,int resEStrid){
		View view = View.inflate(activity, R.layout.dialog_heating_complete,
				null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		final TextView heating_tv = (TextView)view.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView)view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView)view.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		heatCompletedDialog.show();
		heating_tv.setText(resHStrid);
		heating_iv.setBackgroundResource(resId);
		enjoy_tv.setText(resEStrid);
		enjoy_tv.setVisibility(visibility);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();
			}
		});
	}

	/**
	 * 设置单位提示
	 */
	public static MyDialog showKettleUnweight(final Activity activity,int resHStrid,int resEStrid){
		// Unlike the timer dialogs, the views are filled before show and the image is hidden; the
		// dialog is returned so the caller can close it early.
		View view = View.inflate(activity,R.layout.dialog_heating_complete,null);

		final MyDialog heatCompletedDialog = new MyDialog(activity,0,0,view,R.style.dialog);
		final TextView heating_tv = (TextView)view.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView)view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView)view.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		heating_tv.setText(resHStrid);
		heating_iv.setVisibility(View.GONE);
		enjoy_tv.setText(resEStrid);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();
			}
		});
		heatCompletedDialog.show();
		return heatCompletedDialog;
	}

	public static MyDialog schedulingFailed(final Activity activity,int resid,String title,String tips,String buttonName,View.OnClickListener oklistener){
		// Uses the favourite-deleted layout, filled with the caller's icon, title, tips and button
		// label.
		View view = View.inflate(activity,R.layout.dialog_favorite_deleted,null);
		final MyDialog dialog = new MyDialog(activity,0,0,view,R.style.dialog);
		dialog.show();
		Button ok_btn = (Button)view.findViewById(R.id.ok_btn);
		ImageView type_iv = (ImageView)view.findViewById(R.id.type_iv);
		FontTextView title_tv = (FontTextView)view.findViewById(R.id.title_tv);
		FontTextView tips_tv = (FontTextView)view.findViewById(R.id.tips_tv);
		type_iv.setBackgroundResource(resid);
		title_tv.setText(title);
		tips_tv.setVisibility(View.VISIBLE);
		tips_tv.setText(tips);
		ok_btn.setText(buttonName);
		dialog.show();
		// A caller-supplied listener replaces the default dismiss, so that listener must close the
		// returned dialog itself.
		if(oklistener != null)
			ok_btn.setOnClickListener(oklistener);
		else
			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		return dialog;
	}

	/**
	 * 配对失败显示的对话框
	 */
	public static MyDialog pairingFailed(final Activity activity){
		View view = View.inflate(activity, R.layout.dialog_heating_error, null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		final TextView heating_tv = (TextView) view
				.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView) view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView) view
				.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button)view
				.findViewById(R.id.ok_btn);
		final Button troubleshoot_btn = (Button)view
				.findViewById(R.id.troubleshoot_btn);
		// The OK button opens the Wi-Fi troubleshooting page, while the button labelled with
		// dialog_rery only closes the dialog.
		ok_btn.setText(R.string.dialog_ok);
		troubleshoot_btn.setText(R.string.dialog_rery);
		heatCompletedDialog.show();
		heating_tv.setText(R.string.help_wifi_troubleshoot_title);
		// Clears the layout's background so only the pairing icon set as the image source is
		// drawn.
		heating_iv.setBackgroundResource(0);
		heating_iv.setImageResource(R.drawable.wifi_pairing_failed);
		enjoy_tv.setVisibility(View.GONE);

		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,MenuItemActivity.class);
				intent.putExtra("menutype", "help");
				intent.putExtra("url","https://www.vendor.example/wifi-troubleshooting");
				activity.startActivity(intent);
				heatCompletedDialog.dismiss();

			}
		});
		troubleshoot_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();
			}
		});
		return heatCompletedDialog;
	}

	/**
	 * Shares the error layout with pairingFailed, so both buttons are relabelled here for the
	 * support case.
	 */
	public static MyDialog contactSupport(final Activity activity){
		View view = View.inflate(activity, R.layout.dialog_heating_error, null);
		final MyDialog heatCompletedDialog = new MyDialog(activity, 0, 0, view,
				R.style.dialog);
		final TextView heating_tv = (TextView) view
				.findViewById(R.id.heating_tv);
		final TextView enjoy_tv = (TextView) view.findViewById(R.id.enjoy_tv);
		final ImageView heating_iv = (ImageView) view
				.findViewById(R.id.heating_iv);
		final Button ok_btn = (Button)view
				.findViewById(R.id.ok_btn);
		final Button troubleshoot_btn = (Button)view
				.findViewById(R.id.troubleshoot_btn);
		ok_btn.setText(R.string.help_contact);
		troubleshoot_btn.setText(R.string.help_back);
		heatCompletedDialog.show();
		heating_tv.setText(R.string.connect05_connect_support);
		heating_iv.setBackgroundResource(0);
		heating_iv.setImageResource(R.drawable.wifi_support);
		enjoy_tv.setVisibility(View.GONE);

		// The contact button opens the contact page and then dismisses; the back button below only
		// dismisses.
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,MenuItemActivity.class);
				intent.putExtra("menutype", "help");
				intent.putExtra("url","https://www.vendor.example/pages/contact-page");
				activity.startActivity(intent);
				heatCompletedDialog.dismiss();

			}
		});
		troubleshoot_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatCompletedDialog.dismiss();
			}
		});
		return heatCompletedDialog;
	}
}
