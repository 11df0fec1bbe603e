/*
 * Opens "device.db" through one lazily created, shared instance and creates the device record
 * table on first use.
 */
package com.calvenex.appkettle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the saved device records (TB_DEVICE_RECORD); one instance for the app.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static DbHelper mInstance;

    private DbHelper(Context context) {
        super(context, "device.db", null, 1);
    }

    /**
     * Synchronized so that two threads can't each create their own helper; only the application
     * context is passed in.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DbHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key, so duplicate device rows are not rejected.
        db.execSQL("create table TB_DEVICE_RECORD(Data text, DeviceApName text, DeviceId text, Ip text, Key text, LastProbeTime integer, McutypeName text, McuVersion text, ServerIp text, Version text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
