/*
 * Persists reminders in TB_REMINDERS, each with a user id, a name, hour and minute strings, a
 * weekdays string and an on/off switch, through one shared instance. Every method opens a writable
 * database from the helper, performs one operation and closes it, so no handle outlives a call.
 * Two update overloads split editing: one rewrites name, time and weekdays, the other only the
 * switch, so toggling a reminder leaves its schedule untouched. The list read filters by userid,
 * while single-row reads, edits and deletes use _id.
 */
package com.calvenex.appkettle.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.appkettle.bean.Reminders;
import com.calvenex.appkettle.db.RemindersOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RemindersDao {
    private Context ctx;
    private RemindersOpenHelper mOpenHelper;
    public static final String REMINDER_TABLE_NAME = "TB_REMINDERS";


    /**
     * Created on the first getInstance call and reused afterwards; later Context arguments are
     * ignored.
     */
    private static RemindersDao mDao = null;

    private RemindersDao(Context ctx){
        mOpenHelper = new RemindersOpenHelper(ctx);
        this.ctx = ctx;
    }
    public static RemindersDao getInstance(Context ctx){
        if (mDao == null){
            mDao = new RemindersDao(ctx);
        }
        return mDao;
    }

    /**
     * 增
     */
    public void insert(int userId, String remindersName, String hour, String min, String weekdays, int reminderSwitch){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userId);
        contentValues.put("remindersname", remindersName);
        contentValues.put("hour", hour);
        contentValues.put("min", min);
        contentValues.put("weekdays", weekdays);
        contentValues.put("switch", reminderSwitch);
        // The assigned _id is discarded, so a caller learns it only by reading the list back.
        db.insert(REMINDER_TABLE_NAME, null,contentValues);
        db.close();
    }

    /**
     * 删
     */
    public void delete(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete(REMINDER_TABLE_NAME, "_id = ?",new String[]{id + ""});
        db.close();
    }

    /**
     * 改
     */
    public void update(int id, String remindersName, String hour, String min, String weekdays){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("remindersname", remindersName);
        contentValues.put("hour", hour);
        contentValues.put("min", min);
        contentValues.put("weekdays", weekdays);
        // switch is not in these values, so editing the schedule keeps the reminder's on/off
        // state.
        db.update(REMINDER_TABLE_NAME, contentValues, "_id = ?",new String[]{id+""});
        db.close();
    }

    /**
     * 改
     */
    public void update(int id, int reminderSwitch){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("switch", reminderSwitch);
        // Writes only switch, leaving name, time and weekdays as they were.
        db.update(REMINDER_TABLE_NAME, contentValues, "_id = ?",new String[]{id+""});
        db.close();
    }

    /**
     * 查
     */

    public Reminders getReminders(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(REMINDER_TABLE_NAME, new String[]{"_id", "userid", "remindersname", "hour", "min",
                        "weekdays", "switch"},
                "_id = ?", new String[]{id+""},null, null, null);
        // Created before the loop, so an unknown id yields a Reminders with default values, not
        // null.
        Reminders reminders = new Reminders();
        while (cursor.moveToNext()){
            reminders.setId(cursor.getInt(0));
            reminders.setUserId(cursor.getInt(1));
            reminders.setRemindersName(cursor.getString(2));
            reminders.setHour(cursor.getString(3));
            reminders.setMin(cursor.getString(4));
            reminders.setWeekdays(cursor.getString(5));
            reminders.setReminderSwitch(cursor.getInt(6));
        }
        cursor.close();
        db.close();
        return reminders;
    }
    /**
     * 查
     */
    public List<Reminders> getRemindersList(int userId){
        List<Reminders> remindersList = new ArrayList<>();
        // When the helper is absent, the empty list is returned without touching the database.
        if (mOpenHelper != null){
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Only rows whose userid equals the argument are returned, in the order the database
            // yields them, since no ORDER BY is given.
            Cursor cursor = db.query(REMINDER_TABLE_NAME, new String[]{"_id", "userid", "remindersname", "hour", "min",
                            "weekdays", "switch"},
                    "userid = ?", new String[]{userId+""},null, null, null);
            while (cursor.moveToNext()){
                Reminders reminders = new Reminders();
                reminders.setId(cursor.getInt(0));
                reminders.setUserId(cursor.getInt(1));
                reminders.setRemindersName(cursor.getString(2));
                reminders.setHour(cursor.getString(3));
                reminders.setMin(cursor.getString(4));
                reminders.setWeekdays(cursor.getString(5));
                reminders.setReminderSwitch(cursor.getInt(6));
                remindersList.add(reminders);
            }
            cursor.close();
            db.close();
        }

        return remindersList;
    }
}
