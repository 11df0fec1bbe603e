/*
 * Saves energy price rows, each a user id and a double price, in TB_ENERGY through one shared
 * instance. Each method opens a writable database from the helper, performs a single operation
 * keyed by _id, and closes the database again before returning. Reads copy cursor columns into
 * EnergyPrice beans by position, following the projection order _id, userid, price.
 */
package com.calvenex.appkettle.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.appkettle.bean.EnergyPrice;
import com.calvenex.appkettle.db.EnergyOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class EnergyDao {
    private Context ctx;
    private EnergyOpenHelper mOpenHelper;
    public static final String ENERGY_TABLE_NAME = "TB_ENERGY";


    /**
     * Created on the first getInstance call and kept for the life of the process; later Context
     * arguments are ignored.
     */
    private static EnergyDao mDao = null;

    private EnergyDao(Context ctx){
        mOpenHelper = new EnergyOpenHelper(ctx);
        this.ctx = ctx;
    }
    public static EnergyDao getInstance(Context ctx){
        if (mDao == null){
            mDao = new EnergyDao(ctx);
        }
        return mDao;
    }

    /**
     * 增
     */
    public void insert(int userId, double price){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userId);
        contentValues.put("price", price);
        db.insert(ENERGY_TABLE_NAME, null,contentValues);
        // The _id assigned by the database is discarded, so callers see the new row only by
        // reading the list back.
        db.close();
    }

    /**
     * 删
     */
    public void delete(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete(ENERGY_TABLE_NAME, "_id = ?",new String[]{id + ""});
        db.close();
    }

    /**
     * 改
     */
    public void update(int id, double price){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("price", price);
        // Only price is rewritten; userid stays as inserted.
        db.update(ENERGY_TABLE_NAME, contentValues, "_id = ?",new String[]{id+""});
        db.close();
    }

    /**
     * 查
     */

    public EnergyPrice getEnergy(int id){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor cursor = db.query(ENERGY_TABLE_NAME, new String[]{"_id", "userid", "price"},
                "_id = ?", new String[]{id+""},null, null, null);
        // Returned even when no row matches, giving an EnergyPrice with default fields instead of
        // null.
        EnergyPrice energyPrice = new EnergyPrice();
        while (cursor.moveToNext()){
            energyPrice.setId(cursor.getInt(0));
            energyPrice.setUserId(cursor.getInt(1));
            energyPrice.setPrice(cursor.getDouble(2));
        }
        cursor.close();
        db.close();
        return energyPrice;
    }
    /**
     * 查
     */
    public List<EnergyPrice> getEnergyList(){
        List<EnergyPrice> energyList = new ArrayList<>();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Every row is read, with no filter on userid and no ordering.
        Cursor cursor = db.query(ENERGY_TABLE_NAME, new String[]{"_id", "userid", "price"},
                null, null,null, null, null);
        while (cursor.moveToNext()){
            EnergyPrice energyPrice = new EnergyPrice();
            energyPrice.setId(cursor.getInt(0));
            energyPrice.setUserId(cursor.getInt(1));
            energyPrice.setPrice(cursor.getDouble(2));
            energyList.add(energyPrice);
        }
        cursor.close();
        db.close();
        return energyList;
    }
}
