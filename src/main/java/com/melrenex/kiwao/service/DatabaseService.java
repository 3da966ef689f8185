/*
 * Wraps SQLiteOpenHelper so that a subclass supplies only a file name, a version and the CREATE
 * statements to run. The inner helper runs those statements when the database file is first
 * created. A caller must call open() before using the protected database field. close() nulls both
 * the database and the helper, so open() cannot be used again after it.
 */
package com.melrenex.kiwao.service;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DatabaseService {
    private DatabaseHelper databaseHelper;
    /**
     * Kept because the helper reads it later in onCreate, during the first open() of a new file
     * rather than here in the constructor.
     */
    private List<String> createTableStatement;
    protected SQLiteDatabase database;

    public DatabaseService(Context context, String name, int version, List<String> createTable)
    {
        createTableStatement = createTable;
        databaseHelper = new DatabaseHelper(context, name, null, version);
    }

    public void open() {
        this.database = databaseHelper.getWritableDatabase();
    }

    /**
     * Opens the file directly, bypassing the helper, so the CREATE statements are never run for
     * it.
     */
    public void open(String fileName) {
        this.database = SQLiteDatabase.openOrCreateDatabase(fileName, null);
    }

    public void close() {
        if (null != this.database) {
            this.database.close();
            this.database = null;
        }

        if (null != this.databaseHelper) {
            this.databaseHelper.close();
            this.databaseHelper = null;
        }
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The try wraps the whole loop, so the first failing statement stops the rest, and the
            // error is only printed.
            try {
                for (String sql : createTableStatement) {
                    db.execSQL(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}
