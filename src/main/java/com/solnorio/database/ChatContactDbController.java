/*
 * Stores chat contact lists in SQLite: a history list, a concern list and a fans list, each in its
 * own table keyed by user id, plus a chat_list_info table that keeps one paging row per list type.
 * Callers get the single instance from getInstance; its constructor creates all four tables if
 * they are absent. Every public method is synchronized on that instance and works through one
 * DatabaseHelper. Batch writes run in one transaction and replace rows that have the same user id.
 * Reads append rows to a list or map the caller supplies, and return no new collection.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnorio.model.ChatConversationEntity;
import com.solnorio.model.ChatListInfoEntity;
import com.solnorio.model.UserEntity;

import java.util.List;
import java.util.Map;

public class ChatContactDbController {
	/**
	 * Type codes shared by the list methods: each maps to one table (0 history, 1 concern, 2
	 * fans), and the same code is the key of the paging row in chat_list_info.
	 */
	public static final int TYPE_HISTORY_CONTACT_LIST        = 0;
	public static final int TYPE_CONCERN_CONTACT_LIST        = 1;
	public static final int TYPE_FANS_CONTACT_LIST           = 2;
	
	private static final String TAG = "ChatContactDbController";
	private static final String TABLE_NAME_CHAT_HISTORY_LIST = "chat_history_list";
	private static final String TABLE_NAME_CONCERN_LIST  = "chat_concern_list";
	private static final String TABLE_NAME_FANS_LIST     = "chat_fans_list";
	private static final String TABLE_NAME_CHAT_LIST_INFO    = "chat_list_info";
	private static final String COLUMN_CHAT_USER_ID          = "userId";
	private static final String COLUMN_CHAT_USER_NAME        = "nickName";
	private static final String COLUMN_CHAT_HEAD_PHOTO_URI   = "photoUri";
	private static final String COLUMN_CHAT_HEAD_PHOTO_PRE   = "preUserUri";
	/**
	 * In the history table this column holds the value of ChatConversationEntity.isStranger();
	 * updateStrangeByUserIdInChatHistoryList sets it to "0".
	 */
	private static final String COLUMN_CHAT_IS_FANS   = "isNotFans";
	private static final String COLUMN_CHAT_TYPE      = "type";
	private static final String COLUMN_CURRENT_PAGE   = "currPage";
	private static final String COLUMN_TOTAL_PAGE     = "totalPages";
	
		
	// 表的建表语句
	private static final String CREATE_TABLE_CHAT_HISTORY_LIST = "create table if not exists "
			+ TABLE_NAME_CHAT_HISTORY_LIST + "("
			+ COLUMN_CHAT_USER_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_CHAT_USER_NAME + " TEXT,"
			+ COLUMN_CHAT_HEAD_PHOTO_URI + " TEXT,"
			+ COLUMN_CHAT_IS_FANS + " TEXT,"
			+ COLUMN_CHAT_HEAD_PHOTO_PRE + " TEXT"			
			+ ");";
	
	private static final String CREATE_TABLE_CHAT_CONCERN_LIST = "create table if not exists "
			+ TABLE_NAME_CONCERN_LIST + "("
			+ COLUMN_CHAT_USER_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_CHAT_USER_NAME + " TEXT,"
			+ COLUMN_CHAT_HEAD_PHOTO_URI + " TEXT,"
			+ COLUMN_CHAT_HEAD_PHOTO_PRE + " TEXT"
			+ ");";
	
	private static final String CREATE_TABLE_CHAT_FANS_LIST    = "create table if not exists "
			+ TABLE_NAME_FANS_LIST + "("
			+ COLUMN_CHAT_USER_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_CHAT_USER_NAME + " TEXT,"
			+ COLUMN_CHAT_HEAD_PHOTO_URI + " TEXT,"
			+ COLUMN_CHAT_HEAD_PHOTO_PRE + " TEXT"
			+ ");";
	
	/**
	 * One row per list type, because the type code is the primary key. The type is passed in as an
	 * int, and the TEXT column stores it as text, so type 2 is stored as '2'. That is the form
	 * queryChatListInfoByType's quoted filter matches.
	 */
	private static final String CREATE_TABLE_CHAT_LIST_INFO    = "create table if not exists "
			+ TABLE_NAME_CHAT_LIST_INFO + "("
			+ COLUMN_CHAT_TYPE + " TEXT PRIMARY KEY,"
			+ COLUMN_CURRENT_PAGE + " TEXT,"
			+ COLUMN_TOTAL_PAGE + " TEXT,"
			+ COLUMN_CHAT_HEAD_PHOTO_PRE + " TEXT"	
			+ ");";

	
	/**
	 * Holds the context from the first getInstance call; contexts passed on later calls are
	 * ignored.
	 */
	private static ChatContactDbController mInstance;
	private Context mContext;
	private DatabaseHelper mDbHelper;
	
	/**
	 * Runs each CREATE statement on every construction; "if not exists" keeps the call harmless
	 * once the tables exist. getWritableDatabase hands back the helper's open database, so the
	 * four calls share one handle.
	 */
	protected ChatContactDbController(Context contex) {
		mContext = contex;	
		mDbHelper = new DatabaseHelper(contex);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_CHAT_HISTORY_LIST);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_CHAT_CONCERN_LIST);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_CHAT_FANS_LIST);
		mDbHelper.getWritableDatabase().execSQL(CREATE_TABLE_CHAT_LIST_INFO);
	}
	
	/**
	 * Synchronized so two threads cannot both see null and each build an instance with its own
	 * helper.
	 */
	public synchronized static ChatContactDbController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ChatContactDbController(context);
		}
		return mInstance;
	}
	
	/**
	 * Accepts only the concern and fans types. The history type and any unknown code return false
	 * without touching the database, because history rows are written by
	 * insertChatAllHistoryListByType. A null or empty list also returns false. The result is true
	 * only when every row was inserted and the transaction committed.
	 */
	public synchronized boolean insertChatListByType(int type, List<UserEntity> userEntitys) {
		Log.d(TAG, "kbg, insertChatListByType");
		
		String tableName = null;
		switch (type) {
		case TYPE_CONCERN_CONTACT_LIST:
			tableName = TABLE_NAME_CONCERN_LIST;
			break;
		case TYPE_FANS_CONTACT_LIST:
			tableName = TABLE_NAME_FANS_LIST;
			break;

		default:
			return false;
		}
		
		boolean result = true;
		if (userEntitys != null && userEntitys.size() > 0) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				for (UserEntity entity : userEntitys) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_CHAT_USER_ID, entity.getUserId());
					values.put(COLUMN_CHAT_USER_NAME, entity.getUserName());
					values.put(COLUMN_CHAT_HEAD_PHOTO_URI, entity.getUserHeadUri());
					values.put(COLUMN_CHAT_HEAD_PHOTO_PRE, entity.getUserHeadUrlPre());
					// CONFLICT_REPLACE overwrites a stored row with the same userId, so re-saving
					// a list refreshes entries instead of failing. A negative id means the insert
					// failed, and the loop stops.
					long ret = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
					if (ret < 0) {
						result = false;
						break;
					}
				}
				// The transaction is marked successful only when no insert failed; otherwise
				// endTransaction in finally rolls back every row already inserted in this call.
				if (result) {
					db.setTransactionSuccessful();
				}
				// Returning inside try still runs finally, so endTransaction commits or rolls back
				// before the caller sees the result.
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
	 * Writes or replaces the paging row for this type. infoEntity must not be null, since its
	 * getters are called directly. The type is not checked against the three list codes.
	 */
	public synchronized void insertChatListInfoByType(int type, ChatListInfoEntity infoEntity) {
		Log.d(TAG, "kbg, insertChatListInfoByType");

		ContentValues values = new ContentValues();
		values.put(COLUMN_CHAT_TYPE, type);
		values.put(COLUMN_CURRENT_PAGE, infoEntity.getCurrentPage());
		values.put(COLUMN_TOTAL_PAGE, infoEntity.getTotalPage());
		values.put(COLUMN_CHAT_HEAD_PHOTO_PRE, infoEntity.getPhotoUrlPre());
		
		mDbHelper.insertWithOnConflict(TABLE_NAME_CHAT_LIST_INFO, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Deletes every row of the mapped table; an unknown type does nothing. The paging row in
	 * chat_list_info is left in place.
	 */
	public synchronized void deleteAllChatListByType(int type) {
		Log.d(TAG, "kbg, deleteAllNewsByType");
		
		String tableName = null;
		switch (type) {
		case TYPE_HISTORY_CONTACT_LIST:
			tableName = TABLE_NAME_CHAT_HISTORY_LIST;
			break;
		case TYPE_CONCERN_CONTACT_LIST:
			tableName = TABLE_NAME_CONCERN_LIST;
			break;
		case TYPE_FANS_CONTACT_LIST:
			tableName = TABLE_NAME_FANS_LIST;
			break;

		default:
			return ;
		}
		
		mDbHelper.delete(tableName, null, null);	
	}
	
	/**
	 * Appends one UserEntity per row of the mapped table to entitys without clearing it first. An
	 * unknown type returns with the list unchanged. No order is requested, so the row order is not
	 * fixed.
	 */
	public synchronized void queryAllChatListByType(int type, List<UserEntity> entitys) {
		Log.d(TAG, "kbg, queryAllNewsByType");

		
		Cursor c = null;
		String tableName = null;
		switch (type) {
		case TYPE_HISTORY_CONTACT_LIST:
			tableName = TABLE_NAME_CHAT_HISTORY_LIST;
			break;
		case TYPE_CONCERN_CONTACT_LIST:
			tableName = TABLE_NAME_CONCERN_LIST;
			break;
		case TYPE_FANS_CONTACT_LIST:
			tableName = TABLE_NAME_FANS_LIST;
			break;
			
		default:
			return;
		}
		
		c = mDbHelper.query(tableName, null, null, null, null, null, null);

		// moveToFirst is false for an empty table, so nothing is added; the cursor is still closed
		// below.
		if (c != null && c.moveToFirst()) {
			do {
				UserEntity entity = new UserEntity();
				entity.setUserId(c.getString(c.getColumnIndex(COLUMN_CHAT_USER_ID)));
				entity.setUserName(c.getString(c.getColumnIndex(COLUMN_CHAT_USER_NAME)));
				entity.setUserHeadUri(c.getString(c.getColumnIndex(COLUMN_CHAT_HEAD_PHOTO_URI)));
				entity.setUserHeadUrlPre(c.getString(c.getColumnIndex(COLUMN_CHAT_HEAD_PHOTO_PRE)));
				
				entitys.add(entity);
				
			} while (c.moveToNext());			
		}
		if (c != null) {
			c.close();
		}
	}
	
	
	/**
	 * Returns null when no paging row exists for the type; otherwise it fills current page, total
	 * pages and photo prefix from the first matching row.
	 */
	public synchronized ChatListInfoEntity queryChatListInfoByType(int type) {
		Log.d(TAG, "kbg, queryChatListInfoByType, type:" + type);
		
		Cursor c = null;
		
		
		c = mDbHelper.query(TABLE_NAME_CHAT_LIST_INFO, null, COLUMN_CHAT_TYPE + "='" + type + "'",
				null, null, null, null);
		ChatListInfoEntity infoEntity = null;
		if (c != null && c.moveToFirst()) {
			infoEntity = new ChatListInfoEntity();
			infoEntity.setCurrentPage(c.getString(c.getColumnIndex(COLUMN_CURRENT_PAGE)));
			infoEntity.setTotalPage(c.getString(c.getColumnIndex(COLUMN_TOTAL_PAGE)));
			infoEntity.setPhotoUrlPre(c.getString(c.getColumnIndex(COLUMN_CHAT_HEAD_PHOTO_PRE)));
		}
		if (c != null) {
			c.close();
		}
		
		return infoEntity;
	}
	
	/**
	 * Same transaction pattern as insertChatListByType, but it always writes the history table and
	 * also stores each entry's stranger flag. It returns false for a null or empty list, a failed
	 * insert or an exception.
	 */
	public synchronized boolean insertChatAllHistoryListByType(List<ChatConversationEntity> conversationEntities) {
		Log.d(TAG, "kbg, insertChatHistoryListByType");
		
		String tableName = TABLE_NAME_CHAT_HISTORY_LIST;
		
		boolean result = true;
		if (conversationEntities != null && conversationEntities.size() > 0) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				db.beginTransaction();
				for (ChatConversationEntity entity : conversationEntities) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_CHAT_USER_ID, entity.getUserId());
					values.put(COLUMN_CHAT_USER_NAME, entity.getUserName());
					values.put(COLUMN_CHAT_HEAD_PHOTO_URI, entity.getUserHeadUri());
					values.put(COLUMN_CHAT_IS_FANS, entity.isStranger());
					values.put(COLUMN_CHAT_HEAD_PHOTO_PRE, entity.getUserHeadUrlPre());
					long ret = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
	 * Puts one ChatConversationEntity per history row into entityMaps, keyed by user id. The map
	 * is not cleared, so an existing entry with the same id is overwritten. Because userId is the
	 * primary key, each row gets its own key.
	 */
	public synchronized void queryAllChatHistoryListByType(Map<String, ChatConversationEntity> entityMaps) {
		Log.d(TAG, "kbg, queryAllChatHistoryListByType");
		Cursor c = null;
		String tableName = TABLE_NAME_CHAT_HISTORY_LIST;
		
		c = mDbHelper.query(tableName, null, null, null, null, null, null);
		
		if (c != null && c.moveToFirst()) {
			do {
				ChatConversationEntity entity = new ChatConversationEntity();
				entity.setUserId(c.getString(c.getColumnIndex(COLUMN_CHAT_USER_ID)));
				entity.setUserName(c.getString(c.getColumnIndex(COLUMN_CHAT_USER_NAME)));
				entity.setUserHeadUri(c.getString(c.getColumnIndex(COLUMN_CHAT_HEAD_PHOTO_URI)));
				entity.setIsStranger(c.getString(c.getColumnIndex(COLUMN_CHAT_IS_FANS)));
				entity.setUserHeadUrlPre(c.getString(c.getColumnIndex(COLUMN_CHAT_HEAD_PHOTO_PRE)));
				
				entityMaps.put(entity.getUserId(), entity);
				
			} while (c.moveToNext());			
		}
		if (c != null) {
			c.close();
		}
	}
	
	/**
	 * Marks one history row by setting its flag column to "0". An id with no matching row changes
	 * nothing, and the updated-row count is discarded.
	 */
	public synchronized void updateStrangeByUserIdInChatHistoryList(String userId) {
		// a null id matches no row
		if (userId == null) {
			return;
		}
		String tableName = TABLE_NAME_CHAT_HISTORY_LIST;
		ContentValues values = new ContentValues();
		values.put(COLUMN_CHAT_IS_FANS, "0");
		// The id is bound as an argument, not spliced into the clause.
		String whereClause = "userId=?";
		mDbHelper.update(tableName, values, whereClause, new String[] { userId });
		
	}
	

}
