/*
 * Persists bottle settings in TB_BABYBOTTLE: a user id, hour and minute strings, a progress value
 * and an on/off switch. A single shared instance serves all callers. Each method opens a writable
 * database from the helper, runs one insert, delete, update or query, and closes the database
 * before returning, so no handle outlives a call. Rows are addressed by _id, and reads copy cursor
 * columns into BabyBottle beans by position, following the order of each query's projection.
 */
package com.calvenex.appkettle.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.appkettle.bean.BabyBottle;
import com.calvenex.appkettle.db.BabyBottleOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BabyBottleDao {
    private Context ctx;
    private BabyBottleOpenHelper mOpenHelper;
    public static final String BABYBOTTLE_TABLE_NAME = "TB_BABYBOTTLE";


    /**
     * Created on the first getInstance call and reused afterwards, so the Context passed on that
     * first call is the one the helper keeps.
     */
    private static BabyBottleDao mDao = null;

    private BabyBottleDao(Context ctx){
        mOpenHelper = new BabyBottleOpenHelper(ctx);
        this.ctx = ctx;
    }
    public static BabyBottleDao getInstance(Context ctx){
        if (mDao == null){
            mDao = new BabyBottleDao(ctx);
        }
        return mDao;
    }

    /**
     * 增
     */
    public void insert(int userId, String hour, String min, int progress, int babyBottleSwitch){
        // The row id returned by db.insert is discarded, so a caller can find the new row only
        // through a later query.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userId);
        contentValues.put("hour", hour);
        contentValues.put("min", min);
        contentValues.put("progress", progress);
        contentValues.put("switch", babyBottleSwitch);
        db.insert(BABYBOTTLE_TABLE_NAME, null,contentValues);
        db.close();
    }

    /**
     * 删
     */
    public void delete(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The int id is turned into a string for the placeholder; an id with no row deletes
        // nothing and raises no error.
        db.delete(BABYBOTTLE_TABLE_NAME, "_id = ?",new String[]{id + ""});
        db.close();
    }

    /**
     * 改
     */
    public void update(int id, String hour, String min, int progress, int babyBottleSwitch){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("hour", hour);
        contentValues.put("min", min);
        contentValues.put("progress", progress);
        contentValues.put("switch", babyBottleSwitch);
        // userid is not in these values, so it stays as inserted; only hour, min, progress and
        // switch of the row with this _id are rewritten.
        db.update(BABYBOTTLE_TABLE_NAME, contentValues, "_id = ?",new String[]{id+""});
        db.close();
    }

    /**
     * 查
     */

    public BabyBottle getReminders(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(BABYBOTTLE_TABLE_NAME, new String[]{"_id", "userid", "hour", "min", "progress", "switch"},
                "_id = ?", new String[]{id+""},null, null, null);
        // The bean is created before the loop, so when no row matches, the caller gets a
        // BabyBottle with default field values rather than null; if several rows matched, the last
        // one read would win.
        BabyBottle babyBottle = new BabyBottle();
        while (cursor.moveToNext()){
            babyBottle.setId(cursor.getInt(0));
            babyBottle.setUserId(cursor.getInt(1));
            babyBottle.setHour(cursor.getString(2));
            babyBottle.setMin(cursor.getString(3));
            // Index 4 is the progress column because the projection lists _id, userid, hour, min,
            // progress, switch in that order; the value goes into the bean's temperature progress.
            babyBottle.setTemperatureProgress(cursor.getInt(4));
            babyBottle.setBabyBottleSwitch(cursor.getInt(5));
        }
        cursor.close();
        db.close();
        return babyBottle;
    }
    /**
     * 查
     */
    public List<BabyBottle> getBabyBottleList(){
        List<BabyBottle> babyBottleList = new ArrayList<>();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // No selection is given, so every row is returned, for all users, in whatever order the
        // database yields without ORDER BY.
        Cursor cursor = db.query(BABYBOTTLE_TABLE_NAME, new String[]{"_id", "userid", "hour", "min", "progress", "switch"},
                null, null,null, null, null);
        while (cursor.moveToNext()){
            // A fresh bean per row, so list entries share no state.
            BabyBottle babyBottle = new BabyBottle();
            babyBottle.setId(cursor.getInt(0));
            babyBottle.setUserId(cursor.getInt(1));
            babyBottle.setHour(cursor.getString(2));
            babyBottle.setMin(cursor.getString(3));
            babyBottle.setTemperatureProgress(cursor.getInt(4));
            babyBottle.setBabyBottleSwitch(cursor.getInt(5));
            babyBottleList.add(babyBottle);
        }
        cursor.close();
        db.close();
        return babyBottleList;
    }
}
