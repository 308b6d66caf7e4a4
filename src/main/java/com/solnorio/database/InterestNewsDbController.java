/*
 * Keeps a local SQLite copy of per-star news lists and their paging state. The constructor creates
 * two tables: one holds a row per news item keyed by news id, and the other holds one info row per
 * star id with current page, total pages and similar values. getInstance hands out one shared
 * controller, built from the first context passed. Writers replace rows that have the same key,
 * and readers filter by star id. Every public instance method is synchronized on that shared
 * controller, so calls don't interleave.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.NewsContentInfoEntity;

import java.util.List;

public class InterestNewsDbController{
	
	private final static String TAG = "InterestNewsDbController";

    private static InterestNewsDbController mInstance;
    
    /**
     * Holds one row per news item; newsId is the primary key, so reinserting an item overwrites
     * its row, and the starId column ties the item to a star.
     */
    public static final String TABLE_NAME_INTEREST_STAR_NEWS = "interest_news_list";
    /**
     * Holds at most one row per star, since starId is its primary key; that row records paging
     * progress for the star's news list.
     */
    public static final String TABLE_NAME_INTEREST_STAR_NEWS_INFO = "interest_star_news_info";

    /**
     * Shared by both tables: it is the filter column for news rows and the primary key of the info
     * table.
     */
    public static final String COLUMN_STAR_ID = "starId";
    public static final String COLUMN_STAR_NAME = "name";
    public static final String COLUMN_STAR_ENJOY_NUMBER = "enjoyNum";
    public static final String COLUMN_CURRENT_PAGE = "currPage";
    public static final String COLUMN_TOTAL_PAGE = "totalPages";
    
    public static final String COLUMN_NEWS_ID = "newsId";
    public static final String COLUMN_NEWS_COUNT_CLICK = "countClick";
    public static final String COLUMN_NEWS_FROM = "newsFrom";
    public static final String COLUMN_NEWS_TIME = "newsTime";
    public static final String COLUMN_NEWS_TYPE = "newsType";
    public static final String COLUMN_NEWS_PHOTO_ALT = "photoAlt";
    public static final String COLUMN_NEWS_PHOTO_URI = "photoUri";
    public static final String COLUMN_NEWS_PHOTO_URL = "photoUrl";
    public static final String COLUMN_NEWS_CONTENT_ID = "contentId";
    public static final String COLUMN_NEWS_SHOW_TYPE = "showType";
    public static final String COLUMN_NEWS_SHOW_URI = "showUri";
    /**
     * Present in both tables, so the news rows and the star's info row each carry their own value
     * for it.
     */
    public static final String COLUMN_PRE_PHOTO_URI = "photoUrlPre";
    public static final String COLUMN_TUYA_NUMBER = "tuyaNumber";	
    public static final String COLUMN_NEWS_TITLE = "title";	

    // Database creation sql statement
    private static final String CREATE_TABLE_STAR_NEWS = 
    		"create table if not exists " 
    		+ TABLE_NAME_INTEREST_STAR_NEWS
            + "(" 
            + COLUMN_NEWS_ID + " TEXT PRIMARY KEY,"
            + COLUMN_NEWS_CONTENT_ID + " TEXT,"
            + COLUMN_NEWS_COUNT_CLICK + " TEXT,"
            + COLUMN_STAR_NAME + " TEXT,"
            + COLUMN_NEWS_FROM + " TEXT,"
            + COLUMN_NEWS_TIME + " TEXT,"
            + COLUMN_NEWS_TYPE + " TEXT,"
            + COLUMN_NEWS_PHOTO_ALT + " TEXT,"
            + COLUMN_NEWS_PHOTO_URI + " TEXT,"
            + COLUMN_NEWS_PHOTO_URL + " TEXT,"
            + COLUMN_NEWS_SHOW_TYPE + " TEXT,"
            + COLUMN_NEWS_SHOW_URI + " TEXT,"
            + COLUMN_STAR_ID + " TEXT,"
            + COLUMN_PRE_PHOTO_URI + " TEXT,"
            + COLUMN_TUYA_NUMBER + " TEXT,"
            + COLUMN_NEWS_TITLE + " TEXT"
            + ");";
 
    // Database creation sql statement
    private static final String CREATE_TABLE_NEWS_INFO = "create table if not exists " 
            + TABLE_NAME_INTEREST_STAR_NEWS_INFO
            + "(" 
            + COLUMN_STAR_ID + " TEXT PRIMARY KEY,"
            + COLUMN_CURRENT_PAGE + " TEXT,"
            + COLUMN_TOTAL_PAGE + " TEXT,"
            + COLUMN_STAR_ENJOY_NUMBER + " TEXT,"
            + COLUMN_PRE_PHOTO_URI + " TEXT"
            + ");";
 
    private Context mContext;
    /**
     * Every single-row insert, query and delete goes through this helper; only the batch insert
     * opens the writable database itself, so that it can run its own transaction.
     */
    private DatabaseHelper mDbHelper;
    
    /**
     * Both create statements use "if not exists", so building the controller over an existing
     * database keeps the rows already stored.
     */
    protected InterestNewsDbController(Context context) {
        mContext = context;
        mDbHelper = new DatabaseHelper(context);
        mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_STAR_NEWS);
        mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_NEWS_INFO);
    }

    /**
     * Builds the controller lazily; the context from the first call is kept and later arguments
     * are ignored. Because the method is static synchronized, two threads racing on the first call
     * still get the same instance.
     */
    public static synchronized InterestNewsDbController getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new InterestNewsDbController(context);
        }
        return mInstance;
    }
    
    /**
     * Returns false for a null or empty list, when a row fails to insert, or when an exception
     * escapes. The whole batch is written in one transaction.
     */
    public synchronized boolean insertNewsListByType (List<NewsContentEntity> entityList) {
    	Log.d(TAG, "kbg, insertNewsByType");
    	if (entityList == null || entityList.size() <= 0) {
    		return false;
    	}
    	long result = 0;
    	SQLiteDatabase db = null;
    	// Stays true until an insert reports failure, and it decides both whether the batch
    	// commits and what the method returns.
    	boolean isDisposeSuccessful = true;
		try {
			db = mDbHelper.getWritableDatabase();
			// One transaction makes the batch all-or-nothing: if it is never marked successful,
			// endTransaction in the finally block rolls back every row written so far.
			db.beginTransaction();
			for (NewsContentEntity entity : entityList) {
				ContentValues values = new ContentValues();
				values.put(InterestNewsDbController.COLUMN_NEWS_CONTENT_ID, entity.getContentId());
				values.put(InterestNewsDbController.COLUMN_NEWS_COUNT_CLICK, entity.getHaveSeen());
				values.put(InterestNewsDbController.COLUMN_STAR_NAME, entity.getNewsStarName());
				values.put(InterestNewsDbController.COLUMN_NEWS_FROM, entity.getNewsComeFrom());
				values.put(InterestNewsDbController.COLUMN_NEWS_ID, entity.getNewsId());
				values.put(InterestNewsDbController.COLUMN_NEWS_TIME, entity.getNewsTime());
				values.put(InterestNewsDbController.COLUMN_NEWS_TYPE, entity.getNewsType());
				values.put(InterestNewsDbController.COLUMN_NEWS_PHOTO_ALT, entity.getPhotoAlt());
				values.put(InterestNewsDbController.COLUMN_NEWS_PHOTO_URI, entity.getPhotoUri());
				values.put(InterestNewsDbController.COLUMN_NEWS_PHOTO_URL, entity.getPhotoUrl());
				values.put(InterestNewsDbController.COLUMN_NEWS_SHOW_TYPE, entity.getNewsShowType());
				values.put(InterestNewsDbController.COLUMN_NEWS_SHOW_URI, entity.getNewsShowUri());
				values.put(InterestNewsDbController.COLUMN_STAR_ID, entity.getStarId());
				values.put(InterestNewsDbController.COLUMN_TUYA_NUMBER, entity.getNewsTuyaNum());
				values.put(InterestNewsDbController.COLUMN_PRE_PHOTO_URI, entity.getPhotoUrlPre());	
				values.put(InterestNewsDbController.COLUMN_NEWS_TITLE, entity.getNewsTitle());	
				// CONFLICT_REPLACE means a news id already in the table, or repeated within the
				// list, overwrites the earlier row; for a list with two entries sharing id A, only
				// the second survives.
				result = db.insertWithOnConflict(InterestNewsDbController.TABLE_NAME_INTEREST_STAR_NEWS, null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
				// insertWithOnConflict returns -1 on failure, so the loop stops at the first
				// failing row and the commit below is skipped.
				if(result < 0) {
					isDisposeSuccessful = false;
					break;
				}
			}
			if(isDisposeSuccessful) {
				db.setTransactionSuccessful();
			}
			// The finally block ends the transaction before the caller receives this value, so
			// true comes back only after the batch is committed.
			return isDisposeSuccessful;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The transaction is ended whenever the database was opened, even after an exception,
			// so the database is not left inside an open transaction.
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        // Reached only when an exception was caught above.
        return false;
    }
    
    
    /**
     * Replaces the star's single info row because starId is the key, so saving page 3 after page 2
     * leaves only page 3 stored. A null entity throws at the first getter.
     */
    public synchronized void insertNewsListInfoByType (NewsContentInfoEntity entity) {
    	Log.d(TAG, "kbg, insertNewsListInfoByType");
    	ContentValues values = new ContentValues();
    	values.put(InterestNewsDbController.COLUMN_STAR_ID, entity.getStarId());
    	values.put(InterestNewsDbController.COLUMN_CURRENT_PAGE, entity.getCurrentPage());
    	values.put(InterestNewsDbController.COLUMN_TOTAL_PAGE, entity.getTotalPage());
    	values.put(InterestNewsDbController.COLUMN_STAR_ENJOY_NUMBER, entity.getStarEnjoyNumber());
    	values.put(InterestNewsDbController.COLUMN_PRE_PHOTO_URI, entity.getPhotoUrlPre());
    	mDbHelper.insertWithOnConflict(InterestNewsDbController.TABLE_NAME_INTEREST_STAR_NEWS_INFO, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    
    public synchronized void deleteAllNewsByStarId(String starId) {
    	Log.d(TAG, "kbg, deleteAllNewsByType");
    	// The id is bound as a parameter; String.valueOf turns a null id into the text "null",
    	// which matches only rows holding that literal text, not rows whose starId is SQL NULL.
    	mDbHelper.delete(TABLE_NAME_INTEREST_STAR_NEWS, COLUMN_STAR_ID + "=?",
    			new String[] { String.valueOf(starId) });
    }
    
    /**
     * Appends to the caller's list instead of returning one and never clears it, so calling twice
     * with the same list duplicates entries. With no matching rows, the list is left unchanged. No
     * order is requested, so rows come in whatever order the database yields.
     */
    public synchronized void queryAllNewsListByStarId (List<NewsContentEntity> entitys, String starId) {
    	Log.d(TAG, "kbg, queryAllNewsByType");
        Cursor cursor = mDbHelper.query(TABLE_NAME_INTEREST_STAR_NEWS, null, COLUMN_STAR_ID + "=?",
        		new String[] { String.valueOf(starId) }, null, null,null);
        if (cursor != null) {
            if(cursor.moveToFirst()) {
    			do {
    				NewsContentEntity entity = new NewsContentEntity();
    				// Columns are looked up by name, which works because the query passes null for
    				// the column list and so selects every column.
    				entity.setNewsType(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_TYPE)));
    				entity.setNewsShowType(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_SHOW_TYPE)));
    				entity.setNewsShowUri(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_SHOW_URI)));
    				entity.setPhotoUrlPre(cursor.getString(cursor.getColumnIndex(COLUMN_PRE_PHOTO_URI)));
    				entity.setPhotoAlt(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_PHOTO_ALT)));
    				entity.setPhotoUri(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_PHOTO_URI)));
    				entity.setPhotoUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_PHOTO_URL)));
    				entity.setNewsId(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_ID)));
    				entity.setNewsTime(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_TIME)));
    				entity.setContentId(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_CONTENT_ID)));
    				entity.setNewsStarName(cursor.getString(cursor.getColumnIndex(COLUMN_STAR_NAME)));
    				entity.setNewsTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_TITLE)));
    				entity.setNewsComeFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_FROM)));
    				entity.setStarId(cursor.getString(cursor.getColumnIndex(COLUMN_STAR_ID)));
    				entity.setHaveSeen(cursor.getString(cursor.getColumnIndex(COLUMN_NEWS_COUNT_CLICK)));
    				entity.setNewsTuyaNum(cursor.getString(cursor.getColumnIndex(COLUMN_TUYA_NUMBER)));
    				entitys.add(entity);
    			} while (cursor.moveToNext());
            }
            cursor.close();
        }
    }
    
    
    /**
     * Returns null when the star has no info row; since starId is the primary key, at most one row
     * can match.
     */
    public synchronized NewsContentInfoEntity queryNewsInfoByStarId(String starId) {
    	Log.d(TAG, "kbg, queryNewsInfoByType, star id:" + starId);
    	NewsContentInfoEntity infoEntity = null;
        Cursor cursor = mDbHelper.query(TABLE_NAME_INTEREST_STAR_NEWS_INFO, null, COLUMN_STAR_ID + "=?",
        		new String[] { String.valueOf(starId) }, null, null,null);
        if (cursor != null) {
            if(cursor.moveToFirst()) {
            	infoEntity = new NewsContentInfoEntity();
            	infoEntity.setStarId(cursor.getString(cursor.getColumnIndex(COLUMN_STAR_ID)));
            	infoEntity.setCurrentPage(cursor.getString(cursor.getColumnIndex(COLUMN_CURRENT_PAGE)));
            	infoEntity.setTotalPage(cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL_PAGE)));
            	infoEntity.setPhotoUrlPre(cursor.getString(cursor.getColumnIndex(COLUMN_PRE_PHOTO_URI)));
            	infoEntity.setStarEnjoyNumber(cursor.getString(cursor.getColumnIndex(COLUMN_STAR_ENJOY_NUMBER)));
            }
            cursor.close();
        }
        return infoEntity;
    }
    
	public synchronized int getNewsCountByStarId(String starId) {
		Log.d(TAG, "getNewsCountByStarId");
		// Starts at -1 and keeps that value when nothing matches, so callers get -1 rather than 0
		// for a star with no stored news; three matching rows give 3.
		int count = -1;
		Cursor mqCursor = null;
		mqCursor = mDbHelper.query(TABLE_NAME_INTEREST_STAR_NEWS, null, COLUMN_STAR_ID + "=?",
				new String[] { String.valueOf(starId) }, null, null, null);
		if (mqCursor.moveToFirst()) {
			count = mqCursor.getCount();
		}
		mqCursor.close();
		Log.d(TAG, "getMyEnjoyCount, count:" + count);
		return count;
	}
}
