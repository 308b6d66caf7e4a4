/*
 * Caches news body text by content id, together with the time it was saved, and drops stale
 * entries. The one shared instance creates the table if needed. When that instance is first built,
 * it deletes every row saved more than seven days before the current clock. Inserts replace by
 * content id, and lookups return the stored text or a sentinel.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NewsContentDbController{
	
	private final static String TAG = "NewsContentDbController";

    private static NewsContentDbController mInstance;
    
    public static final String TABLE_NAME = "news_detail";

    public static final String COLUMN_CONTENT_ID = "contentId";
    public static final String COLUMN_CONTENT_TEXT = "content";
    public static final String COLUMN_SAVE_TIME = "saveTime";
    
    /**
     * Seven days in milliseconds: 1000*3600*24*7 = 604,800,000, which still fits in int arithmetic
     * before it is widened to long.
     */
    private static long clearTimeInterval = 1000*3600*24*7; // 清除间隔

    // Database creation sql statement
    private static final String CREATE_TABLE_NEWS_CONTENT = "create table if not exists " 
            + TABLE_NAME
            + "(" 
            + COLUMN_CONTENT_ID + " TEXT PRIMARY KEY,"
            + COLUMN_CONTENT_TEXT + " TEXT,"
            + COLUMN_SAVE_TIME + " DOUBLE"
            + ");";
 
    private Context mContext;
    private DatabaseHelper mDbHelper;
    
    protected NewsContentDbController(Context context) {
        mContext = context;
        mDbHelper = new DatabaseHelper(context);
        mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_NEWS_CONTENT);
    	long currTime = System.currentTimeMillis();
		Log.i(TAG, "kbg, tmp:" + (currTime-clearTimeInterval));
		// The cutoff is concatenated into the where clause; with the clock at 1,000,000,000,000
		// ms, rows saved before 999,395,200,000 are removed. This purge runs only when the shared
		// instance is first built.
		mDbHelper.delete(TABLE_NAME, NewsContentDbController.COLUMN_SAVE_TIME + "<" + (currTime-clearTimeInterval), null);
    }

    public static synchronized NewsContentDbController getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new NewsContentDbController(context);
        }
        return mInstance;
    }
    
    /**
     * saveTime has to be in epoch milliseconds to match the System.currentTimeMillis comparison in
     * the constructor's purge; a content id that is already present is replaced.
     */
    public synchronized void insertContent (String contentId, String content, long saveTime) {
    	Log.d(TAG, "insertSingleEnjoy");
    	ContentValues values = new ContentValues();
    	values.put(NewsContentDbController.COLUMN_CONTENT_ID, contentId);
    	values.put(NewsContentDbController.COLUMN_CONTENT_TEXT, content);
    	values.put(NewsContentDbController.COLUMN_SAVE_TIME, saveTime);
    	mDbHelper.insertWithOnConflict(NewsContentDbController.TABLE_NAME, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    
    public synchronized String queryNewsContentByContentId (String contentId) {
    	Log.d(TAG, "kbg, queryNewsContentByContentId");
        Cursor cursor = mDbHelper.query(TABLE_NAME, null, COLUMN_CONTENT_ID + "=?",
        		new String[] { String.valueOf(contentId) }, null, null,null);
        // Callers receive "-1" when no row matches the id; the loop keeps the last row read,
        // though the primary key allows at most one.
        String result = "-1";
        if (cursor != null) {
            if(cursor.moveToFirst()) {
    			do {
    				result = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_TEXT));
    			} while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }
}
