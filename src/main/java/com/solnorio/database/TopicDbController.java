/*
 * Caches a topic list and its paging state in two SQLite tables so they can be reloaded later. One
 * shared instance, built on the first getInstance call, creates both tables if they are absent and
 * then serves synchronized calls. insertTopicListByType writes the topics in one transaction, and
 * insertTopicListInfo stores a single paging row. The query methods read both back into model
 * objects, and deleteAllTopic empties the topic table only. Writes and reads share the column
 * constants below, so each name must match on both paths.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnorio.model.TopicContentEntity;
import com.solnorio.model.TopicContentInfoEntity;

import java.util.List;

public class TopicDbController {
	
	// tables to record the topic list and its paging information.
	public static final String TABLE_NAME_TOPIC_LIST = "main_topic_list";
	/**
	 * Holds the paging state; this class only ever writes one row to it, under the key "topic".
	 */
	public static final String TABLE_NAME_TOPIC_INFO = "main_topic_info";
	
	// columns of table call "main_topic_list".
	public static final String COLUMN_TOPIC_ID = "newsId";
	public static final String COLUMN_TOPIC_CONTENT_ID = "contentId";
	/**
	 * Written from and read back into the entity's haveSeen value.
	 */
	public static final String COLUMN_TOPIC_COUNT_CLICK = "countClick";
	public static final String COLUMN_STAR_NAME = "starName";
	public static final String COLUMN_TOPIC_TIME = "newsTime";
	public static final String COLUMN_TOPIC_TYPE = "topicType";
	public static final String COLUMN_TOPIC_PHOTO_ALT = "photoAlt";
	public static final String COLUMN_TOPIC_PHOTO_URI = "photoUri";
	public static final String COLUMN_STAR_ID = "starId";
	public static final String COLUMN_STAR_PHOTO = "starPhoto";
	public static final String COLUMN_TOPIC_TITLE = "title";
	public static final String COLUMN_TOPIC_NUM = "topicNum";
	public static final String COLUMN_SHOW_TYPE = "showType";
	public static final String COLUMN_TUYA_LIST = "graffitiList";
	public static final String COLUMN_TUYA_NUM = "graffitiNum";
	public static final String COLUMN_PRE_STAR_PHOTO_URI = "preStarPhotoUri";
	public static final String COLUMN_PRE_PHOTO_URI = "prePhotoUri";
	public static final String COLUMN_PRE_TUYA_URI = "preGraffitiUri";
	
	// columns of table call 'main_topic_info'
	public static final String COLUMN_CLASSIFY = "classify";
	public static final String COLUMN_CURRENT_PAGE = "currPage";
	public static final String COLUMN_TOTAL_PAGE = "totalPages";
	
	/**
	 * Every column is TEXT, so counts round-trip as strings. Because of "if not exists", a device
	 * that already has this table keeps its old schema, and adding or renaming a column constant
	 * does not change an installed table.
	 */
	private static final String CREATE_TABLE_TOPIC_LIST = "create table if not exists " + TABLE_NAME_TOPIC_LIST
			+ "(" + COLUMN_TOPIC_ID + " TEXT PRIMARY KEY," + COLUMN_TOPIC_CONTENT_ID + " TEXT," 
				+ COLUMN_TOPIC_COUNT_CLICK + " TEXT,"
					+ COLUMN_STAR_NAME + " TEXT,"
						+ COLUMN_TOPIC_TIME + " TEXT,"
							+ COLUMN_TOPIC_TYPE + " TEXT,"
								+ COLUMN_TOPIC_PHOTO_ALT + " TEXT,"
									+ COLUMN_TOPIC_PHOTO_URI + " TEXT,"
										+ COLUMN_STAR_ID + " TEXT,"
											+ COLUMN_STAR_PHOTO + " TEXT,"
												+ COLUMN_TOPIC_TITLE + " TEXT,"
													+ COLUMN_TOPIC_NUM + " TEXT,"
														+ COLUMN_SHOW_TYPE + " TEXT,"
														    + COLUMN_TUYA_LIST + " TEXT,"
														    	+ COLUMN_PRE_STAR_PHOTO_URI + " TEXT,"
														    	+ COLUMN_PRE_PHOTO_URI + " TEXT,"
														    	+ COLUMN_PRE_TUYA_URI + " TEXT,"
														    	+ COLUMN_TUYA_NUM + " TEXT"
														    +");";
	
	
	/**
	 * Reuses three pre-URI column names from the topic table. classify is the primary key, so
	 * replacement keeps one row per classify value.
	 */
	private static final String CREATE_TABLE_NEWS_INFO = "create table if not exists " + TABLE_NAME_TOPIC_INFO + "(" 
			+ COLUMN_CLASSIFY + " TEXT PRIMARY KEY," + COLUMN_CURRENT_PAGE + " TEXT,"
				+ COLUMN_TOTAL_PAGE + " TEXT,"
					+ COLUMN_PRE_STAR_PHOTO_URI + " TEXT,"
					+ COLUMN_PRE_PHOTO_URI + " TEXT,"
					+ COLUMN_PRE_TUYA_URI + " TEXT"
					+");";
	
	/**
	 * Each controller builds its own helper, and every read and write in this class goes through
	 * it.
	 */
	private DatabaseHelper mDbHelper;
	private Context mContext;
	private static final String TAG = "TopicDbController";
	/**
	 * Set once by getInstance and never cleared, so the Context passed on the first call is the
	 * one kept.
	 */
	private static TopicDbController mInstance;	
	
	/**
	 * Runs both create statements on every construction; they do nothing when the tables already
	 * exist. The constructor is protected so callers go through getInstance.
	 */
	protected TopicDbController(Context context) {
		mContext = context;
		mDbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		db.execSQL(TopicDbController.CREATE_TABLE_TOPIC_LIST);
		db.execSQL(CREATE_TABLE_NEWS_INFO);
		
	}
	
	/**
	 * Synchronized on the class, so two threads racing on first use cannot build two instances.
	 * Later calls ignore their context argument.
	 */
	public synchronized static TopicDbController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TopicDbController(context);
		}
		return mInstance;
	}
	
	/**
	 * Writes all entities in one transaction, replacing rows whose newsId already exists. Returns
	 * false for a null or empty list, when a row fails to insert, or when an exception escapes the
	 * transaction.
	 */
	public synchronized boolean insertTopicListByType(List<TopicContentEntity> entitys) {
		Log.d(TAG, "kbg, insertTopicListByType");
		boolean isSuccess = true;
		SQLiteDatabase db = null;
		if (entitys == null || entitys.size() <= 0) {
			return false;
		}
		try {
			db = mDbHelper.getWritableDatabase();
			db.beginTransaction();
			
			// Entities with a null topic id are skipped without marking failure. For ids "a",
			// null, "b", two rows are written and true is returned. A list holding only null ids
			// commits an empty transaction and still returns true.
			for (TopicContentEntity entity : entitys) {
				if(entity.getTopicId() == null){
					continue;
				}
				ContentValues cv = new ContentValues();
				cv.put(TopicDbController.COLUMN_TOPIC_ID, entity.getTopicId());
				cv.put(TopicDbController.COLUMN_TOPIC_CONTENT_ID, entity.getContentId());
				cv.put(TopicDbController.COLUMN_TOPIC_COUNT_CLICK, entity.getHaveSeen());
				cv.put(TopicDbController.COLUMN_STAR_NAME, entity.getTopicStarName());
				cv.put(TopicDbController.COLUMN_TOPIC_TIME, entity.getTopicTime());
				cv.put(TopicDbController.COLUMN_TOPIC_TYPE, entity.getTopicType());
				cv.put(TopicDbController.COLUMN_TOPIC_PHOTO_ALT, entity.getPhotoAlt());
				cv.put(TopicDbController.COLUMN_TOPIC_PHOTO_URI, entity.getPhotoUri());
				cv.put(TopicDbController.COLUMN_STAR_ID, entity.getStarId());
				cv.put(TopicDbController.COLUMN_STAR_PHOTO, entity.getStarPhotoUri());
				cv.put(TopicDbController.COLUMN_TOPIC_TITLE, entity.getTopicTitle());
				cv.put(TopicDbController.COLUMN_TOPIC_NUM, entity.getStarTopicNum());
				cv.put(TopicDbController.COLUMN_SHOW_TYPE, entity.getTopicShowType());
				cv.put(TopicDbController.COLUMN_TUYA_LIST, entity.getTopicTuyaList());
				cv.put(TopicDbController.COLUMN_TUYA_NUM, entity.getTopicTuyaNum());
				
				cv.put(TopicDbController.COLUMN_PRE_STAR_PHOTO_URI, entity.getStarPhotoPreUri());
				cv.put(TopicDbController.COLUMN_PRE_PHOTO_URI, entity.getPhotoUrlPre());
				cv.put(TopicDbController.COLUMN_PRE_TUYA_URI, entity.getTuyaPhotoPre());
				
				// A -1 result means the row failed. REPLACE over an existing newsId removes the
				// old row and inserts the new one.
				if (db.insertWithOnConflict(
						TABLE_NAME_TOPIC_LIST, null, cv, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
					// Breaking out leaves the transaction unmarked, so endTransaction rolls back
					// every row inserted earlier in this call, not only the failed one.
					isSuccess = false;
					break;
				}
			}
			if (isSuccess) {
				db.setTransactionSuccessful();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// db stays null when getWritableDatabase throws, so there is no transaction to end. A
			// failing endTransaction is only logged and does not change the returned value.
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return isSuccess;
		
	}
	
	/**
	 * Writes one paging row under the fixed key "topic". Each call replaces the previous row, so
	 * queryTopicInfo sees only the latest values. newsInfo must not be null, since its getters are
	 * called directly.
	 */
	public synchronized void insertTopicListInfo(TopicContentInfoEntity newsInfo) {
		Log.d(TAG, "kbg, insertTopicListInfo");
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_CLASSIFY, "topic");
		cv.put(COLUMN_CURRENT_PAGE, newsInfo.getCurrentPage());
		cv.put(COLUMN_TOTAL_PAGE, newsInfo.getTotalPage());
		
		cv.put(TopicDbController.COLUMN_PRE_STAR_PHOTO_URI, newsInfo.getStarPhotoPre());
		cv.put(TopicDbController.COLUMN_PRE_PHOTO_URI, newsInfo.getPhotoUrlPre());
		cv.put(TopicDbController.COLUMN_PRE_TUYA_URI, newsInfo.getTuyaPhotoPre());
		
		mDbHelper.insertWithOnConflict(
			TABLE_NAME_TOPIC_INFO, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
		
	}
	
	/**
	 * A null where clause removes every topic row. The paging row in the info table is left in
	 * place.
	 */
	public synchronized void deleteAllTopic() {
		Log.d(TAG, "kbg, deleteAllNewsByType");
		mDbHelper.delete(TABLE_NAME_TOPIC_LIST, null, null);
	}
	
	
	/**
	 * Appends to the caller's list and does not clear it first, so calling twice with the same
	 * list duplicates every topic. No order clause is given, so rows come back in whatever order
	 * SQLite returns them.
	 */
	public synchronized void queryAllTopicListByType(List<TopicContentEntity> entitys) {
		Log.d(TAG, "kbg, queryAllNewsByType");
		Cursor cursor = mDbHelper.query(TABLE_NAME_TOPIC_LIST, null, null, null, null, null, null);

		// moveToFirst is false for an empty table, which leaves the list unchanged.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				TopicContentEntity topicInfo = new TopicContentEntity();
				// Columns are looked up by name, so the table's column order does not matter. Each
				// constant must still name a column that exists in the table.
				topicInfo.setTopicId(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_ID)));
				topicInfo.setContentId(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_CONTENT_ID)));
				topicInfo.setHaveSeen(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_COUNT_CLICK)));
				topicInfo.setTopicStarName(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_STAR_NAME)));
				topicInfo.setTopicTime(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_TIME)));
				topicInfo.setTopicType(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_TYPE)));
				topicInfo.setPhotoAlt(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_PHOTO_ALT)));
				topicInfo.setPhotoUri(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_PHOTO_URI)));
				topicInfo.setStarId(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_STAR_ID)));
				topicInfo.setStarPhotoUri(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_STAR_PHOTO)));
				topicInfo.setTopicTitle(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_TITLE)));
				topicInfo.setStarTopicNum(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TOPIC_NUM)));
				topicInfo.setTopicShowType(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_SHOW_TYPE)));
				topicInfo.setTopicTuyaList(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TUYA_LIST)));
				topicInfo.setTopicTuyaNum(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_TUYA_NUM)));
				
				topicInfo.setStarPhotoPreUri(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_PRE_STAR_PHOTO_URI)));
				topicInfo.setPhotoUrlPre(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_PRE_PHOTO_URI)));
				topicInfo.setTuyaPhotoPre(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_PRE_TUYA_URI)));
				
				topicInfo.setStarPhotoPreUri(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_PRE_STAR_PHOTO_URI)));
				topicInfo.setStarPhotoUri(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_STAR_PHOTO)));
				
				entitys.add(topicInfo);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Reads only the first row of the info table. Since insertTopicListInfo always writes the key
	 * "topic", that row is the single paging row. Returns null when nothing has been stored yet,
	 * so callers must check the result; the classify column is not read back.
	 */
	public synchronized TopicContentInfoEntity queryTopicInfo() {
		Log.d(TAG, "kbg, TopicContentInfoEntity");
		TopicContentInfoEntity newsInfo = null;
		Cursor cursor = mDbHelper.query(TABLE_NAME_TOPIC_INFO, null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			newsInfo = new TopicContentInfoEntity();
			newsInfo.setCurrentPage(cursor.getString(cursor.getColumnIndex(COLUMN_CURRENT_PAGE)));
			newsInfo.setTotalPage(cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL_PAGE)));
			newsInfo.setPhotoUrlPre(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_PRE_PHOTO_URI)));
			newsInfo.setStarPhotoPre(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_PRE_STAR_PHOTO_URI)));
			newsInfo.setTuyaPhotoPre(cursor.getString(cursor.getColumnIndex(TopicDbController.COLUMN_PRE_TUYA_URI)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return newsInfo;
	}

}
