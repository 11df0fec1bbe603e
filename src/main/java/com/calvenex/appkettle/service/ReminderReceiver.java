/*
 * Turns broadcasts from the rest of the app into system notifications or in-app dialogs about the
 * kettle: reminders, completed or cancelled schedules and baby-bottle runs, keep-warm, brew timer
 * and heat-completed states. Each string extra is checked against a fixed value, so one intent can
 * fire several alerts. All alerts share one PendingIntent, built from the tap target, favourite
 * and ssid extras. getChannelNotification (API 26+) and getNotification_25 (older releases) build
 * the notifications. getChannelNotification needs the manager field that onReceive sets first.
 */
package com.calvenex.appkettle.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.KettleStatusEvent;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.KettleBoilStatusDialogUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.SplashActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of every onReceive; getChannelNotification calls
     * createNotificationChannel on it, so it must not run before onReceive.
     */
    private NotificationManager manager = null;
    /**
     * Holds the schedule or baby-bottle dialog so its own click listener can dismiss it; the
     * listener reads the field when clicked, so it dismisses whichever dialog was stored there
     * last.
     */
    private MyDialog mDialog;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Screen-off marks the app as backgrounded, which sends later alerts to the notification
        // shade instead of dialogs.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

            LogHelper.i("======收到了锁屏广播=======");
            KettleApp.isInBackground = true;
        }

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each string extra is a flag: its branch below runs only when the value equals the
        // expected literal (for example schedule must be "schedule"), and any other value or
        // absence is ignored.
        String reminders = intent.getStringExtra("reminders");
        String schedule = intent.getStringExtra("schedule");
        String scheduleComplete = intent.getStringExtra("scheduleComplete");
        String keepWarm = intent.getStringExtra("keepWarm");
        String brewTimer = intent.getStringExtra("brewTimer");
        String heatCompleted = intent.getStringExtra("heatCompleted");

        String heatCompletedKeepWarm = intent.getStringExtra("heatCompletedKeepWarm");
        String heatCompletedBrewTimer = intent.getStringExtra("heatCompletedBrewTimer");
        String heatCompletedAll = intent.getStringExtra("heatCompletedAll");
        String scheduleFailed = intent.getStringExtra("ScheduleFailed");
        // The int extras use -1 as "absent"; every check below compares against -1 rather than
        // zero.
        int temProgress = intent.getIntExtra("temprogress", -1);

        int sFavoriteId = intent.getIntExtra("sfavoriteid", -1);
        int sFavoriteSwitch = intent.getIntExtra("sfavoriteswitch", -1);
        int sTemProgress = intent.getIntExtra("stemprogress", -1);
        int brewTimerProgress = intent.getIntExtra("brewtimerprogress", -1);
        LogHelper.i(AppManager.getActivity() + "-----------");
        Intent playIntent;

        // With an activity in front, a tap opens the connect list directly; with none, the app is
        // treated as backgrounded and a tap starts from the splash screen.
        if (AppManager.getActivity() != null) {
            playIntent = new Intent(context, KettleConnectListActivity.class);
        } else {
            KettleApp.isInBackground = true;
            playIntent = new Intent(context, SplashActivity.class);
        }

        if (temProgress != -1) {
            playIntent.putExtra("babybottle", temProgress);
        }

        // Either a favourite id (switch 1) or both a temperature and a brew-timer value (switch 0)
        // go into the tap intent, never both; the switch value itself is passed whenever it was
        // given.
        if (sFavoriteSwitch == 1 && sFavoriteId != -1) {
            playIntent.putExtra("sfavoriteid", sFavoriteId);
        } else if (sFavoriteSwitch == 0 && sTemProgress != -1 && brewTimerProgress != -1) {
            playIntent.putExtra("stemprogress", sTemProgress);
            playIntent.putExtra("brewtimerprogress", brewTimerProgress);
        }

        if (sFavoriteSwitch != -1) {
            playIntent.putExtra("sfavoriteswitch", sFavoriteSwitch);
        }
        // The ssid comes from the extra, then the stored "serialNumberssid", then the stored
        // "ssid", each stripped of the "AK_" prefix; for example "AK_123" becomes "123".
        String ssid = intent.getStringExtra("ssid");
        if (!TextUtils.isEmpty(ssid)) {
            ssid = ssid.replace("AK_", "");
        }
        if (TextUtils.isEmpty(ssid)) {
            // Without the preferences singleton the broadcast is dropped before any notification
            // or dialog is produced.
            if (SPUtil.getInstance() == null) {
                return;
            }
            ssid = SPUtil.getInstance().initSharedPreferences(context).readString("serialNumberssid");
            ssid = ssid.replace("AK_", "");
        }
        if (TextUtils.isEmpty(ssid)) {
            if (SPUtil.getInstance() == null) {
                return;
            }
            ssid = SPUtil.getInstance().initSharedPreferences(context).readString("ssid");
            ssid = ssid.replace("AK_", "");
        }

        playIntent.putExtra("ssid", ssid);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping an older notification delivers the extras of the latest broadcast.
        PendingIntent pi = PendingIntent.getActivity(context, 1, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String babyBottle = intent.getStringExtra("babybottle");

        long sysTime = System.currentTimeMillis();
        // Produces a 24-hour clock time such as 14:05 that is formatted into the schedule and
        // baby-bottle texts.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date(sysTime);
        Notification n;

        Notification.Builder builder;
        // Reminders show a notification when backgrounded, otherwise a dialog on the front
        // activity that also carries the ssid in brackets.
        if (reminders != null) {
            if (KettleApp.isInBackground) {
                if (Build.VERSION.SDK_INT >= 26) {
                    builder = getChannelNotification(context, pi, context.getString(R.string.notification_reminder_subtext) + " " + reminders);
                    n = builder.build();
                } else {
                    NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_reminder_subtext) + " " + reminders);
                    n = builder_25.build();
                }
                // nextInt(1) always returns 0, so reminder, schedule, baby-bottle and
                // schedule-complete notifications all use id 0 and each replaces the previous one.
                manager.notify(new Random().nextInt(1), n);
            } else if (AppManager.getActivity() != null && !AppManager.getActivity().isFinishing()) {
                DialogUtil.showSuccessedDialog(AppManager.getActivity(),
                        R.drawable.remind,
                        context.getString(R.string.notification_reminder_subtext) + " "
                                + reminders + "(" + ssid + ")",
                        false);
            }
        }

        SPUtil.getInstance().initSharedPreferences(context).readString("serialNumber");
        // A finished schedule first clears the stored schedule and baby-bottle flags for the
        // current serial number, then alerts in the same way as reminders.
        if (!TextUtils.isEmpty(schedule) && schedule.equals("schedule")) {
            resetScheduleStatus(context);
            if (KettleApp.isInBackground) {

                if (Build.VERSION.SDK_INT >= 26) {
                    builder = getChannelNotification(context, pi, String.format(context.getString(R.string.notification_schedule_text1), sdf.format(date)) + "(" + ssid + ")");
                    n = builder.build();
                } else {
                    NotificationCompat.Builder builder_25 = getNotification_25(context, pi, String.format(context.getString(R.string.notification_schedule_text1), sdf.format(date)) + "(" + ssid + ")");
                    n = builder_25.build();
                }
                manager.notify(new Random().nextInt(1), n);
            } else if (AppManager.getActivity() != null && !AppManager.getActivity().isFinishing()) {
                mDialog = DialogUtil.showSuccessedDialog(AppManager.getActivity(),
                        R.drawable.schedule_saved,
                        context.getString(R.string.notification_schedule_complete),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                            }
                        });
            }
        }

        // The baby-bottle alert also needs temprogress; without it the flags are not reset and
        // nothing is shown.
        if (!TextUtils.isEmpty(babyBottle) && babyBottle.equals("babybottle") && temProgress != -1) {
            resetScheduleStatus(context);
            if (KettleApp.isInBackground) {
                if (Build.VERSION.SDK_INT >= 26) {
                    builder = getChannelNotification(context, pi, String.format(context.getString(R.string.notification_babybottle_text1), sdf.format(date)) + "(" + ssid + ")");
                    n = builder.build();
                } else {
                    NotificationCompat.Builder builder_25 = getNotification_25(context, pi, String.format(context.getString(R.string.notification_babybottle_text1), sdf.format(date)) + "(" + ssid + ")");
                    n = builder_25.build();
                }
                manager.notify(new Random().nextInt(1), n);
            } else if (AppManager.getActivity() != null && !AppManager.getActivity().isFinishing()) {
                mDialog = DialogUtil.showSuccessedDialog(AppManager.getActivity(),
                        R.drawable.babybottle_saved,
                        context.getString(R.string.notification_babybottle_complete),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                            }
                        });
            }
        }

        // Unlike the branches above, this posts regardless of foreground state, and only when
        // temprogress is absent.
        if (!TextUtils.isEmpty(scheduleComplete) && scheduleComplete.equals("complete") && temProgress == -1) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, context.getString(R.string.notification_schedule_text1));
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_schedule_text1));
                n = builder_25.build();
            }
            manager.notify(new Random().nextInt(1), n);
        }

        // Keep-warm uses the fixed id 2, so repeats replace each other but do not replace the id-0
        // alerts.
        if (!TextUtils.isEmpty(keepWarm) && keepWarm.equals("keepWarm")) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, context.getString(R.string.notification_appkettle_keepwarm));
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_appkettle_keepwarm));
                n = builder_25.build();
            }
            manager.notify(2, n);
        }

        // Brew timer uses id 70, and its notification is posted only while backgrounded.
        if (!TextUtils.isEmpty(brewTimer) && brewTimer.equals("brewTimer")) {
            if (KettleApp.isInBackground) {
                if (Build.VERSION.SDK_INT >= 26) {
                    builder = getChannelNotification(context, pi, context.getString(R.string.notification_appkettle_brewtime));
                    n = builder.build();
                } else {
                    NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_appkettle_brewtime));
                    n = builder_25.build();
                }
                manager.notify(70, n);
            }

            // Not an else branch: when backgrounded with an activity still alive, both the
            // notification and the dialog appear.
            if (AppManager.getActivity() != null && !AppManager.getActivity().isFinishing()) {
                KettleBoilStatusDialogUtil.showTimerCompletedDialog(AppManager.getActivity(), false);
                // The shared status event is given a message code and posted on the default
                // EventBus so subscribers can react to the finished timer.
                KettleStatusEvent.getInstance().setMsg(1212682241);
                EventBus.getDefault().post(KettleStatusEvent.getInstance());
            }

        }

        // The four heat-completed variants use fixed ids 80, 90, 100 and 110, so they can be shown
        // side by side, and none checks foreground state.
        if (!TextUtils.isEmpty(heatCompleted) && heatCompleted.equals("heatCompleted")) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, context.getString(R.string.notification_appkettle_text1));
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_appkettle_text1));
                n = builder_25.build();
            }
            manager.notify(80, n);
        }

        if (!TextUtils.isEmpty(heatCompletedKeepWarm) && heatCompletedKeepWarm.equals("heatCompletedKeepWarm")) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, context.getString(R.string.notification_appkettle_text2));
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_appkettle_text2));
                n = builder_25.build();
            }
            manager.notify(90, n);
        }

        if (!TextUtils.isEmpty(heatCompletedBrewTimer) && heatCompletedBrewTimer.equals("heatCompletedBrewTimer")) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, context.getString(R.string.notification_appkettle_text3));
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_appkettle_text3));
                n = builder_25.build();
            }
            manager.notify(100, n);
        }

        if (!TextUtils.isEmpty(heatCompletedAll) && heatCompletedAll.equals("heatCompletedAll")) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, context.getString(R.string.notification_appkettle_text4));
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, context.getString(R.string.notification_appkettle_text4));
                n = builder_25.build();
            }
            manager.notify(110, n);
        }

        // The ScheduleFailed extra carries two possible values; this one shows a schedule
        // cancellation under id 120.
        if (!TextUtils.isEmpty(scheduleFailed) && scheduleFailed.equals("ScheduleFailed")) {

            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, "Scheduling Cancelled" + " " + "(" + ssid + ")");
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, "Scheduling Cancelled" + " " + "(" + ssid + ")");
                n = builder_25.build();
            }
            manager.notify(120, n);

        }

        // The same extra with the value "BabybottleFailed" reports a baby-bottle cancellation
        // under its own id 130.
        if (!TextUtils.isEmpty(scheduleFailed) && scheduleFailed.equals("BabybottleFailed")) {

            if (Build.VERSION.SDK_INT >= 26) {
                builder = getChannelNotification(context, pi, "Baby bottle Cancelled" + " " + "(" + ssid + ")");
                n = builder.build();
            } else {
                NotificationCompat.Builder builder_25 = getNotification_25(context, pi, "Baby bottle Cancelled" + " " + "(" + ssid + ")");
                n = builder_25.build();
            }
            manager.notify(130, n);

        }
    }

    /**
     * Clears both the isSchedule and isBabybottle flags, keyed by the stored serialNumber rather
     * than the ssid, so the stored schedule and baby-bottle flags for that device read false
     * afterwards.
     */
    private void resetScheduleStatus(Context context) {

        String serialNumber = SPUtil.getInstance().initSharedPreferences(context).readString("serialNumber");
        SPUtil.getInstance().initSharedPreferences(context).writeBoolean("isSchedule" + serialNumber, false);
        SPUtil.getInstance().initSharedPreferences(context).writeBoolean("isBabybottle" + serialNumber, false);
    }

    /**
     * Builds a high-importance notification on a channel created on every call; the channel id is
     * always "AKNotifi0" because nextInt(1) returns 0. Creating a channel that already exists does
     * not reset settings the user changed. The sub text comes from a resource, unlike in
     * getNotification_25.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(Context context, PendingIntent pi, String mesage) {

        Notification.Builder builder26 = null;

        String mAKNotifi = "AKNotifi" + new Random().nextInt(1);
        String name = "Appkettle";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel mChannel = new NotificationChannel(mAKNotifi, name, importance);
        manager.createNotificationChannel(mChannel);
        builder26 = new Notification.Builder(context, mAKNotifi);
        builder26.setContentTitle(context.getString(R.string.app_name))                    //设置标题
                .setContentText(mesage)                              //消息内容
                .setSmallIcon(R.drawable.ak)                                //小图标
                .setDefaults(Notification.DEFAULT_ALL)                      //铃声与震动
                .setContentIntent(pi)                                      //关联intent.
                .setAutoCancel(true)                                           //点击后取消
                .setSubText(context.getString(R.string.notification_subtext))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        return builder26;
    }

    /**
     * Pre-Oreo counterpart of getChannelNotification with the same title, icons, sound and
     * vibration defaults, auto-cancel and tap intent, but it uses the message itself as the sub
     * text and needs no channel.
     */
    public NotificationCompat.Builder getNotification_25(Context context, PendingIntent pi, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name))                    //设置标题
                .setContentText(message)                              //消息内容
                .setSmallIcon(R.drawable.ak)                                //小图标
                .setDefaults(Notification.DEFAULT_ALL)                      //铃声与震动
                .setContentIntent(pi)                                      //关联intent.
                .setAutoCancel(true)                                                      //点击后取消
                .setSubText(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        return builder;
    }
}
