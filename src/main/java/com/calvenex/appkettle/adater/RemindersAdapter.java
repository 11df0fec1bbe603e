/*
 * Binds reminder records to list rows owned by a ReminderFragment and keeps AlarmManager alarms in
 * step with each record's switch. Each row shows the reminder's name, its time and a day summary
 * built from a comma-separated weekday string, in which 0 stands for Sunday and 1 to 6 for Monday
 * to Saturday. Binding a row, toggling its switch and deleting it all go through setReminder. That
 * method registers a one-shot alarm for a reminder without days, or a weekly repeating alarm for
 * each listed day, and cancels them again when the reminder is off. Switch changes and deletions
 * are also written to RemindersDao.
 */
package com.calvenex.appkettle.adater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.Reminders;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.db.dao.RemindersDao;
import com.calvenex.appkettle.service.ReminderReceiver;
import com.calvenex.appkettle.ui.fragment.ReminderFragment;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RemindersAdapter extends BaseAdapter {
    private List<Reminders> mRemindersList;
    private ReminderFragment mContext;
    /**
     * Labels indexed from 0 for Monday to 6 for Sunday; getView shifts the stored day numbers into
     * this order.
     */
    private String[] weekDays = {"Mon", "Thue", "Wed", "Thur", "Fri", "Sat", "Sun"};
    /**
     * Loaded once from resources. getView uses index 0 for an empty day list, 1 for all seven
     * days, 2 for days 1 to 5, and 3 for days 6 and 0.
     */
    private String[] daysType;

    public RemindersAdapter(List<Reminders> mRemindersList, ReminderFragment context) {
        this.mRemindersList = mRemindersList;
        this.mContext = context;
        daysType = mContext.getResources().getStringArray(R.array.days_type);

    }

    /**
     * 当前列表的条目数量
     */
    @Override
    public int getCount() {
        return mRemindersList.size();
    }

    /**
     * 当前条目的数据
     */
    @Override
    public Reminders getItem(int position) {
        return mRemindersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and binding it also calls setReminder, so every
        // redraw registers or cancels the item's alarms again.
        View view = View.inflate(mContext.getActivity(), R.layout.reminders_list_item, null);
        final TextView delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        TextView reminders_tv = (TextView) view.findViewById(R.id.reminders_tv);
        TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
        final ImageView pitch_iv = (ImageView) view.findViewById(R.id.pitch_iv);
        final ImageView reminders_switch_iv = (ImageView) view.findViewById(R.id.reminders_switch_iv);

        reminders_tv.setText(getItem(position).getRemindersName());
        // A switch value of 0 means off; any other value is treated as on.
        if (getItem(position).getReminderSwitch() == 0) {

            reminders_switch_iv.setImageResource(R.drawable.switch_off);
            setReminder(false, getItem(position));
        } else {
            reminders_switch_iv.setImageResource(R.drawable.switch_on);
            setReminder(true, getItem(position));
        }
        StringBuilder sb = new StringBuilder();

        String dataStr = getItem(position).getWeekdays();
        mContext.setShowAdd();
        if (!TextUtils.isEmpty(dataStr)) {
            // split drops the trailing empty piece, so "1,3," yields ["1","3"].
            String[] weekdaysPositionsStr = getItem(position).getWeekdays().split(",");
            for (int i = 0; i < weekdaysPositionsStr.length; i++) {
                // Stored day 0 is Sunday and moves to index 6; every other day moves down by one,
                // so "1,3," builds "Mon Wed ".
                int weekdaysPosition = Integer.parseInt(weekdaysPositionsStr[i]);
                if (weekdaysPosition == 0) {
                    weekdaysPosition = 6;
                } else {
                    weekdaysPosition--;
                }


                // Appends the label whose index matches; a number outside 0 to 6 adds nothing.
                for (int j = 0; j < weekDays.length; j++) {
                    if (j == weekdaysPosition) {
                        sb.append(weekDays[j] + " ");
                        break;
                    }
                }

            }
            //"1,2,3,4,5," = weekdays
            //"6,0," = weekend
            //"1,2,3,4,5,6,0," = everyday
            if (dataStr.equals("1,2,3,4,5,")) {
                time_tv.setText(getItem(position).getHour() + ":" + getItem(position).getMin() + "," + daysType[2]);
            } else if (dataStr.equals("6,0,")) {
                time_tv.setText(getItem(position).getHour() + ":" + getItem(position).getMin() + "," + daysType[3]);
            } else if (dataStr.equals("1,2,3,4,5,6,0,")) {
                time_tv.setText(getItem(position).getHour() + ":" + getItem(position).getMin() + "," + daysType[1]);
            } else {
                time_tv.setText(getItem(position).getHour() + ":" + getItem(position).getMin() + "," + sb.toString());
            }
        } else if (dataStr.equals("") || dataStr.equals(",")) {
            // A reminder with no days shows its time followed by daysType[0].
            time_tv.setText(getItem(position).getHour() + ":" + getItem(position).getMin() + "," + daysType[0]);
        }

        if (getItem(position).isEditShow) {
            pitch_iv.setVisibility(View.VISIBLE);
        } else {
            pitch_iv.setVisibility(View.GONE);
        }

        if (getItem(position).isDeleteShow) {
            delete_tv.setVisibility(View.VISIBLE);
            reminders_switch_iv.setVisibility(View.GONE);
        } else {
            delete_tv.setVisibility(View.GONE);
            reminders_switch_iv.setVisibility(View.VISIBLE);
        }
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alarms are cancelled and the database row is deleted while the item is still
                // at this position, because both steps read it from there; only then is it removed
                // from the list.
                setReminder(false, getItem(position));
                delReminder(position);
                mRemindersList.remove(position);

                notifyDataSetChanged();
            }
        });

        // Reveals the delete label on this row's views only. The item's isDeleteShow flag is
        // unchanged, so the next redraw follows the flag again.
        pitch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_tv.setVisibility(View.VISIBLE);
                pitch_iv.setVisibility(View.GONE);
            }
        });

        reminders_switch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //当前未打开状态

                if (getItem(position).getReminderSwitch() == 0) {
                    // Turning on writes 1 to the database first, then sets the alarms and the
                    // in-memory item. Turning off cancels the alarms before writing 0. Both paths
                    // end with a redraw, which calls setReminder again with the new state.
                    reminders_switch_iv.setImageResource(R.drawable.switch_on);
                    //修改sql为open状态
                    RemindersDao.getInstance(mContext.getActivity()).update(getItem(position).getId(), 1);
                    setReminder(true, getItem(position));
                    Reminders reminders = getItem(position);
                    reminders.setReminderSwitch(1);
                    mRemindersList.set(position, reminders);
                    DialogUtil.showTextTipsDialog(mContext.getActivity(), mContext.getString(R.string.dialog_open_reminder_success));

                } else {
                    reminders_switch_iv.setImageResource(R.drawable.switch_off);
                    //取消闹钟等作
                    setReminder(false, getItem(position));
                    Reminders reminders = getItem(position);
                    reminders.setReminderSwitch(0);
                    mRemindersList.set(position, reminders);
                    RemindersDao.getInstance(mContext.getActivity()).update(getItem(position).getId(), 0);

                    DialogUtil.showTextTipsDialog(mContext.getActivity(), mContext.getString(R.string.dialog_close_reminder_success));
                }
                RemindersAdapter.this.notifyDataSetChanged();
            }
        });


        return view;
    }

    /**
     * Does nothing when the item is null; otherwise it deletes the record by id and shows the
     * deleted dialog.
     */
    private void delReminder(int position) {
        if (mRemindersList.get(position) != null) {
            RemindersDao.getInstance(mContext.getActivity()).delete(mRemindersList.get(position).getId());
            DialogUtil.showSuccessedDialog(mContext.getActivity(), R.drawable.remind,
                    mContext.getString(R.string.dialog_reminder_deleted));
        }

    }

    /*
     * 设置闹钟
     */
    private void setReminder(boolean isOpen, Reminders reminders) {

        // Each reminder's intent carries its name and an action built from its id, which keeps the
        // PendingIntents of different reminders apart even when their request codes match.
        AlarmManager am = (AlarmManager) mContext.getActivity().getSystemService(mContext.getActivity().ALARM_SERVICE);
        Intent intent = new Intent(mContext.getActivity(), ReminderReceiver.class);
        intent.putExtra("reminders", reminders.getRemindersName());
        intent.setAction("com.calvenex.appkettle.reminder." + reminders.getId());
        PendingIntent pi = null;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A null weekday string leaves the alarms untouched. An empty string or a lone comma means
        // a one-shot alarm; any other string is a list of days.
        if (reminders.getWeekdays() != null) {
            if (reminders.getWeekdays().equals("") || reminders.getWeekdays().equals(",")) {
                Calendar c = Calendar.getInstance();
                int hour = Integer.parseInt(reminders.getHour());
                int min = Integer.parseInt(reminders.getMin());
                // Request code 300 is shared with the first weekday alarm (300 + 0); the action
                // carries the reminder id, so each reminder keeps its own PendingIntent.
                pi = PendingIntent.getBroadcast(mContext.getActivity(), 300, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, min);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                //比较闹钟设置时间,如果小于当前时间,就直接让闹钟设置到第二天
                if (c.getTimeInMillis() > System.currentTimeMillis()) {
                    am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
                } else {
                    //手机再中国8点,设置7点,下次就在第二天
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    if (c.getTimeInMillis() > System.currentTimeMillis()) {
                        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
                    }
                }
            } else {
                String[] weekdaysPositionsStr = reminders.getWeekdays().split(",");
                // A leading comma, as in ",1,", gives an empty first piece, and then nothing is
                // scheduled.
                if (weekdaysPositionsStr[0].equals("")) {
                    return;
                }

                for (int i = 0; i < weekdaysPositionsStr.length; i++) {
                    //0表示周日
                    int weekdaysPosition = Integer.parseInt(weekdaysPositionsStr[i]);
                    // Request code 300 plus the day's index in the split list gives each listed
                    // day its own PendingIntent; the cancel loop below rebuilds the same codes to
                    // find them again.
                    pi = PendingIntent.getBroadcast(mContext.getActivity(), (300 + i), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    int hour = Integer.parseInt(reminders.getHour());
                    int min = Integer.parseInt(reminders.getMin());
                    // Calendar numbers Sunday as 1, so stored day 0 becomes SUNDAY and 1 becomes
                    // MONDAY. Setting the day keeps the current week, so a day that has already
                    // passed falls earlier in this week.
                    calendar.set(Calendar.DAY_OF_WEEK, weekdaysPosition + 1);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, min);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    //7*24*60*60*1000
                    int oneWeek = 7 * 24 * 60 * 60 * 1000;
                    // A time still ahead starts the weekly repeat at that time; a past time starts
                    // one week later. For example, Monday 07:00 set on a Tuesday first fires on
                    // the next Monday.
                    if (calendar.getTimeInMillis() - System.currentTimeMillis() > 0) {
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), oneWeek, pi);
                    } else {
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + oneWeek, oneWeek, pi);
                    }


                }
            }
            // Turning off reuses the scheduling above: alarms are first registered and then
            // cancelled through PendingIntents built from the same intent and request codes, so
            // nothing is left pending. pi is null when the steps above scheduled nothing.
            if (!isOpen && pi != null) {
                if (reminders.getWeekdays().equals("") || reminders.getWeekdays().equals(",")) {
                    am.cancel(pi);
                } else {
                    String[] weekdaysPositionsStr = reminders.getWeekdays().split(",");
                    for (int i = 0; i < weekdaysPositionsStr.length; i++) {
                        pi = PendingIntent.getBroadcast(mContext.getActivity(), (300 + i), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.cancel(pi);
                    }
                }

            }

        }


    }


    /**
     * Converts hour and minute strings to seconds since midnight; "7" and "30" give 7*3600 + 30*60
     * = 27000. Non-numeric input throws NumberFormatException.
     */
    public int timeToSeconds(String hour, String min) {
        int hours = Integer.parseInt(hour);
        int mins = Integer.parseInt(min);

        return hours * 60 * 60 + mins * 60;
    }
}
