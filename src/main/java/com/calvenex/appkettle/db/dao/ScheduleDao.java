/*
 * Stores and reads kettle schedule rows in the TB_SCHEDULE SQLite table through one shared
 * instance built on ScheduleOpenHelper. Each method opens a writable database and runs a single
 * insert, delete, update or query. It closes the database before returning, so no connection is
 * held between calls. Rows are keyed by the _id column. Both read methods map the eleven selected
 * columns to a Schedule by position, so the column arrays and the getInt/getString indexes must
 * stay in the same order.
 */
package com.calvenex.appkettle.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvenex.appkettle.bean.Schedule;
import com.calvenex.appkettle.db.ScheduleOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDao {
	public static final String SCHEDULE_TABLE_NAME = "TB_SCHEDULE";
	private ScheduleOpenHelper mOpenHelper;
	/**
	 * Lazily created shared instance, kept in a static field for the life of the process.
	 */
	private static ScheduleDao mDao = null;
	private Context ctx;

	private ScheduleDao(Context ctx) {
		mOpenHelper = new ScheduleOpenHelper(ctx);
		this.ctx = ctx;
	}

	/**
	 * The check and assignment are not synchronized, and only the first Context passed is kept.
	 * Contexts passed on later calls are ignored.
	 */
	public static ScheduleDao getInstance(Context ctx) {
		if (mDao == null) {
			mDao = new ScheduleDao(ctx);
		}
		return mDao;
	}

	/**
	 * Inserts a new row; _id is not supplied here, so the table's own key assignment decides it.
	 */
	public void insert(int userId, String hour, String min, String favoriteName, int favoriteSwitch,
			int manualSwitch, int temProgress, int btimerProgress, int scheduleSwitch,int btimerSwitch) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userid", userId);
		values.put("hour", hour);
		values.put("min", min);
		values.put("favoritename", favoriteName);
		values.put("favoriteswitch", favoriteSwitch);
		values.put("manualswitch", manualSwitch);
		values.put("temprogress", temProgress);
		values.put("btimerprogress", btimerProgress);
		values.put("scheduleswitch", scheduleSwitch);
		values.put("btimerswitch", btimerSwitch);
		db.insert(SCHEDULE_TABLE_NAME, null, values);
		db.close();
	}

	public void delete(int id) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The id is turned into a string selection argument; an id with no row deletes nothing and
		// raises no error.
		db.delete(SCHEDULE_TABLE_NAME, "_id = ?", new String[] { id + "" });
		db.close();
	}

	/**
	 * Overwrites every stored column of the row except userid, so a schedule's owner cannot be
	 * changed through this method.
	 */
	public void update(int id, String hour, String min, String favoriteName, int favoriteSwitch, 
			int manualSwitch, int temProgress, int btimerProgress, int scheduleSwitch,int btimerSwitch) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("hour", hour);
		values.put("min", min);
		values.put("favoritename", favoriteName);
		values.put("favoriteswitch", favoriteSwitch);
		values.put("manualswitch", manualSwitch);
		values.put("temprogress", temProgress);
		values.put("btimerprogress", btimerProgress);
		values.put("scheduleswitch", scheduleSwitch);
		values.put("btimerswitch", btimerSwitch);
		db.update(SCHEDULE_TABLE_NAME, values, "_id = ?",new String[] { id + "" });
		db.close();
	}

	public Schedule getSchedule(int id) {
		// A writable handle is opened even though this method only reads.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor cr = db.query(SCHEDULE_TABLE_NAME,
				new String[] { "_id", "userid", "hour", "min", "favoritename", "favoriteswitch",
						"manualswitch","temprogress","btimerprogress","scheduleswitch", "btimerswitch" },
				"_id = ?",
				new String[] { id+ "" },
				null, null, null);
		// The Schedule is created before the loop, so an id with no row returns an empty Schedule
		// rather than null. If several rows matched, the last one's values would remain.
		Schedule schedule = new Schedule();
		while (cr.moveToNext()) {
			schedule.setId(cr.getInt(0));
			schedule.setUserId(cr.getInt(1));
			schedule.setHour(cr.getString(2));
			schedule.setMin(cr.getString(3));
			schedule.setFavoriteName(cr.getString(4));
			schedule.setFavoriteSwitch(cr.getInt(5));
			schedule.setManualSwitch(cr.getInt(6));
			schedule.setTemperatureProgress(cr.getInt(7));
			schedule.setBrewtimerProgress(cr.getInt(8));
			schedule.setScheduleSwitch(cr.getInt(9));
			schedule.setBrewtimerSwitch(cr.getInt(10));
		}
		cr.close();
		db.close();
		return schedule;
	}

	public List<Schedule> getScheduleList() {
		List<Schedule> scheduleList = new ArrayList<Schedule>();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// With no selection and no ordering, every user's rows come back in whatever order SQLite
		// yields them. An empty table gives an empty list, never null.
		Cursor cr = db.query(SCHEDULE_TABLE_NAME, new String[] { "_id", "userid", "hour", "min",
				"favoritename", "favoriteswitch", "manualswitch","temprogress","btimerprogress","scheduleswitch", "btimerswitch" },
				null, null, null, null, null);
		while (cr.moveToNext()) {
			Schedule schedule = new Schedule();
			schedule.setId(cr.getInt(0));
			schedule.setUserId(cr.getInt(1));
			schedule.setHour(cr.getString(2));
			schedule.setMin(cr.getString(3));
			schedule.setFavoriteName(cr.getString(4));
			schedule.setFavoriteSwitch(cr.getInt(5));
			schedule.setManualSwitch(cr.getInt(6));
			schedule.setTemperatureProgress(cr.getInt(7));
			schedule.setBrewtimerProgress(cr.getInt(8));
			schedule.setScheduleSwitch(cr.getInt(9));
			schedule.setBrewtimerSwitch(cr.getInt(10));
			scheduleList.add(schedule);
		}
		cr.close();
		db.close();
		return scheduleList;
	}

}
