/*
 * Stores timestamped latitude/longitude fixes in a SQLite table and reads back the fixes whose
 * timestamp falls within one calendar day. The constructor hands its create-table statement to
 * DatabaseService and opens a writable database right away. That is why insertLocation and
 * queryLocationHistoryForDate can use the inherited database field without opening it first.
 * Timestamps are stored as strings from DateUtility and compared through SQLite's datetime().
 */
package com.melrenex.kiwao.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.melrenex.kiwao.util.DateUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends DatabaseService {
	public static final String DB_NAME = "HoverBoardI.db";
	private static final String LOCATION_TABLE_NAME = "LocationHistory";
	
	private static final String CreateLocationTableStatement = "create table if not exists " + LOCATION_TABLE_NAME + "  (" +
			"itemId INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"latitude REAL," +
			"longitude REALT, " +
			"creationTime DATETIME" +
			");";
	public DatabaseHelper(Context context, String name) {
		super(context, DB_NAME, 1, Arrays.asList(CreateLocationTableStatement));
		// Without this call the inherited database field stays null, and both methods below would
		// fail on first use.
		open();
	}
	
	public void insertLocation(LocationItem item) {
		ContentValues values = new ContentValues();
		// The stored time is when the row is written, not when the fix was taken.
		values.put("creationTime", DateUtility.dateToLongString(new Date()));
		values.put("latitude", item.getLatitude());
		values.put("longitude", item.getLongitude());
		
		database.insert(LOCATION_TABLE_NAME, null, values);
	}
	
	public List<LocationItem> queryLocationHistoryForDate(Date date) {
		List<LocationItem> itemList = new ArrayList<LocationItem>();
		Cursor cursor = null;
		try {
			String dateStr = DateUtility.dateToShortString(date);
			
			// Both bounds cover the whole day inclusively, from 00:00:00 to 23:59:59, and both
			// sides go through datetime() so they compare as normalized date-times.
			String whereClause = String.format("datetime(creationTime)>=datetime('%s') and datetime(creationTime)<=datetime('%s') ", dateStr + " 00:00:00", dateStr + " 23:59:59");
			cursor = database.query(LOCATION_TABLE_NAME, new String[]{ "itemId", "latitude", "longitude", "creationTime" }, whereClause.toString(),
					null, null, null, null, null);
			int rows = cursor.getCount();
			// The loop runs getCount() times, so an empty result skips it and returns an empty
			// list.
			cursor.moveToFirst();
			for (int i = 0; i < rows; i++) {
				LocationItem item = new LocationItem();
				// The indexes 0 to 3 follow the order of the projection array above.
				item.setItemId(cursor.getInt(0));
				item.setLatitude(cursor.getDouble(1));
				item.setLongitude(cursor.getDouble(2));
				item.setCreationTime(DateUtility.stringToLongDate(cursor.getString(3)));
				
				itemList.add(item);
				cursor.moveToNext();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		
		return itemList;
	}
}
