/*
 * Creates the local "reminders.db" database at version 1 with one table of named per-user
 * reminders, each with a time, weekdays and an on/off switch.
 */
package com.calvenex.appkettle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RemindersOpenHelper extends SQLiteOpenHelper {

    public RemindersOpenHelper(Context context) {
        super(context, "reminders.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Weekdays are kept in a single text column.
        db.execSQL("create table TB_REMINDERS(_id integer primary key autoincrement, userid integer, remindersname text, hour text, min text, weekdays text, switch integer)");
    }

    /**
     * Empty; raising the version changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
