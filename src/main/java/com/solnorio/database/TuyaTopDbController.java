/*
 * Caches the top tuya list in one SQLite table so it can be shown again without refetching. One
 * shared instance, created by the first getInstance call, creates the table if it is absent.
 * insertTuyaTopListByType writes a batch in one transaction, queryAllTuyaTopListByType reads every
 * row back into TuyaEntity objects, and deleteAllTuyaTop empties the table. The column constants
 * are the shared keys between the write and read paths.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnorio.model.TuyaEntity;

import java.util.List;

public class TuyaTopDbController {
	
	// table to record the top tuya list.
	public static final String TABLE_NAME_TUYA_TOP_LIST = "main_tuya_top_list";
	
	// columns of table call "main_tuya_top_list".
	public static final String COLUMN_TUYA_ID = "graffitiId";
	public static final String COLUMN_TUYA_TIME = "graffitiTime";
	public static final String COLUMN_TUYA_URI = "graffitiUri";
	public static final String COLUMN_NEWS_ID = "newsId";
	public static final String COLUMN_TUYA_OWNER_PHOTO_URI = "photoUri";
	public static final String COLUMN_TUYA_OWNER_NAME = "nickName";
	public static final String COLUMN_TUYA_OWNER_USER_ID = "userId";
	public static final String COLUMN_TUYA_DOWN_NUM = "downNum";
	public static final String COLUMN_TUYA_FAVORITE_NUM= "favoriteNum";
	/**
	 * The flag columns are TEXT like the rest, so flags round-trip as whatever strings the entity
	 * holds.
	 */
	public static final String COLUMN_TUYA_IS_FAVORITE = "isFavorite";
	public static final String COLUMN_TUYA_IS_LIKE = "isLike";
	public static final String COLUMN_TUYA_SHARE_NUM = "shareNum";
	public static final String COLUMN_TUYA_UP_NUM = "upNum";
	public static final String COLUMN_STAR_ID = "starId";
	public static final String COLUMN_PRE_TUYA_OWNER_PHOTO_URI = "preUserUri";
	public static final String COLUMN_PRE_TUYA_URI = "preGraffitiUri";
	
	
	/**
	 * Because of "if not exists", an installed table keeps its first schema. Adding a column
	 * constant here does not add the column on devices that already have the table.
	 */
	private static final String CREATE_TABLE_TUYA_TOP_LIST = "create table if not exists " + TABLE_NAME_TUYA_TOP_LIST
			+ "(" + COLUMN_TUYA_ID + " TEXT PRIMARY KEY," + COLUMN_TUYA_TIME + " TEXT,"
				+ COLUMN_TUYA_URI + " TEXT,"
					+ COLUMN_NEWS_ID + " TEXT,"
						+ COLUMN_TUYA_OWNER_PHOTO_URI + " TEXT,"
							+ COLUMN_TUYA_OWNER_NAME + " TEXT,"
								+ COLUMN_TUYA_OWNER_USER_ID + " TEXT,"
									+ COLUMN_TUYA_DOWN_NUM + " TEXT,"
										+ COLUMN_TUYA_FAVORITE_NUM + " TEXT,"
											+ COLUMN_TUYA_IS_FAVORITE + " TEXT,"
												+ COLUMN_TUYA_IS_LIKE + " TEXT,"
													+ COLUMN_TUYA_SHARE_NUM + " TEXT,"
														+ COLUMN_TUYA_UP_NUM + " TEXT,"
														    + COLUMN_STAR_ID + " TEXT,"
														    	+ COLUMN_PRE_TUYA_OWNER_PHOTO_URI + " TEXT,"
														    	+ COLUMN_PRE_TUYA_URI + " TEXT"
														    +");";
	
	private DatabaseHelper mDbHelper;
	private Context mContext;
	private static final String TAG = "TuyaTopDbController";
	/**
	 * Set once and never cleared, so the first caller's context is the one kept.
	 */
	private static TuyaTopDbController mInstance;	
	
	/**
	 * Protected so that instances come from getInstance. The create statement does nothing when
	 * the table already exists.
	 */
	protected TuyaTopDbController(Context context) {
		mContext = context;
		mDbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		db.execSQL(TuyaTopDbController.CREATE_TABLE_TUYA_TOP_LIST);
		
	}
	
	/**
	 * Class-level synchronization stops two threads from each building an instance on first use.
	 */
	public synchronized static TuyaTopDbController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TuyaTopDbController(context);
		}
		return mInstance;
	}
	
	/**
	 * Writes all entities in one transaction, replacing rows with the same tuya id. Returns false
	 * for a null or empty list, when a row fails to insert, or when an exception escapes. Unlike
	 * the topic insert, no entity is skipped for a missing id.
	 */
	public synchronized boolean insertTuyaTopListByType(List<TuyaEntity> entitys) {
		Log.d(TAG, "kbg, insertTopicListByType");
		boolean isSuccess = true;
		SQLiteDatabase db = null;
		// Rejects null or empty input before any transaction is opened.
		if (entitys == null || entitys.size() <= 0) {
			return false;
		}
		try {
			db = mDbHelper.getWritableDatabase();
			db.beginTransaction();
			
			// Each entity becomes one row, keyed by the same column names the query method reads
			// back.
			for (TuyaEntity entity : entitys) {
				ContentValues cv = new ContentValues();
				cv.put(TuyaTopDbController.COLUMN_TUYA_ID, entity.getTuyaId());
				cv.put(TuyaTopDbController.COLUMN_TUYA_TIME, entity.getCreateTime());
				cv.put(TuyaTopDbController.COLUMN_TUYA_URI, entity.getUri());
				cv.put(TuyaTopDbController.COLUMN_NEWS_ID, entity.getNewsId());
				cv.put(TuyaTopDbController.COLUMN_TUYA_OWNER_PHOTO_URI, entity.getTuyaOwnerHeadUri());
				cv.put(TuyaTopDbController.COLUMN_TUYA_OWNER_NAME, entity.getTuyaOwnerName());
				cv.put(TuyaTopDbController.COLUMN_TUYA_OWNER_USER_ID, entity.getTuyaOwnerUserId());
				cv.put(TuyaTopDbController.COLUMN_TUYA_DOWN_NUM, entity.getDownNumber());
				cv.put(TuyaTopDbController.COLUMN_TUYA_FAVORITE_NUM, entity.getFavoriteNumber());
				cv.put(TuyaTopDbController.COLUMN_TUYA_IS_FAVORITE, entity.getIsFavorite());
				cv.put(TuyaTopDbController.COLUMN_TUYA_IS_LIKE, entity.getIsLike());
				cv.put(TuyaTopDbController.COLUMN_TUYA_SHARE_NUM, entity.getShareNumber());
				cv.put(TuyaTopDbController.COLUMN_TUYA_UP_NUM, entity.getUpNumber());
				
				cv.put(TuyaTopDbController.COLUMN_PRE_TUYA_OWNER_PHOTO_URI, entity.getTuyaOwnerHeadPreUri());
				cv.put(TuyaTopDbController.COLUMN_PRE_TUYA_URI, entity.getPrePhotoUri());
				
				// A -1 result marks failure. REPLACE over an existing graffitiId swaps the row
				// rather than failing.
				if (db.insertWithOnConflict(
						TABLE_NAME_TUYA_TOP_LIST, null, cv, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
					// Stopping without setTransactionSuccessful makes endTransaction roll back
					// every row written in this call. In a batch of ten where the fourth fails,
					// the table is left as it was before the call, including any rows the first
					// three replaced.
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
			// db is null only if getWritableDatabase threw. An exception from endTransaction is
			// logged, and the earlier result is still returned.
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
	 * A null where clause deletes every row in the table.
	 */
	public synchronized void deleteAllTuyaTop() {
		Log.d(TAG, "kbg, deleteAllNewsByType");
		mDbHelper.delete(TABLE_NAME_TUYA_TOP_LIST, null, null);
	}
	
	/**
	 * Appends to the caller's list without clearing it, so reusing a list across calls duplicates
	 * entries. No order is requested, so rows come in whatever order SQLite returns.
	 */
	public synchronized void queryAllTuyaTopListByType(List<TuyaEntity> entitys) {
		Log.d(TAG, "kbg, queryAllNewsByType");
		Cursor cursor = mDbHelper.query(TABLE_NAME_TUYA_TOP_LIST, null, null, null, null, null, null);
		
		// An empty table makes moveToFirst false, which leaves the list untouched; the cursor is
		// still closed below.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				TuyaEntity entity = new TuyaEntity();
				entity.setTuyaId(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_ID)));
				entity.setCreateTime(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_TIME)));
				entity.setUri(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_URI)));
				entity.setNewsId(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_NEWS_ID)));
				entity.setTuyaOwnerHeadUri(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_OWNER_PHOTO_URI)));
				entity.setTuyaOwnerName(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_OWNER_NAME)));
				entity.setTuyaOwnerUserId(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_OWNER_USER_ID)));
				entity.setDownNumber(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_DOWN_NUM)));
				entity.setFavoriteNumber(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_FAVORITE_NUM)));
				entity.setIsFavorite(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_IS_FAVORITE)));
				entity.setIsLike(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_IS_LIKE)));
				entity.setShareNumber(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_SHARE_NUM)));
				entity.setUpNumber(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_TUYA_UP_NUM)));
				
				entity.setTuyaOwnerHeadPreUri(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_PRE_TUYA_OWNER_PHOTO_URI)));
				entity.setPrePhotoUri(cursor.getString(cursor.getColumnIndex(TuyaTopDbController.COLUMN_PRE_TUYA_URI)));
				
				entitys.add(entity);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
