/*
 * Creates the local "user.db" database at version 1 with a single user table of name, email and
 * password.
 */
package com.calvenex.appkettle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KettleUserOpenHelper extends SQLiteOpenHelper {

    public KettleUserOpenHelper(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint, so the same user can be stored more than once.
        db.execSQL("create table TB_USER(username text, email text, password text)");
    }

    /**
     * Empty: nothing changes on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
