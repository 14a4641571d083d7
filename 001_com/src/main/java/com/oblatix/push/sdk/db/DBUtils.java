/*
 * Keeps one shared instance over DBSqlHelper that records timestamps, checks whether a timestamp
 * is already stored and deletes rows older than a day. init or getInstance creates the instance,
 * and creating it prunes against the current clock. Each method opens the database, does one
 * operation and closes it again.
 */
package com.oblatix.push.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatix.push.sdk.utils.Logger;

public class DBUtils {
    public DBSqlHelper mDBSqlHelper;
    private static DBUtils mDButils;

    /**
     * 获取单例
     *
     * @param context
     * @return
     */
    public static DBUtils getInstance(Context context) {
        // Created lazily; the context from the first call is kept and contexts passed later are
        // ignored.
        if (mDButils == null) {
            mDButils = new DBUtils(context);
        }
        return mDButils;
    }

    public static void init(Context context) {

        if (mDButils == null) {
            mDButils = new DBUtils(context);
        }
    }

    public DBUtils(Context context) {
        if (mDBSqlHelper == null) {
            mDBSqlHelper = new DBSqlHelper(context);
        }
        // Pruning runs when the instance is built: with now at 1,000,000,000,000 ms, rows below
        // 999,913,600,000 are removed.
        deletTimestamp(System.currentTimeMillis());
    }

    public void addTimestamp(long timestamp) {
        ContentValues values = new ContentValues();
        values.put(DBSqlHelper.DB_TIMESTAMP, timestamp);
        Logger.d("DBUTILS", "dbtuils  timestamp addTimestamp  = " + timestamp);
        SQLiteDatabase db = mDBSqlHelper.getWritableDatabase();
        // A duplicate timestamp is rejected by the primary key, and insert reports -1 instead of
        // throwing.
        db.insert(DBSqlHelper.DB_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Only logs each stored value; it returns nothing and has no effect on the data.
     */
    public void getAllTimestamp() {
        Logger.d("DBUTILS", "dbtuils  timestamp getAllTimestamp");
        Cursor cursor = null;
        long timestamp = 0;
        SQLiteDatabase db = mDBSqlHelper.getReadableDatabase();
        try {
            // The ">0" condition skips zero and negative timestamps.
            cursor = db.query(DBSqlHelper.DB_TABLE_NAME, new String[]{DBSqlHelper.DB_TIMESTAMP},
                    DBSqlHelper.DB_TIMESTAMP
                            + ">?",
                    new String[]{String.valueOf(0)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    timestamp = cursor.getLong(cursor.getColumnIndex(DBSqlHelper.DB_TIMESTAMP));
                    Logger.d("DBUTILS", "dbtuils  getAllTimestamp   = " + timestamp);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public boolean getIsExist(long timestamp) {
        // Logs all stored rows first, then queries for an exact match.
        getAllTimestamp();
        Logger.d("DBUTILS", "dbtuils  timestamp getIsExist  = " + timestamp);
        boolean flag = false;
        Cursor cursor = null;
        SQLiteDatabase db = mDBSqlHelper.getReadableDatabase();
        try {
            cursor = db.query(DBSqlHelper.DB_TABLE_NAME, new String[]{DBSqlHelper.DB_TIMESTAMP},
                    DBSqlHelper.DB_TIMESTAMP
                            + "=?",
                    new String[]{String.valueOf(timestamp)}, null, null, null);
            if (cursor != null) {
                // True when any row equals the timestamp; a query exception leaves the result
                // false.
                if (cursor.getCount() > 0) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.d("DBUTILS", "dbtuils  timestamp getIsExist  = " + flag);
        return flag;
    }

    public void deletTimestamp(long currentTime) {
        // 1000*3600*24 is 86,400,000 ms, which fits in an int before being subtracted from the
        // long; a row exactly one day old is kept because the test is strictly "<".
        SQLiteDatabase db = mDBSqlHelper.getWritableDatabase();
        Logger.d("DBUTILS", "dbtuils  delete timestamp  = " + currentTime);
        // remove timestamps older than one day
        int count = db.delete(DBSqlHelper.DB_TABLE_NAME, DBSqlHelper.DB_TIMESTAMP + "<?",
                new String[]{String.valueOf(currentTime - (1000 * 3600 * 24))});
        Logger.d("DBUTILS", "delete  count = " + count);
        db.close();
    }
}
