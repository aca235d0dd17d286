/*
 * Keeps three SQLite tables of bookmarks, search terms and browsing history behind one helper
 * shared per application context. Each update deletes any row with the same key (URL or search
 * text) and inserts a fresh one. The autoincrement ID therefore grows, and ID-descending reads put
 * the newest entry first. Queries run on the calling thread; only the listener call is posted to
 * the main looper. Bookmark and history reads go through readMaps, which depends on select *
 * returning columns in table order.
 */
package com.melsanor.douhaobrowser.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.melsanor.douhaobrowser.net.bean.QueryItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 本地数据库：书签 collectionTB、搜索记录 queryTB、浏览历史 historyTB
 * 查询结果在调用返回后于主线程回调
 */
public class DaintyDBHelper extends SQLiteOpenHelper {

    /**
     * Shared instance, replaced by getDaintyDBHelper whenever a different application context is
     * passed in.
     */
    private static DaintyDBHelper mHelper;
    private final Context mContext;
    /**
     * Main-looper handler that delivers every search result, even when the search itself ran on a
     * worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnSearchCollectionTableListener {
        void onResult(ArrayList<Map<String, Object>> mCollectionData);
    }

    public interface OnSearchQueryTableListener {
        void onResult(ArrayList<QueryItemBean> mQueryData);
    }

    public interface OnSearchHistoryTableListener {
        void onResult(ArrayList<Map<String, Object>> mHistoryData);
    }

    private DaintyDBHelper(Context context) {
        // Database file dainty.db at schema version 1; SQLiteOpenHelper runs onCreate only when
        // the file does not exist yet.
        super(context, "dainty.db", null, 1);
        mContext = context;
    }

    // 每个 Application 一个实例
    public static synchronized DaintyDBHelper getDaintyDBHelper(Context context) {
        // Normalising to the application context means the shared helper never holds an Activity.
        // The check below compares contexts by identity.
        Context app = context.getApplicationContext();
        if (mHelper == null || mHelper.mContext != app) {
            mHelper = new DaintyDBHelper(app);
        }
        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the key order readMaps relies on: collectionTB maps to id,
        // name, url, icon, time, and historyTB to id, name, url, time.
        db.execSQL("create table collectionTB (collectionID integer primary key autoincrement, collectionNAME text, collectionURL text, collectionICON text, collectionTIME text)");
        // queryTB stores its time as integer milliseconds, while the other two tables store
        // formatted text.
        db.execSQL("create table queryTB (queryID integer primary key autoincrement, queryNAME text, queryTIME integer)");
        db.execSQL("create table historyTB (historyID integer primary key autoincrement, historyNAME text, historyURL text, historyTIME text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String now() {
        // Produces 19-character text with the time to the second; text in this fixed-width form
        // sorts in time order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // 加入书签，同一网址只留一条
    public void updateCollectionTable(String icon, String url, String name) {
        SQLiteDatabase db = getWritableDatabase();
        // Removing the old row first keeps one bookmark per URL and gives the re-added one a
        // higher ID, so it moves to the top of searchCollectionTable.
        db.delete("collectionTB", "collectionURL=?", new String[]{url});
        ContentValues values = new ContentValues();
        values.put("collectionNAME", name);
        values.put("collectionURL", url);
        values.put("collectionICON", icon);
        values.put("collectionTIME", now());
        db.insert("collectionTB", null, values);
    }

    // 全部书签，新的在前
    public void searchCollectionTable(OnSearchCollectionTableListener listener) {
        ArrayList<Map<String, Object>> list = readMaps("select * from collectionTB order by collectionID desc", "id", "name", "url", "icon", "time");
        // The query has already finished here; posting only defers the listener. When called on
        // the main thread, the result therefore arrives after this method returns.
        mHandler.post(() -> listener.onResult(list));
    }

    // 搜索记录：isDelete 为 false 时加入或刷新时间，为 true 时删除
    public void updateQueryTable(String name, boolean isDelete) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps search terms unique. With isDelete false, a repeated term is
        // reinserted with a new ID and the current time.
        db.delete("queryTB", "queryNAME=?", new String[]{name});
        if (!isDelete) {
            ContentValues values = new ContentValues();
            values.put("queryNAME", name);
            values.put("queryTIME", System.currentTimeMillis());
            db.insert("queryTB", null, values);
        }
    }

    // 按传入的 sql 查询搜索记录
    public void searchQueryTable(String sql, OnSearchQueryTableListener listener) {
        ArrayList<QueryItemBean> list = new ArrayList<>();
        // sql must return the queryID, queryNAME and queryTIME columns, because getColumnIndex
        // gives -1 for a missing column and the getters below then throw.
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(new QueryItemBean(cursor.getInt(cursor.getColumnIndex("queryID")),
                    cursor.getString(cursor.getColumnIndex("queryNAME")),
                    cursor.getString(cursor.getColumnIndex("queryTIME"))));
        }
        cursor.close();
        mHandler.post(() -> listener.onResult(list));
    }

    // 记录浏览过的网页，同一网址只留最新一条
    public void updateHistoryTable(String name, String url) {
        SQLiteDatabase db = getWritableDatabase();
        // Same delete-then-insert as bookmarks: revisiting a URL moves it to the top of
        // searchHistoryTable and refreshes its title and time.
        db.delete("historyTB", "historyURL=?", new String[]{url});
        ContentValues values = new ContentValues();
        values.put("historyNAME", name);
        values.put("historyURL", url);
        values.put("historyTIME", now());
        db.insert("historyTB", null, values);
    }

    // 浏览历史，新的在前
    public void searchHistoryTable(OnSearchHistoryTableListener listener) {
        ArrayList<Map<String, Object>> list = readMaps("select * from historyTB order by historyID desc", "id", "name", "url", "time");
        mHandler.post(() -> listener.onResult(list));
    }

    // 按列顺序读成 Map，第一列为 id
    private ArrayList<Map<String, Object>> readMaps(String sql, String... keys) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            // Column 0 is read as an int because both tables start with their integer ID. Every
            // later column is read as a string in key order, so keys must match the table's column
            // count and order.
            map.put(keys[0], cursor.getInt(0));
            for (int i = 1; i < keys.length; i++) {
                map.put(keys[i], cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    // 删除表中记录，where 为空时清空，sql 按传入执行
    public void deleteTableItem(String table, String where) {
        // where is appended after a space and must carry its own keyword. For example, table
        // historyTB with where "where historyID=3" runs delete from historyTB where historyID=3; a
        // null where deletes every row.
        getWritableDatabase().execSQL("delete from " + table + (where == null ? "" : " " + where));
    }
}
