/*
 * Stores usernames in the user_regist_history table of the config database and reports whether any
 * have been recorded. The constructor opens a writable database, which stays open until close is
 * called.
 */
package com.braveza.nuandaoapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * FUNCTION: 存储用户注册的历史记录
 */
public final class RegistHistoryDao {

	private SQLiteDatabase database;

	public RegistHistoryDao(Context context) {
		ConfigDbHelper dbHelper = new ConfigDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public final boolean isFirstRegister() {
		boolean result = false;
		Cursor cursor = database.query("user_regist_history", null, null, null,
				null, null, null);
		// Any row at all, whatever its username, makes this return false.
		if (null == cursor || 0 >= cursor.getCount()) {
			result = true;
		}
		cursor.close();
		return result;
	}

	public final void addRegistUsername(String username) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		database.insert("user_regist_history", null, values);
	}

	public final void close() {
		if (null == database || !database.isOpen()) {
			return;
		}
		database.close();
	}

}
