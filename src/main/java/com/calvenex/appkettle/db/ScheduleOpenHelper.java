/*
 * Creates the local "schedule.db" database at version 1 with one table of per-user scheduled
 * entries: a time, a favorite name, and several switches and progress values.
 */
package com.calvenex.appkettle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScheduleOpenHelper extends SQLiteOpenHelper {

    public ScheduleOpenHelper(Context context) {
        super(context, "schedule.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Hour and minute are text; the switches and progress values are integers.
        db.execSQL("create table TB_SCHEDULE(_id integer primary key autoincrement, userid integer, hour text, min text, favoritename text, favoriteswitch integer, manualswitch integer, temprogress integer, btimerprogress integer, scheduleswitch integer, btimerswitch integer)");
    }

    /**
     * Empty, so a version bump leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
