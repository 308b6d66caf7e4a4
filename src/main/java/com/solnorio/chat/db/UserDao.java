/*
 * Stores chat contacts in a chat_users table of the app database, which the constructor creates if
 * it is missing. Saving deletes every row and then inserts each user, so afterwards the table
 * holds exactly the list given.
 */
package com.solnorio.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solnorio.chat.domain.User;
import com.solnorio.database.DatabaseHelper;

import java.util.List;

/**
 * Keeps the chat contact list (account name, nick, header) in the app's database.
 */
public class UserDao {

	private static final String TABLE_NAME = "chat_users";
	private DatabaseHelper mDbHelper;

	public UserDao(Context context) {
		mDbHelper = new DatabaseHelper(context);
		mDbHelper.getWritableDatabase().execSQL("create table if not exists " + TABLE_NAME
				+ "(username TEXT PRIMARY KEY, nick TEXT, header TEXT);");
	}

	/** Replaces the stored contact list with users. */
	public void saveContactList(List<User> users) {
		mDbHelper.delete(TABLE_NAME, null, null);
		for (User user : users) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			// CONFLICT_REPLACE lets a username repeated within one list keep its last entry
			// instead of failing on the primary key.
			mDbHelper.insertWithOnConflict(TABLE_NAME, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
}
