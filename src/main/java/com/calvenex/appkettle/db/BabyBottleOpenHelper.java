/*
 * Creates the local "babybottle.db" database at version 1 with a single table for per-user time
 * and progress entries with an on/off switch.
 */
package com.calvenex.appkettle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BabyBottleOpenHelper extends SQLiteOpenHelper {

    public BabyBottleOpenHelper(Context context) {
        super(context, "babybottle.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Hour and minute are kept as text, not as numbers.
        db.execSQL("create table TB_BABYBOTTLE(_id integer primary key autoincrement, userid integer, hour text, min text, progress integer, switch integer)");
    }

    /**
     * Empty, so raising the version would leave the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
