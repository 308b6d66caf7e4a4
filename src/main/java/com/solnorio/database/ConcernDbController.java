/*
 * Keeps a set of star entries in one concern_list table keyed by star id; a starClassify column
 * splits the rows into an enjoy group and an unchecked group. Writes tag each entry with the
 * classify passed in. Reads and counts filter on that column, and reads append results into lists
 * the caller supplies. A single instance from getInstance opens its own DatabaseHelper on the
 * shared database file and synchronizes every method on itself.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants;

import java.util.List;

public class ConcernDbController {
	
	private static final String TAG = "ConcernDbController";
	public static final String TABLE_NAME = "concern_list";
	public static final String COLUMN_STAR_ID = "starId";
	public static final String COLUMN_STAR_CLASSIFY = "starClassify";
	public static final String COLUMN_STAR_NAME = "starName";
	public static final String COLUMN_PHOTO_URI = "photoUri";
	public static final String COLUMN_PHOTO_URL = "photoUrl";
	public static final String COLUMN_PHOTO_URI_PRE = "photoUrlPre";
	public static final String COLUMN_ENJOY_NUM = "enjoy_num";
	public static final String COLUMN_NEWS_TYPE = "newsType";
	
	private static final String CREATE_TABLE_STAR_INFO = "create table if not exists "
			+ TABLE_NAME + "(" 
			+ COLUMN_STAR_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_STAR_CLASSIFY + " TEXT,"
			+ COLUMN_STAR_NAME + " TEXT,"
			+ COLUMN_PHOTO_URI + " TEXT,"
			+ COLUMN_PHOTO_URL + " TEXT,"
			+ COLUMN_NEWS_TYPE + " TEXT,"
			+ COLUMN_ENJOY_NUM + " TEXT,"
			+ COLUMN_PHOTO_URI_PRE+ " TEXT"
			+ ");";
	
	/**
	 * Holds the context from the first getInstance call only.
	 */
	private Context mContext;
	private DatabaseHelper mDbHelper;
	private static ConcernDbController mInstance;
	
	protected ConcernDbController(Context contex) {
		mContext = contex;
		mDbHelper = new DatabaseHelper(contex);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_STAR_INFO);
	}
	
	public static synchronized ConcernDbController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConcernDbController(context);
		}
		return mInstance;
	}
	
	/**
	 * Insert-or-replace on the starId key. A star already stored under the other classify is moved
	 * to this one, and its old row is replaced.
	 */
	public synchronized void insertSingleEnjoy(StarEntity entity, Constants.StarClassify clasify) {
		Log.d(TAG, "insertSingleEnjoy");

		ContentValues values = new ContentValues();
		values.put(COLUMN_STAR_ID, entity.starId);
		values.put(COLUMN_STAR_CLASSIFY, clasify.toString());
		values.put(COLUMN_STAR_NAME, entity.starName);
		values.put(COLUMN_PHOTO_URI, entity.photoUri);
		values.put(COLUMN_PHOTO_URL, entity.photoUrl);
		values.put(COLUMN_NEWS_TYPE, entity.newsType);
		values.put(COLUMN_ENJOY_NUM, entity.enjoyNum);
		values.put(COLUMN_PHOTO_URI_PRE, entity.photoUrlPre);

		mDbHelper.insertWithOnConflict(TABLE_NAME, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Removes at most one row, because starId is the primary key.
	 */
	public synchronized void deleteSingleEnjoy(String starId) {
		Log.d(TAG, "deleteSingleEnjoy");

		mDbHelper.delete(TABLE_NAME, COLUMN_STAR_ID + "=?", new String[] { String.valueOf(starId) });
	}
	
	/**
	 * Unlike insertSingleEnjoy this uses plain insert, so a starId already in the table makes
	 * insert return -1. That stops the loop and rolls back the whole batch, and the method returns
	 * false. It also returns false for a null or empty list or an exception, and true only after a
	 * commit.
	 */
	public synchronized boolean insertMultiEnjoy(List<StarEntity> entitys, Constants.StarClassify clasify) {
		Log.d(TAG, "insertMultiEnjoy");

		boolean result = true;
		if (entitys != null && entitys.size() >0) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				for (StarEntity entity : entitys) {
					//动态为类型供默认值
					if(entity.newsType == null || entity.newsType.length() <= 0){
						entity.newsType = "1";
					}
					
					ContentValues values = new ContentValues();
					values.put(COLUMN_STAR_ID, entity.starId);
					values.put(COLUMN_STAR_CLASSIFY, clasify.toString());
					values.put(COLUMN_STAR_NAME, entity.starName);
					values.put(COLUMN_PHOTO_URI, entity.photoUri);
					values.put(COLUMN_PHOTO_URL, entity.photoUrl);
					values.put(COLUMN_NEWS_TYPE, entity.newsType);
					values.put(COLUMN_ENJOY_NUM, entity.enjoyNum);
					values.put(COLUMN_PHOTO_URI_PRE, entity.photoUrlPre);
					
					long ret = db.insert(TABLE_NAME, null, values);
					if (ret < 0) {
						result = false;
						break;
					}
				}
				if (result) {
					db.setTransactionSuccessful();
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		
		return false;
	}
	
	/**
	 * Clears both classify groups at once.
	 */
	public synchronized void deleteAll() {
		Log.d(TAG, "deleteMultiEnjoy");

		mDbHelper.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Appends only rows classified as EnjoyStar, with every column read as stored text; entitys is
	 * not cleared first.
	 */
	public synchronized void queryAllEnjoyListByType(List<StarEntity> entitys) {
		Log.d(TAG, "kbg, queryAllNewsByType");

		

		Cursor c = mDbHelper.query(TABLE_NAME, null, COLUMN_STAR_CLASSIFY + "='"
						+ Constants.StarClassify.EnjoyStar.toString() + "'", null, null,
				null, null);

		if (c != null && c.moveToFirst()) {
			do {
				StarEntity entity = new StarEntity();
				entity.starId = c.getString(c.getColumnIndex(COLUMN_STAR_ID));
				entity.starName = c.getString(c.getColumnIndex(COLUMN_STAR_NAME));
				entity.photoUri = c.getString(c.getColumnIndex(COLUMN_PHOTO_URI));
				entity.photoUrl = c.getString(c.getColumnIndex(COLUMN_PHOTO_URL));
				entity.photoUrlPre = c.getString(c.getColumnIndex(COLUMN_PHOTO_URI_PRE));
				entity.enjoyNum = c.getString(c.getColumnIndex(COLUMN_ENJOY_NUM));
				entity.newsType = c.getString(c.getColumnIndex(COLUMN_NEWS_TYPE));
				entitys.add(entity);
				
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
	}
	
	/**
	 * Appends only rows classified as UncheckedStar, and changes the id on the way out (see
	 * below).
	 */
	public synchronized void queryAllReviewListByType(List<StarEntity> entitys) {
		Log.d(TAG, "kbg, queryAllReviewListByType");

		

		Cursor c = mDbHelper.query(TABLE_NAME, null, COLUMN_STAR_CLASSIFY + "='"
						+ Constants.StarClassify.UncheckedStar.toString() + "'", null, null,
				null, null);

		if (c != null && c.moveToFirst()) {
			do {
				StarEntity entity = new StarEntity();
				// The stored id is read as an int and negated, so a stored "15" comes back as
				// "-15" and a stored "-15" as "15".
				entity.starId = String.valueOf(c.getInt(c.getColumnIndex(COLUMN_STAR_ID))*-1);
				entity.starName = c.getString(c.getColumnIndex(COLUMN_STAR_NAME));
				entity.photoUri = c.getString(c.getColumnIndex(COLUMN_PHOTO_URI));
				entity.photoUrl = c.getString(c.getColumnIndex(COLUMN_PHOTO_URL));
				entity.photoUrlPre = c.getString(c.getColumnIndex(COLUMN_PHOTO_URI_PRE));
				entity.enjoyNum = c.getString(c.getColumnIndex(COLUMN_ENJOY_NUM));
				entity.newsType = c.getString(c.getColumnIndex(COLUMN_NEWS_TYPE));
				entitys.add(entity);
				
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
	}
	
	/**
	 * Returns -1, not 0, when no enjoy rows exist, because count is set only after moveToFirst
	 * succeeds; three stored rows give 3.
	 */
	public synchronized int getMyEnjoyCount() {
		Log.d(TAG, "getMyEnjoyCount");
		int count = -1;
		Cursor c = mDbHelper.query(ConcernDbController.TABLE_NAME, null, 
				ConcernDbController.COLUMN_STAR_CLASSIFY + "='" + Constants.StarClassify.EnjoyStar.toString() + "'", null, null, null, null);
		if (c.moveToFirst()) {
			count = c.getCount();
		}
		c.close();
		Log.d(TAG, "getMyEnjoyCount, count:"+count);
		
		return count;
	}
	
	/**
	 * Same pattern for unchecked rows: -1 when none exist, otherwise the row count.
	 */
	public synchronized int getUncheckCount() {
		Log.d(TAG, "getUncheckCount");
		int count = -1;
		Cursor c = mDbHelper.query(ConcernDbController.TABLE_NAME, null, 
				ConcernDbController.COLUMN_STAR_CLASSIFY + "='" + Constants.StarClassify.UncheckedStar.toString() + "'", null, null, null, null);
		if (c.moveToFirst()) {
			count = c.getCount();
		}
		c.close();
		Log.d(TAG, "getUncheckCount, count:"+count);
		
		return count;
	}
	
	/**
	 * Counts every row regardless of classify; an empty table gives -1.
	 */
	public synchronized int getAllCount() {
		Log.d(TAG, "getAllCount");
		int count = -1;
		Cursor c = mDbHelper.query(ConcernDbController.TABLE_NAME, null, 
				null, null, null, null, null);
		if (c.moveToFirst()) {
			count = c.getCount();
		}
		c.close();
		Log.d(TAG, "getAllCount, count:"+count);
		
		return count;
	}
}
