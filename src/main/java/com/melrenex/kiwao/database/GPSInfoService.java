/*
 * Maps GPSInfo objects to gpsinfo rows and back. insert and the deletes write rows. find and
 * getScrollData copy each cursor row into a new GPSInfo and close the cursor themselves.
 * getCursorScrollData and select instead return the open cursor, leaving its closing to the
 * caller.
 */
package com.melrenex.kiwao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes gpsinfo rows through one database handle opened in the constructor; insert and
 * the deletes by record close it, and each call opens it again when it was closed.
 */
public class GPSInfoService {
	 private DBOpenHelper dbOpenHelper;
	 private SQLiteDatabase db;
	/**
	 * 構造器。新GPSInfoServiceクラスの作成と初期化
	 * @param context
	 */
	 public GPSInfoService(Context context) {
		 dbOpenHelper = new DBOpenHelper(context);
		 // Opening here runs DBOpenHelper.onCreate on first use, so the table exists before any
		 // query.
		 db = dbOpenHelper.getWritableDatabase();
	 }
	/**
	 * データベースにGPS情報を永続化します
	 * @param gpsInfo
	 */
	 public void insert(GPSInfo gpsInfo) {
		 ContentValues values = new ContentValues();
		 // The "" + prefix turns a null field into the text "null" instead of a SQL NULL, e.g. a
		 // null location is stored as "null".
		 values.put("location", "" + gpsInfo.getLocation());
		 values.put("timeInterval", "" + gpsInfo.getTimeInterval());
		 values.put("distance", "" + gpsInfo.getDistance());
		 values.put("time", "" + gpsInfo.getTime());
		 values.put("topspeed", "" + gpsInfo.getTopspeed());
		 values.put("avgspeed", "" + gpsInfo.getAvgspeed());
		 db = dbOpenHelper.getWritableDatabase();
		 // The new row id returned by insert is not read, so gpsInfo.getId is left unchanged.
		 db.insert("gpsinfo", null, values);
		 db.close();
	 }

	 public void delete(Integer id) {
		 db = dbOpenHelper.getWritableDatabase();
		 // Removes at most one row because gpsinfoid is the primary key; a null id binds NULL, and
		 // gpsinfoid=NULL is never true, so nothing is deleted.
		 db.execSQL("delete from gpsinfo where gpsinfoid=?", new Object[]{id});
	 }
	 public void delete(GPSInfo gpsInfo) {
		 db = dbOpenHelper.getWritableDatabase();
		 // Removes every row with the same location text, not only this record; a null location
		 // matches the "null" text written by insert.
		 db.delete("gpsinfo", "location=?", new String[]{""+gpsInfo.getLocation()});
		 db.close();
	 }
	 public void deletea(GPSInfo gpsInfo) {
		 db = dbOpenHelper.getWritableDatabase();
		 // Same as delete(GPSInfo) but matches on timeInterval, again removing every row sharing
		 // that value.
		 db.delete("gpsinfo", "timeInterval=?", new String[]{""+gpsInfo.getTimeInterval()});
		 db.close();
	 }
	 public GPSInfo find(Integer id) {
			db = dbOpenHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from gpsinfo where gpsinfoid=?", new String[]{String.valueOf(id)});
			GPSInfo gpsInfo = null;
			// Returns null when no row has this id.
			if (cursor.moveToFirst()) {
				// Columns are found by name, so the order of select * columns does not matter.
				int gpsinfoid = cursor.getInt(cursor.getColumnIndex("gpsinfoid"));
				String location = cursor.getString(cursor.getColumnIndex("location"));
				String timeInterval = cursor.getString(cursor.getColumnIndex("timeInterval"));
				String distance = cursor.getString(cursor.getColumnIndex("distance"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String topspeed = cursor.getString(cursor.getColumnIndex("topspeed"));
				String avgspeed = cursor.getString(cursor.getColumnIndex("avgspeed"));
				
				gpsInfo = new GPSInfo(gpsinfoid, location, timeInterval,distance,time,topspeed,avgspeed);
			}
			cursor.close();
			return gpsInfo;
	 }
	 /**
	 * 指定範囲のGPS情報を取得します
	 * @return
	 */
	 public List<GPSInfo> getScrollData(int start, int count) {
		 List<GPSInfo> gpsInfos = new ArrayList<GPSInfo>();
		 db = dbOpenHelper.getWritableDatabase();
		 // LIMIT start,count skips start rows and returns at most count; e.g. start 20, count 10
		 // gives the 21st to 30th rows in the order SQLite yields, since there is no ORDER BY.
		 Cursor cursor = db.rawQuery("select * from gpsinfo limit ?,?", new String[]{String.valueOf(start), String.valueOf(count)});
		 // An empty result yields an empty list, never null.
		 while (cursor.moveToNext()) {
			 int gpsinfoid = cursor.getInt(cursor.getColumnIndex("gpsinfoid"));
			 String location = cursor.getString(cursor.getColumnIndex("location"));
			 String timeInterval = cursor.getString(cursor.getColumnIndex("timeInterval"));
			 String distance = cursor.getString(cursor.getColumnIndex("distance"));
			 String time = cursor.getString(cursor.getColumnIndex("time"));
			 String topspeed = cursor.getString(cursor.getColumnIndex("topspeed"));
			 String avgspeed = cursor.getString(cursor.getColumnIndex("avgspeed"));

			 gpsInfos.add(new GPSInfo(gpsinfoid, location, timeInterval, distance, time, topspeed, avgspeed));
		 }
		 cursor.close();
		 return gpsInfos;
	 }
	 public Cursor getCursorScrollData(int start, int count) {
		 db = dbOpenHelper.getWritableDatabase();
		 // Renames gpsinfoid to _id, the column name Android's CursorAdapter requires; avgspeed is
		 // not selected.
		 return db.rawQuery("select gpsinfoid as _id,location,timeInterval,distance,time,topspeed from gpsinfo limit ?,?", new String[]{String.valueOf(start), String.valueOf(count)});
	 }
	 public Cursor select() {
		 db = dbOpenHelper.getReadableDatabase();
		 // Every column of every row, in no set order.
		 return db.query("gpsinfo", null, null, null, null, null, null, null);
	 }

}
