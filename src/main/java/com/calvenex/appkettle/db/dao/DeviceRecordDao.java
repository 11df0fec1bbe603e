/*
 * Keeps device records in TB_DEVICE_RECORD, keyed by DeviceId, through the DbHelper instance
 * obtained in the constructor. One SQLiteDatabase handle is opened there and kept in a field;
 * every method closes it when done, so each method first reopens it if isOpen reports it closed.
 * All methods lock on the helper object, which serializes access among threads using that helper.
 * save replaces a device's row by deleting and reinserting it inside a transaction, while update
 * rewrites only its Data column.
 */
package com.calvenex.appkettle.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.appkettle.db.DbHelper;
import com.telbevan.telbevan.bean.DeviceItemBean;

import java.util.ArrayList;

/**
 * 表示设备在数据库表格的记录
 */
public class DeviceRecordDao {
    private DbHelper helper;

    /**
     * Shared by all methods and closed at the end of each one; the isOpen checks reopen it on the
     * next call.
     */
    private SQLiteDatabase db;

    public DeviceRecordDao(Context context) {
        super();
        helper = DbHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 获取所有保存设备记录
     */
    public ArrayList<DeviceItemBean> getAllDeviceRecord() {
        // Locking on the helper rather than on this object means separate DeviceRecordDao objects
        // holding the same helper instance still exclude each other.
        synchronized (helper) {
            if (!db.isOpen()) {
                db = helper.getWritableDatabase();
            }

            // Columns are later looked up by name with getColumnIndex, so the table's column order
            // does not matter here.
            Cursor cursor = db.rawQuery("select * from TB_DEVICE_RECORD", new String[]{});
            ArrayList<DeviceItemBean> datas = new ArrayList<DeviceItemBean>();
            while (cursor.moveToNext()) {
                DeviceItemBean info = new DeviceItemBean();
                info.setData(cursor.getString(cursor.getColumnIndex("Data")));
                info.setDeviceApName(cursor.getString(cursor.getColumnIndex("DeviceApName")));
                info.setDeviceId(cursor.getString(cursor.getColumnIndex("DeviceId")));
                info.setIp(cursor.getString(cursor.getColumnIndex("Ip")));
                info.setKey(cursor.getString(cursor.getColumnIndex("Key")));
                info.setLastProbeTime(cursor.getLong(cursor.getColumnIndex("LastProbeTime")));
                info.setMcutypeName(cursor.getString(cursor.getColumnIndex("McutypeName")));
                info.setMcuVersion(cursor.getString(cursor.getColumnIndex("McuVersion")));
                info.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
                // The online flags are not stored in the table, so every record loaded here starts
                // out with all three set to false.
                info.setRemoteOnline(false);
                info.setLocalOnline(false);
                info.setOnline(false);
                datas.add(info);
            }
            cursor.close();
            db.close();

            return datas;
        }
    }

    public boolean save(DeviceItemBean info) {
        synchronized (helper) {
            if (!db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            boolean result = true;
            // Delete and insert share one transaction, so if the insert fails the delete is rolled
            // back and the old row survives.
            db.beginTransaction();
            try {
                //先删除
                db.execSQL("delete from TB_DEVICE_RECORD where DeviceId=?", new Object[]{info.getDeviceId()});
                //插入数据
                db.execSQL("insert into TB_DEVICE_RECORD(Data, DeviceApName,DeviceId,Ip,Key,LastProbeTime,McutypeName,McuVersion,ServerIp,Version) values(?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{info.getData(), info.getDeviceApName(), info.getDeviceId(), info.getIp(),
                                info.getKey(), info.getLastProbeTime(), info.getMcutypeName(),
                                info.getMcuVersion(), info.getServerIp(), info.getVersion()});

                // Without this mark, endTransaction in the finally block rolls back both
                // statements.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // The finally block still ends the transaction, but this return skips the close
                // below, so the handle stays open and the next call's isOpen check reuses it.
                return false;
            } finally {
                db.endTransaction();
            }

            db.close();
            // result is never changed from true, so reaching this line means both statements
            // committed.
            return result;
        }
    }

    public boolean update(DeviceItemBean info) {
        synchronized (helper) {
            if (!db.isOpen()) {
                db = helper.getWritableDatabase();
            }

            boolean result = true;
            db.beginTransaction();
            try {
                // Only Data changes; if no row has this DeviceId nothing is updated, no exception
                // is thrown, and the method still returns true.
                db.execSQL("update TB_DEVICE_RECORD set Data=? where DeviceId=?",
                        new Object[]{info.getData(), info.getDeviceId()});

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
            }

            db.close();
            return result;
        }
    }

    public void delete(String deviceId) {
        synchronized (helper) {
            if (!db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            // Runs outside a transaction; a DeviceId with no row affects nothing.
            db.execSQL("delete from TB_DEVICE_RECORD where DeviceId=?", new Object[]{deviceId});
            db.close();
        }
    }
}
