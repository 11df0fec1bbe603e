/*
 * Stores user accounts (username, email, password) in TB_USER through one shared instance. Each
 * operation opens a writable database and closes it afterwards. Rows are addressed by the username
 * column rather than a numeric id, so delete and update affect every row with that name.
 */
package com.calvenex.appkettle.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.appkettle.bean.KettleUser;
import com.calvenex.appkettle.db.KettleUserOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class KettleUserDao {
    private Context ctx;
    private KettleUserOpenHelper mOpenHelper;
    public static final String USER_TABLE_NAME = "TB_USER";


    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static KettleUserDao mDao = null;

    private KettleUserDao(Context ctx){
        mOpenHelper = new KettleUserOpenHelper(ctx);
        this.ctx = ctx;
    }

    public static KettleUserDao getInstance(Context ctx){
        if (mDao == null){
            mDao = new KettleUserDao(ctx);
        }
        return mDao;
    }

    /**
     * 增
     */
    public void insert(String username, String email, String password){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", username);
        contentValues.put("email", email);
        contentValues.put("password", password);
        db.insert(USER_TABLE_NAME, null,contentValues);
        db.close();
    }

    /**
     * 删
     */
    public void delete(String username){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Deletes all rows with this exact username; a name with no row changes nothing.
        db.delete(USER_TABLE_NAME, "username = ?",new String[]{username});
        db.close();
    }

    /**
     * 改
     */
    public void update(String username, String email, String password){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("email", email);
        contentValues.put("password", password);
        // The username is the lookup key and is not among the new values, so it cannot be changed
        // here; only email and password are rewritten.
        db.update(USER_TABLE_NAME, contentValues, "username = ?",new String[]{username});
        db.close();
    }

    /** 查 */
    public List<KettleUser> getUserList(){
        List<KettleUser> userList = new ArrayList<>();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Only username and password are projected, so the returned beans carry no email or id.
        Cursor cursor = db.query(USER_TABLE_NAME, new String[]{"username", "password"},
                null, null,null, null, null);
        while (cursor.moveToNext()){
            KettleUser kettleUser = new KettleUser();
            kettleUser.setUserName(cursor.getString(0));
            kettleUser.setPassword(cursor.getString(1));
            userList.add(kettleUser);
        }
        cursor.close();
        db.close();
        return userList;
    }

}
