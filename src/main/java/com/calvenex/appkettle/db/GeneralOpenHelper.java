/*
 * Creates the local "general.db" database at version 1 with one table of per-user general
 * settings: switches, slider positions and a delay.
 */
package com.calvenex.appkettle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GeneralOpenHelper extends SQLiteOpenHelper {

    public GeneralOpenHelper(Context context) {
        super(context, "general.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three switches are integers, while the progress values and delay are reals.
        db.execSQL("create table TB_GENERAL(_id integer primary key autoincrement, userid integer, logoutprogress integer, temunitswitch integer, volunitswitch integer, temprogress real, keepwarmprogress real, volprogress real, delay real)");
    }

    /**
     * Empty, so upgrading leaves the table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
