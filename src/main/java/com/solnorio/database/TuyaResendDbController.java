/*
 * Keeps tuya drafts as (newsId, name) pairs in one SQLite table so they can be found and resent
 * later. One shared instance from getInstance creates the table if it is absent. insertContent
 * adds a pair, and the query methods list all names or look up the newsId for a name.
 * deleteDraftNewsIdByTuyaName removes pairs by name.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TuyaResendDbController {
	
	
	// table to record tuya drafts waiting to be resent.
	public static final String TABLE_NAME = "tuya_draft";
	
	// columns of table call "tuya_draft".
	public static final String COLUMN_NEWS_ID = "newsId";
	public static final String COLUMN_TUYA_NAME = "name";
	
	/**
	 * Neither column is a key or unique, so CONFLICT_REPLACE in insertContent has no row to
	 * replace, and the same pair can be stored more than once.
	 */
	private static final String CREATE_TABLE_TUYA_DRAFT = "create table if not exists " + TABLE_NAME
			+ "(" + COLUMN_NEWS_ID + " TEXT," + COLUMN_TUYA_NAME + " TEXT" +");";
	
	private DatabaseHelper mDbHelper;
	private Context mContext;
	private static final String TAG = "TuyaResendDbController";
	/**
	 * Set once by getInstance; later calls reuse it and ignore their context.
	 */
	private static TuyaResendDbController mInstance;	
	
	protected TuyaResendDbController(Context context) {
		mContext = context;
		mDbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		db.execSQL(TuyaResendDbController.CREATE_TABLE_TUYA_DRAFT);
		
	}
	
	public synchronized static TuyaResendDbController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TuyaResendDbController(context);
		}
		return mInstance;
	}
	
	/**
	 * Insert a tuya draft into database.
	 * @param newsId
	 * @param name
	 */
	public synchronized void insertContent(String newsId, String name) {
		
		Log.d(TAG, "insertSingleEnjoy");
		
		ContentValues cv = new ContentValues();
		cv.put(TuyaResendDbController.COLUMN_NEWS_ID, newsId);
		cv.put(TuyaResendDbController.COLUMN_TUYA_NAME, name);
		
		mDbHelper.insertWithOnConflict(
				TABLE_NAME, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
	}
	
	/**
	 * Query the names of all tuya drafts.
	 * @return
	 */
	public synchronized List<String> queryAllDraftTuyaName() {
		
		Log.d(TAG, "kbg, queryAllDraftTuyaName");
		
		// The returned list is never null. It is empty when no drafts are stored and may contain
		// repeated names.
		List<String> names = new ArrayList<String>();
		
		Cursor cursor = mDbHelper.query(TABLE_NAME, null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_TUYA_NAME));
				names.add(name);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return names;
	}
	
	/**
	 * Query a draft's newsId by tuya name, "-1" if none is found.
	 * @param name
	 * @return
	 */
	public synchronized String queryDraftNewsIdByTuyaName(String name) {
		
		Log.d(TAG, "kbg, queryDraftNewsIdByTuyaName");
		
		String newsId = "-1";
		
		// String.valueOf turns a null name into the text "null", so a null argument matches only
		// rows whose name is literally "null".
		Cursor cursor = mDbHelper.query(TABLE_NAME, null, COLUMN_TUYA_NAME + "=?", new String[] { String.valueOf(name) }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// The loop keeps overwriting newsId, so when several drafts share a name, the last row
			// visited wins. When none match, "-1" is returned.
			do {
				newsId = cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_ID));
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return newsId;
	}
	
	/**
	 * Delete drafts by tuya name.
	 * @param name
	 * @return
	 */
	public synchronized long deleteDraftNewsIdByTuyaName(String name) {
		
		Log.d(TAG, "kbg, deleteDraftNewsIdByTuyaName");
		
		// Removes every row with this name, whatever its newsId, and passes on the helper's delete
		// result.
		return mDbHelper.delete(TABLE_NAME, COLUMN_TUYA_NAME + "=?", new String[] { String.valueOf(name) });
	}
	
	

}
