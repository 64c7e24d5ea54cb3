/*
 * Keeps ReportData rows in a SQLite table in ubap.db, so pending data outlives the process. A row
 * is saved with its own status. It can later be found by id, or as the newest row of a type, and
 * completed by update, which also sets status 1. Rows are listed in insertion order and deleted by
 * id. Every public method is synchronized on the helper instance, so calls from different threads
 * run one at a time.
 */
package com.zendetro.ubap.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上报数据的本地存储（SQLite）
 */
public class ReportDataDao extends SQLiteOpenHelper {

    private static final String TABLE = "ubap_report_data";

    public ReportDataDao(Context context) {
        // Passing the application context keeps the helper from holding on to the caller's
        // activity or service context.
        super(context.getApplicationContext(), "ubap.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // seq is an autoincrement key that records insertion order: getAll sorts by it ascending
        // and findOne sorts by it descending. Because id is UNIQUE, saving a second row with an
        // existing id makes insert return -1 without throwing, and the first row stays.
        db.execSQL("CREATE TABLE " + TABLE + " (seq INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, content TEXT,"
                + " type INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 删除没有内容的数据
     */
    public synchronized void deleteUncerrectData() {
        getWritableDatabase().delete(TABLE, "content IS NULL OR content = ''", null);
    }

    /**
     * @param status -1为全部数据，否则为该状态的数据（1：可上报）
     */
    public synchronized List<ReportData> getAll(int status) {
        Cursor cursor;
        // -1 selects every row; any other value filters by status. An unmatched status yields an
        // empty list, never null.
        if (status == -1) {
            cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "seq");
        } else {
            cursor = getReadableDatabase().query(TABLE, null, "status = ?",
                    new String[] { String.valueOf(status) }, null, null, "seq");
        }
        List<ReportData> list = new ArrayList<ReportData>();
        while (cursor.moveToNext()) {
            list.add(read(cursor));
        }
        cursor.close();
        return list;
    }

    public synchronized void save(ReportData reportData) {
        ContentValues values = new ContentValues();
        values.put("id", reportData.getId());
        values.put("content", reportData.getContent());
        values.put("type", reportData.getType());
        values.put("status", reportData.getStatus());
        // The row id returned by insert, or -1 when the UNIQUE id already exists, is not used
        // here.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 该类型最近保存的一条数据
     */
    public synchronized ReportData find(int type) {
        // Example: if rows with seq 4 and 9 both have type 3, find(3) returns the seq 9 row. It
        // returns null when no row has the type.
        return findOne("type = ?", String.valueOf(type));
    }

    public synchronized ReportData findById(String id) {
        return findOne("id = ?", id);
    }

    /**
     * 补全数据（关闭时间、时长、事件轨迹）后保存，数据即可上报
     */
    public synchronized void update(ReportData reportData) {
        // Only content and status are written; id, type and seq stay as stored. Status becomes 1
        // whatever the object holds, and if no row has this id nothing changes.
        ContentValues values = new ContentValues();
        values.put("content", reportData.getContent());
        values.put("status", 1);
        getWritableDatabase().update(TABLE, values, "id = ?", new String[] { reportData.getId() });
    }

    public synchronized void delete(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[] { id });
    }

    private ReportData findOne(String where, String arg) {
        // Ordering by seq descending with a limit of "1" reads at most the newest matching row.
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, new String[] { arg }, null, null,
                "seq DESC", "1");
        // moveToFirst is false on an empty cursor, so no match gives null.
        ReportData reportData = cursor.moveToFirst() ? read(cursor) : null;
        cursor.close();
        return reportData;
    }

    private ReportData read(Cursor cursor) {
        ReportData reportData = new ReportData();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // table must keep these four column names.
        reportData.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        reportData.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        reportData.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        reportData.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        return reportData;
    }
}
