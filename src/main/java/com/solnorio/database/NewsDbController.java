/*
 * Caches news lists and per-category paging info in SQLite, with one table per news category plus
 * one info table keyed by category name. Callers get the single shared instance from getInstance,
 * whose first call creates all seven tables if they are absent. Each operation maps a
 * Constants.NewsClassify value to its table, then inserts rows (replacing any row with the same
 * newsId), deletes them all, or reads them back into NewsContentEntity objects. Paging info is
 * written and read per category through the separate info table. Every public operation is
 * synchronized on the instance, so calls from different threads run one at a time.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.NewsContentInfoEntity;
import com.solnorio.utils.Constants;

import java.util.List;

public class NewsDbController {
	private static final String TAG = "NewsDbController";
	/**
	 * The six list tables share one schema, built from the CREATE statements at the end, so the
	 * same insert and read code serves any category.
	 */
	public static final String TABLE_NAME_STAR_NEWS = "main_star_news_list";
	public static final String TABLE_NAME_ENTAINMENT_NEWS = "main_entainment_news_list";
	public static final String TABLE_NAME_SPORTS_NEWS = "main_sports_news_list";
	public static final String TABLE_NAME_TECH_NEWS = "main_tech_news_list";
	public static final String TABLE_NAME_FINANCE_NEWS = "main_finance_news_list";
	public static final String TABLE_NAME_POLITICS_NEWS = "main_politics_news_list";
	// 新鲜事列表信息
	public static final String TABLE_NAME_NEWS_CLASSIFY = "main_classify_news_info";

	/**
	 * These strings must match the column names in the CREATE statements exactly, because inserts
	 * put values under them and reads look them up by name; COLUMN_STAR_NAME is the column "name"
	 * and COLUMN_STAR_PHOTO is "starPhoto".
	 */
	public static final String COLUMN_NEWS_CONTENT_ID = "contentId";
	public static final String COLUMN_NEWS_COUNT_CLICK = "countClick";
	public static final String COLUMN_STAR_NAME = "name";
	public static final String COLUMN_NEWS_FROM = "newsFrom";
	public static final String COLUMN_NEWS_ID = "newsId";
	public static final String COLUMN_NEWS_LABEL = "newsLabel";
	public static final String COLUMN_NEWS_TIME = "newsTime";
	public static final String COLUMN_NEWS_TYPE = "newsType";
	public static final String COLUMN_NEWS_PHOTO_ALT = "photoAlt";
	public static final String COLUMN_NEWS_PHOTO_URI = "photoUri";
	public static final String COLUMN_NEWS_PHOTO_URL = "photoUrl";
	public static final String COLUMN_PRE_PHOTO_URI = "photoUrlPre";
	public static final String COLUMN_NEWS_SHOW_TYPE = "showType";
	public static final String COLUMN_NEWS_SHOW_URI = "showUri";
	public static final String COLUMN_STAR_ID = "starId";
	public static final String COLUMN_STAR_PHOTO = "starPhoto";
	public static final String COLUMN_PRE_STAR_PHOTO_URI = "preStarPhotoUri";
	public static final String COLUMN_NEWS_TITLE = "title";

	/**
	 * Columns of the info table, where newsClassify is the primary key holding the category's
	 * toString() value.
	 */
	public static final String COLUMN_TOTAL_PAGE = "totalPages";
	public static final String COLUMN_CURRENT_PAGE = "currPage";
	public static final String COLUMN_NEWS_CLASSIFY = "newsClassify";

	/**
	 * Set once by getInstance and shared by every caller afterwards.
	 */
	private static NewsDbController mInstance;
	private DatabaseHelper mDbHelper;
	private Context mContext;

	/**
	 * Each statement uses "if not exists", so building the controller over an existing database
	 * keeps its tables and rows.
	 */
	protected NewsDbController(Context context) {
		mContext = context;
		mDbHelper = new DatabaseHelper(mContext);

		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_STAR_NEWS);

		mDbHelper.getWritableDatabase()
				.execSQL(CREATE_TABLE_ENTAINMENT_NEWS);
		mDbHelper.getWritableDatabase()
				.execSQL(CREATE_TABLE_SPORTS_NEWS);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_TECH_NEWS);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_FINANCE_NEWS);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_POLITICS_NEWS);

		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_NEWS_INFO);

	}

	/**
	 * Synchronized on the class so two threads cannot both see null and build two controllers; the
	 * context from the first call is the one kept, and later contexts are ignored.
	 */
	public static synchronized NewsDbController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NewsDbController(context);
		}
		return mInstance;
	}

	/**
	 * Any value not handled by a case leaves the empty string as the table name, and a null type
	 * throws NullPointerException at the switch.
	 */
	private String getTableNameByType(Constants.NewsClassify type) {
		String tabelName = "";
		switch (type) {
		case StarNews:
			tabelName = TABLE_NAME_STAR_NEWS;

			break;
		case EntainmentNews:
			tabelName = TABLE_NAME_ENTAINMENT_NEWS;
			break;
		case SportsNews:
			tabelName = TABLE_NAME_SPORTS_NEWS;
			break;
		case TechNews:
			tabelName = TABLE_NAME_TECH_NEWS;
			break;
		case FinanceNews:
			tabelName = TABLE_NAME_FINANCE_NEWS;
			break;
		case PoliticsNews:
			tabelName = TABLE_NAME_POLITICS_NEWS;
			break;
		}
		return tabelName;
	}

	/**
	 * Returns true only when the list is non-empty and every row was inserted; a null or empty
	 * list returns false without touching the database. All rows go in one transaction, so a
	 * failure partway leaves the table as it was.
	 */
	public synchronized boolean insertNewsListByType(
			List<NewsContentEntity> newsList, Constants.NewsClassify type) {
		Log.d(TAG, "kbg, insertNewsByType");
		boolean result = true;

		if (newsList != null && newsList.size() > 0) {
			SQLiteDatabase db = null;

			String tableName = getTableNameByType(type);

			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				for (NewsContentEntity newsEntity : newsList) {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_NEWS_CONTENT_ID, newsEntity.getContentId());
					cv.put(COLUMN_NEWS_COUNT_CLICK, newsEntity.getHaveSeen());
					cv.put(COLUMN_STAR_NAME, newsEntity.getNewsStarName());
					cv.put(COLUMN_NEWS_FROM, newsEntity.getNewsComeFrom());
					
					cv.put(COLUMN_NEWS_ID, newsEntity.getNewsId());
					
					cv.put(COLUMN_NEWS_LABEL, newsEntity.getNewsLabel());
					cv.put(COLUMN_NEWS_TIME, newsEntity.getNewsTime());
					cv.put(COLUMN_NEWS_TYPE, newsEntity.getNewsType());
					cv.put(COLUMN_NEWS_PHOTO_ALT, newsEntity.getPhotoAlt());
					cv.put(COLUMN_NEWS_PHOTO_URI, newsEntity.getPhotoUri());
					
					cv.put(COLUMN_NEWS_PHOTO_URL, newsEntity.getPhotoUrl());
					cv.put(COLUMN_NEWS_SHOW_TYPE, newsEntity.getNewsShowType());
					cv.put(COLUMN_NEWS_SHOW_URI, newsEntity.getNewsShowUri());
					cv.put(COLUMN_STAR_ID, newsEntity.getStarId());
					cv.put(COLUMN_STAR_PHOTO, newsEntity.getStarPhotoUri());
					cv.put(COLUMN_PRE_STAR_PHOTO_URI,
							newsEntity.getStarPhotoPreUri());
					cv.put(COLUMN_PRE_PHOTO_URI, newsEntity.getPhotoUrlPre());
					cv.put(COLUMN_NEWS_TITLE, newsEntity.getNewsTitle());

					// newsId is the primary key, so CONFLICT_REPLACE overwrites an existing row
					// with the same newsId instead of failing. insertWithOnConflict returns -1 on
					// error; for example, with three items where the second fails, the loop stops,
					// the transaction is not marked successful, the first row is rolled back, and
					// false is returned.
					if (db.insertWithOnConflict(tableName, null, cv,
							SQLiteDatabase.CONFLICT_REPLACE) < 0) {
						// 如果插入失败
						result = false;
						break;
					}
				}

				// Only a fully successful batch is committed; endTransaction in the finally block
				// commits or rolls back depending on this flag.
				if (result) {
					db.setTransactionSuccessful();
				}
				// Returning from inside try still runs the finally block, so the transaction is
				// always ended.
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (db != null) {
						db.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * Stores one row per category, keyed by type.toString(); replacing on conflict means each call
	 * overwrites that category's earlier page numbers and URI prefixes. The key must be built the
	 * same way as in queryNewsInfoByType, or the row will not be found later.
	 */
	public synchronized void insertNewsListInfoByType(
			NewsContentInfoEntity newsInfoEntity, Constants.NewsClassify type) {
		Log.d(TAG, "kbg, insertNewsListInfoByType");
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_NEWS_CLASSIFY, type.toString());
		cv.put(COLUMN_CURRENT_PAGE, newsInfoEntity.getCurrentPage());
		cv.put(COLUMN_TOTAL_PAGE, newsInfoEntity.getTotalPage());
		cv.put(COLUMN_PRE_STAR_PHOTO_URI, newsInfoEntity.getStarPhotoPreUri());
		cv.put(COLUMN_PRE_PHOTO_URI, newsInfoEntity.getPhotoUrlPre());
		mDbHelper.insertWithOnConflict(TABLE_NAME_NEWS_CLASSIFY, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * A null where clause removes every row of the category's table; the info row for the category
	 * is left in place.
	 */
	public synchronized void deleteAllNewsByType(Constants.NewsClassify type) {
		Log.d(TAG, "kbg, deleteAllNewsByType");
		String tableName = getTableNameByType(type);
		mDbHelper.delete(tableName, null, null);
		
	}

	/**
	 * Appends to the caller's list rather than returning a new one, and never clears it first, so
	 * existing entries stay ahead of the new ones. No order is requested, so rows come back in
	 * whatever order SQLite returns them. An empty table leaves the list unchanged.
	 */
	public synchronized void queryAllNewsListByType(
			List<NewsContentEntity> newsList, Constants.NewsClassify type) {
		Log.d(TAG, "kbg, queryAllNewsByType");
		String tableName = getTableNameByType(type);
		Cursor cursor = mDbHelper.query(tableName, null, null, null, null, null, null);
		// moveToFirst returns false on an empty result, which skips the loop.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Every column is TEXT in the schema, so each value is read back with getString,
				// including countClick into setHaveSeen.
				NewsContentEntity newsEntity = new NewsContentEntity();
				newsEntity.setNewsType(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_TYPE)));
				newsEntity.setNewsShowType(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_SHOW_TYPE)));
				newsEntity.setNewsShowUri(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_SHOW_URI)));
				newsEntity.setPhotoUrlPre(cursor.getString(cursor
						.getColumnIndex(COLUMN_PRE_PHOTO_URI)));
				newsEntity.setPhotoAlt(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_PHOTO_ALT)));
				newsEntity.setPhotoUri(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_PHOTO_URI)));
				newsEntity.setPhotoUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_PHOTO_URL)));
				
				newsEntity.setNewsId(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_ID)));
				newsEntity.setNewsTime(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_TIME)));
				newsEntity.setNewsLabel(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_LABEL)));
				newsEntity.setContentId(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_CONTENT_ID)));
				newsEntity.setNewsStarName(cursor.getString(cursor
						.getColumnIndex(COLUMN_STAR_NAME)));
				newsEntity.setNewsTitle(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_TITLE)));
				newsEntity.setNewsComeFrom(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_FROM)));
				newsEntity.setStarId(cursor.getString(cursor
						.getColumnIndex(COLUMN_STAR_ID)));
				newsEntity.setHaveSeen(cursor.getString(cursor
						.getColumnIndex(COLUMN_NEWS_COUNT_CLICK)));
				newsEntity.setStarPhotoPreUri(cursor.getString(cursor
						.getColumnIndex(COLUMN_PRE_STAR_PHOTO_URI)));
				newsEntity.setStarPhotoUri(cursor.getString(cursor
						.getColumnIndex(COLUMN_STAR_PHOTO)));
				
				newsList.add(newsEntity);
			} while (cursor.moveToNext());

		}

		// Closed on both the empty and non-empty paths so the cursor is released.
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Returns null when the category has never had info stored; otherwise it builds an entity from
	 * the first matching row, and the primary key allows at most one such row.
	 */
	public synchronized NewsContentInfoEntity queryNewsInfoByType(
			Constants.NewsClassify type) {
		Log.d(TAG, "kbg, queryNewsInfoByType, type:" + type);
		NewsContentInfoEntity info = null;
		Cursor cursor = mDbHelper.query(TABLE_NAME_NEWS_CLASSIFY, null,
				COLUMN_NEWS_CLASSIFY + "='" + type.toString() + "'", null,
				null, null, null);
		if (cursor != null && cursor.moveToFirst()) {

			info = new NewsContentInfoEntity();
			info.setNewsClassify(cursor.getString(cursor
					.getColumnIndex(COLUMN_NEWS_CLASSIFY)));
			info.setCurrentPage(cursor.getString(cursor
					.getColumnIndex(COLUMN_CURRENT_PAGE)));
			info.setTotalPage(cursor.getString(cursor
					.getColumnIndex(COLUMN_TOTAL_PAGE)));
			info.setPhotoUrlPre(cursor.getString(cursor
					.getColumnIndex(COLUMN_PRE_PHOTO_URI)));
			info.setStarPhotoPreUri(cursor.getString(cursor
					.getColumnIndex(COLUMN_PRE_STAR_PHOTO_URI)));

		}

		if (cursor != null) {
			cursor.close();
		}

		return info;

	}

	/**
	 * Same column set as the other five list tables; newsId is the primary key, which the
	 * replace-on-conflict insert relies on to update existing news.
	 */
	private final static String CREATE_TABLE_STAR_NEWS = "create table if not exists main_star_news_list(newsId TEXT PRIMARY KEY,contentId TEXT,countClick TEXT,name TEXT,newsFrom TEXT,newsTime TEXT,newsLabel TEXT,newsType TEXT,photoAlt TEXT,photoUri TEXT,photoUrl TEXT,showType TEXT,showUri TEXT,starId TEXT,starPhoto TEXT,preStarPhotoUri TEXT,photoUrlPre TEXT,title TEXT);";

	private final static String CREATE_TABLE_ENTAINMENT_NEWS = "create table if not exists main_entainment_news_list(newsId TEXT PRIMARY KEY,contentId TEXT,countClick TEXT,name TEXT,newsFrom TEXT,newsTime TEXT,newsLabel TEXT,newsType TEXT,photoAlt TEXT,photoUri TEXT,photoUrl TEXT,showType TEXT,showUri TEXT,starId TEXT,starPhoto TEXT,preStarPhotoUri TEXT,photoUrlPre TEXT,title TEXT);";

	private final static String CREATE_TABLE_SPORTS_NEWS = "create table if not exists main_sports_news_list(newsId TEXT PRIMARY KEY,contentId TEXT,countClick TEXT,name TEXT,newsFrom TEXT,newsTime TEXT,newsLabel TEXT,newsType TEXT,photoAlt TEXT,photoUri TEXT,photoUrl TEXT,showType TEXT,showUri TEXT,starId TEXT,starPhoto TEXT,preStarPhotoUri TEXT,photoUrlPre TEXT,title TEXT);";

	private final static String CREATE_TABLE_TECH_NEWS = "create table if not exists main_tech_news_list(newsId TEXT PRIMARY KEY,contentId TEXT,countClick TEXT,name TEXT,newsFrom TEXT,newsTime TEXT,newsLabel TEXT,newsType TEXT,photoAlt TEXT,photoUri TEXT,photoUrl TEXT,showType TEXT,showUri TEXT,starId TEXT,starPhoto TEXT,preStarPhotoUri TEXT,photoUrlPre TEXT,title TEXT);";

	private final static String CREATE_TABLE_FINANCE_NEWS = "create table if not exists main_finance_news_list(newsId TEXT PRIMARY KEY,contentId TEXT,countClick TEXT,name TEXT,newsFrom TEXT,newsTime TEXT,newsLabel TEXT,newsType TEXT,photoAlt TEXT,photoUri TEXT,photoUrl TEXT,showType TEXT,showUri TEXT,starId TEXT,starPhoto TEXT,preStarPhotoUri TEXT,photoUrlPre TEXT,title TEXT);";

	private final static String CREATE_TABLE_POLITICS_NEWS = "create table if not exists main_politics_news_list(newsId TEXT PRIMARY KEY,contentId TEXT,countClick TEXT,name TEXT,newsFrom TEXT,newsTime TEXT,newsLabel TEXT,newsType TEXT,photoAlt TEXT,photoUri TEXT,photoUrl TEXT,showType TEXT,showUri TEXT,starId TEXT,starPhoto TEXT,preStarPhotoUri TEXT,photoUrlPre TEXT,title TEXT);";

	/**
	 * One row per category; newsClassify as primary key lets insertNewsListInfoByType replace a
	 * category's info in place.
	 */
	private final static String CREATE_TABLE_NEWS_INFO = "create table if not exists main_classify_news_info(newsClassify TEXT PRIMARY KEY,currPage TEXT,totalPages TEXT,preStarPhotoUri TEXT,photoUrlPre TEXT);";

}
