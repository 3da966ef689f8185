/*
 * Creates the local SQLite database file at version 1 with a single gpsinfo table, an
 * autoincrement integer key plus six text-typed columns; onUpgrade is empty, so raising the
 * version leaves the existing table unchanged.
 */
package com.melrenex.kiwao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{
	//コンストラクタ
	public DBOpenHelper(Context context) {
		super(context, "gps_tomoloo.db", null, 1);
	}
	/**
	 * このメソッドはデーターベースが作成されるときに呼ばれます
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes this a no-op when the table is already in the file.
		db.execSQL("CREATE TABLE IF NOT EXISTS gpsinfo (gpsinfoid integer primary key autoincrement, location varchar, timeInterval varchar,distance varchar,time varchar,topspeed varchar,avgspeed varchar)"); 
	}
	/**
	 * このメソッドはデーターベースをアップグレードしなければならないときに呼ばれます。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
