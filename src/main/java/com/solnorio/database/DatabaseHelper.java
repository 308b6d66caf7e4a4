/*
 * Opens the startopnews.db file at version 2 and keeps a writable handle from its constructor.
 * Insert, delete, query and update go through synchronized wrappers on that handle. onCreate
 * builds no tables, because the controllers create their own. Each controller constructs its own
 * helper, so the synchronized wrappers lock per helper, not across controllers.
 */
package com.solnorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    
	public final static String TAG = "DatabaseHelper";
    private final static String DB_NAME = "startopnews.db";  // 数据库名称  
    private final static int DB_VERSION = 2; // 版本号  
    private static DatabaseHelper mInstance = null;
	private SQLiteDatabase   mDb;
  
    public DatabaseHelper(Context context) {  //构造函数，用于创建SQLiteOpenHelper对象  
        super(context, DB_NAME, null, DB_VERSION);  
        initDB();
    }  
  
    /**
     * Opening the database here runs onCreate or onUpgrade on first use, before any wrapper
     * touches mDb.
     */
    private void initDB() {
		mDb = this.getWritableDatabase();
	}
    
    public static synchronized void destoryInstance() {
		if (mInstance != null) {
			mInstance.close();
		}
	}
    
	@Override
    public void onCreate(SQLiteDatabase db) {
        
    }
  
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  //这个方法用于升级SQLite数据库所调用的  
    	// Only an upgrade from exactly version 1 to 2 drops the old news tables; any other version
    	// pair leaves the schema as it is.
    	if(oldVersion == 1 && newVersion == 2){
    		db.execSQL("DROP TABLE IF EXISTS main_star_news_list");
    		db.execSQL("DROP TABLE IF EXISTS main_entainment_news_list");
    		db.execSQL("DROP TABLE IF EXISTS main_sports_news_list");
    		db.execSQL("DROP TABLE IF EXISTS main_tech_news_list");
    		db.execSQL("DROP TABLE IF EXISTS main_finance_news_list");
    		db.execSQL("DROP TABLE IF EXISTS main_politics_news_list");
    		db.execSQL("DROP TABLE IF EXISTS main_classify_news_info");
    	}
    }
	
	/**
	 * Runs raw SQL and returns the cursor, which the caller must close. It returns null when the
	 * handle is missing, when SQL is null or empty, or when rawQuery throws.
	 */
	public Cursor execSQL(String SQL) {

		Cursor cursor = null;
		
		if (mDb == null) {
			return null;
		}

		if (SQL == null || "".equals(SQL)) {
			return null;
		}

		try {
			cursor = mDb.rawQuery(SQL, null);
			
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		
		return cursor;
	}
	
	public synchronized long insert(String table, ContentValues values) {
		return mDb.insert(table, null, values);
	}
	
	/**
	 * The third argument is an SQLiteDatabase conflict constant such as CONFLICT_REPLACE, passed
	 * straight through.
	 */
	public synchronized long insertWithOnConflict(String table, ContentValues values, int update) {
		return mDb.insertWithOnConflict(table, null, values, update);
	}
	
	public synchronized long delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}
	
	public synchronized Cursor query(String table, String[] columns, String selection,
			  String[] selectionArgs, String groupBy, String having, String orderBy) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public synchronized int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}
}
