/*
 * Opens version 1 of braveza_config.db and creates the user_regist_history table (integer key,
 * username text) when the file is first made. onUpgrade leaves the schema unchanged on any version
 * bump.
 */
package com.braveza.nuandaoapp.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ConfigDbHelper extends SQLiteOpenHelper {

	public ConfigDbHelper(Context context) {
		super(context, "braveza_config.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user_regist_history (_id INTEGER PRIMARY KEY, username TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
