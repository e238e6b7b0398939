/*
 * Keeps notification records in a local SQLite table, notify_data, where each row holds a
 * notify_val text, a mac text and an auto-incremented ID. Callers add rows with datInsert and read
 * them newest first with getNotifyList. They can count rows with getCount and remove either every
 * row or only the oldest one. The schema is version 1, and an upgrade drops and rebuilds the table
 * without copying any rows across.
 */
package com.pelvonex.smatrack_v2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class database extends SQLiteOpenHelper {
    public database(Context context) {
        // Version 1: raising this number triggers onUpgrade, which throws away every stored row.
        super(context, "notify.db", null, 1);
    }
    /**
     * Column names shared by datInsert and getNotifyList, so writes and reads use the same keys.
     */
    String notify_val = "notify_val";
    String mac="mac";
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps IDs rising and does not reuse deleted ones, so the lowest ID is
        // always the oldest remaining row.
        db.execSQL("CREATE TABLE notify_data(ID INTEGER PRIMARY KEY AUTOINCREMENT,notify_val TEXT,mac TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notify_data");
        onCreate(db);
    }

    public boolean datInsert(String notify_val1,String mac1) {
        long result;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(notify_val, notify_val1);
        contentValues.put(mac, mac1);
        // insert returns -1 on failure instead of throwing, so the method returns true only when a
        // row was written.
        result = db.insert("notify_data", null, contentValues);
        return result!=-1;
    }

    public void delete()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from notify_data");
    }

    public void deleteTopRow()
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The subquery picks the single lowest ID, the oldest row; on an empty table it
            // selects nothing and nothing is deleted.
            db.execSQL("delete from notify_data where ID in (select ID from notify_data order by id limit 1)");
            db.close();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int getCount() {
        // Stays 0 if the query throws, so an error reads the same as an empty table.
        int icount=0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM "+ "notify_data", null);
            if(cursor!=null)
            {
                icount= cursor.getCount();
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return icount;
    }

    public List<notify> getNotifyList() {

        List<notify> datalist;
        datalist = new ArrayList<>();
        notify mylist;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Descending ID order puts the most recently inserted row first.
            Cursor cur = db.rawQuery("SELECT * FROM " + "notify_data"  + " order by ID desc", null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        mylist = new notify();

                        mylist.msg = (cur.getString(cur.getColumnIndex(notify_val)));
                        // The mac column's value goes into the time field of each entry.
                        mylist.time = (cur.getString(cur.getColumnIndex(mac)));

                        datalist.add(mylist);
                    } while (cur.moveToNext());

                    cur.close();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null; after an error it holds whatever rows were read before the failure, possibly
        // none.
        return datalist;
    }


}
