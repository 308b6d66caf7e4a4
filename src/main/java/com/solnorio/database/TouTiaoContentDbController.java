/*
 * Keeps text in a local SQLite table keyed by a unique content id, through one shared instance.
 * The first getInstance call builds that instance and makes sure the table exists. insertContent
 * then writes or overwrites text by id, and queryTouTiaoContentByContentId reads it back, or "-1"
 * when the id is absent.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 *  按contentId缓存内容的本地数据库表
 */
public class TouTiaoContentDbController {
	
	public static final String COLUMN_CONTENT_ID = "contentId";
	public static final String COLUMN_CONTENT_TEXT = "content";
	
	public static final String TABLE_NAME = "toutiao_content";
	private static final String TAG = "TouTiaoContentDbController";
	
	private static TouTiaoContentDbController mInstance = null;
	private Context mContext;
	private DatabaseHelper mDbHelper;

	// contentId   主键， 不可重复
	private static final String CREATE_TABLE_TOUTIAO_CONTENT ="create table if not exists "
			+ TABLE_NAME +"(" + COLUMN_CONTENT_ID + " TEXT PRIMARY KEY," +
					COLUMN_CONTENT_TEXT + " TEXT" + ");";
	
	protected TouTiaoContentDbController(Context context){
		this.mContext = context;
		mDbHelper = new DatabaseHelper(context);
		// Creating the table here means insert and query never run against a missing table; "if
		// not exists" makes this harmless when the table is already there.
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_TOUTIAO_CONTENT);
	}
	
	/**
	 * The instance is created once and then kept, so only the Context from the first call is used;
	 * later Contexts are ignored.
	 */
	public static synchronized TouTiaoContentDbController getInstance(Context context) {
		if(mInstance == null)
			mInstance = new TouTiaoContentDbController(context);
		return mInstance;
	}
	
	public synchronized void insertContent(String id, String content){
		Log.d(TAG, "insertContent");
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_CONTENT_ID, id);
		initialValues.put(COLUMN_CONTENT_TEXT, content);
		// CONFLICT_REPLACE asks that an insert with an existing id replace that row rather than
		// fail, so each id keeps only its latest text.
		mDbHelper.insertWithOnConflict(TABLE_NAME, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public synchronized String queryTouTiaoContentByContentId(String contentId){
		Log.d(TAG, "kbg, queryTouTiaoContentByContentId");
		String[] columns = null;
		String where = COLUMN_CONTENT_ID + "=?";
		// String.valueOf of a null id gives the text "null", so a null argument looks up that
		// literal key instead of throwing.
		Cursor cursor = mDbHelper.query(TABLE_NAME, columns, where, new String[]{String.valueOf(contentId)}, null, null, null);
		// Sentinel for "no row found"; a row whose content is null yields null, not "-1".
		String result = "-1";
		if(cursor != null && cursor.moveToFirst()) {
			// The id is the primary key, so at most one row matches; the loop keeps the last row
			// read.
			do{
				int contentIndex = cursor.getColumnIndex(COLUMN_CONTENT_TEXT);
				result = cursor.getString(contentIndex);
			}while(cursor.moveToNext());	
		}
		if(cursor != null) {
			cursor.close();
		}
		return result;
	}
}
