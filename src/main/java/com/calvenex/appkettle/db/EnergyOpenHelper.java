/*
 * Creates the local "energy.db" database at version 1 with one table that stores a price per user.
 */
package com.calvenex.appkettle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EnergyOpenHelper extends SQLiteOpenHelper {

    public EnergyOpenHelper(Context context) {
        super(context, "energy.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Price is stored as a real, so fractions are kept.
        db.execSQL("create table TB_ENERGY(_id integer primary key autoincrement, userid integer, price real)");
    }

    /**
     * Empty: a later version number would not change the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
