/*
 * Opens a version 1 SQLite database named push_timestamp.db that holds a single table of
 * timestamps.
 */
package com.oblatix.push.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSqlHelper extends SQLiteOpenHelper {
    protected static String name = "push_timestamp.db";

    protected static final String DB_TIMESTAMP = "timestamp";
    protected static final String DB_TABLE_NAME = "push_timestamp";
    protected static int version = 1;

    public DBSqlHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key makes a second insert of the same timestamp fail, so insert returns -1
        // instead of adding a duplicate.
        String sql = "create table if not exists push_timestamp(timestamp LONG PRIMARY KEY)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
