/*
 * Keeps general settings in TB_GENERAL: a logout progress, temperature and volume unit switches,
 * and temperature, keep-warm, volume and delay values. One shared instance opens a writable
 * database for each call and closes it before returning. insert and delete work on _id, but update
 * and getGeneral match the userid column, so their int argument is a user id; getGeneralList reads
 * every row. Cursor columns are copied into General beans by position in each projection.
 */
package com.calvenex.appkettle.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.calvenex.appkettle.bean.General;
import com.calvenex.appkettle.db.GeneralOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class GeneralDao {
    private Context ctx;
    private GeneralOpenHelper mOpenHelper;
    public static final String GENERAL_TABLE_NAME = "TB_GENERAL";


    /**
     * Created on the first getInstance call and reused afterwards, keeping the first Context it
     * was given.
     */
    private static GeneralDao mDao = null;

    private GeneralDao(Context ctx){
        mOpenHelper = new GeneralOpenHelper(ctx);
        this.ctx = ctx;
    }
    public static GeneralDao getInstance(Context ctx){
        if (mDao == null){
            mDao = new GeneralDao(ctx);
        }
        return mDao;
    }

    /**
     * 增
     */
    public void insert(int userId, int logOutProgress, int temUnitSwitch, int volUnitSwitch, double temProgress,
                       double keepWarmProgress, double volProgress, double delay){
        // The database assigns _id and the returned id is discarded; callers later reach the row
        // through its userid.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userId);
        contentValues.put("logoutprogress", logOutProgress);
        contentValues.put("temunitswitch", temUnitSwitch);
        contentValues.put("volunitswitch", volUnitSwitch);
        contentValues.put("temprogress", temProgress);
        contentValues.put("keepwarmprogress", keepWarmProgress);
        contentValues.put("volprogress", volProgress);
        contentValues.put("delay", delay);
        db.insert(GENERAL_TABLE_NAME, null,contentValues);
        db.close();
    }




    /**
     * 删
     */
    public void delete(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Matches _id, unlike update and getGeneral, which match userid.
        db.delete(GENERAL_TABLE_NAME, "_id = ?",new String[]{id + ""});
        db.close();
    }

    /**
     * 改
     */
    @Nullable
    public void update(int id, int logOutProgress, int temUnitSwitch, int volUnitSwitch, double temProgress,
                       double keepWarmProgress, double volProgress, double delay){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("logoutprogress", logOutProgress);
        contentValues.put("temunitswitch", temUnitSwitch);
        contentValues.put("volunitswitch", volUnitSwitch);
        contentValues.put("temprogress", temProgress);
        contentValues.put("keepwarmprogress", keepWarmProgress);
        contentValues.put("volprogress", volProgress);
        contentValues.put("delay", delay);
        // The where clause tests userid, so id here is a user id; every row with that userid gets
        // the new values, and a user with no row gets none, because nothing is inserted here.
        db.update(GENERAL_TABLE_NAME, contentValues, "userid = ?",new String[]{id+""});
        db.close();
    }

    /**
     * 查
     */

    public General getGeneral(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(GENERAL_TABLE_NAME, new String[]{"_id", "userid", "logoutprogress", "temunitswitch",
                        "volunitswitch", "temprogress", "keepwarmprogress", "volprogress", "delay"},
                "userid = ?", new String[]{id+""},null, null, null);
        // Starts as null and stays null when the user has no row, so callers must check for null;
        // the single-row reads in the other DAOs return an empty bean instead.
        General general = null;
        while (cursor.moveToNext()){
            // A new bean is made for each matching row, so with several rows for one userid, the
            // last row read is the one returned.
            general = new General();
            general.setId(cursor.getInt(0));
            general.setUserId(cursor.getInt(1));
            general.setLogoutProgress(cursor.getInt(2));
            // The unit switch columns are read as ints, while indexes 5 to 8 are read as doubles,
            // matching the types insert stores.
            general.setTempCTag(cursor.getInt(3));
            general.setVolMlTag(cursor.getInt(4));
            general.setTemperatureProgress(cursor.getDouble(5));
            general.setKeepWarmProgress(cursor.getDouble(6));
            general.setVolProgress(cursor.getDouble(7));
            general.setDelay(cursor.getDouble(8));
        }
        cursor.close();
        db.close();
        return general;
    }

    /**
     * 查
     */
    public List<General> getGeneralList(){
        List<General> generalList = new ArrayList<>();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // No selection, so settings rows for all users are returned in database order.
        Cursor cursor = db.query(GENERAL_TABLE_NAME, new String[]{"_id", "userid", "logoutprogress", "temunitswitch",
                "volunitswitch", "temprogress", "keepwarmprogress", "volprogress", "delay"},
                null, null,null, null, null);
        while (cursor.moveToNext()){
            General general = new General();
            general.setId(cursor.getInt(0));
            general.setUserId(cursor.getInt(1));
            general.setLogoutProgress(cursor.getInt(2));
            general.setTempCTag(cursor.getInt(3));
            general.setVolMlTag(cursor.getInt(4));
            general.setTemperatureProgress(cursor.getDouble(5));

            general.setKeepWarmProgress(cursor.getDouble(6));
            general.setVolProgress(cursor.getDouble(7));
            general.setDelay(cursor.getDouble(8));
            generalList.add(general);
        }
        cursor.close();
        db.close();
        return generalList;
    }

}
