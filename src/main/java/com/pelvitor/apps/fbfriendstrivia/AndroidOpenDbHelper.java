/*
 * Opens the app's SQLite database and defines its single score table, whose table and column names
 * all start with PREFIX. Android calls onCreate the first time the database is opened and
 * onUpgrade when DB_VERSION exceeds the stored version. Only a 1 to 2 step is handled, by dropping
 * and recreating the table, which discards saved scores.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AndroidOpenDbHelper extends SQLiteOpenHelper {
	public static final String PREFIX = "adgfbfriendstrivia";
	public static final String DB_NAME = PREFIX + "_quiz_db";
	public static final int DB_VERSION = 1;
	public static final String SCORE_TABLE_NAME = PREFIX + "_quiz_score_table";
	public static final String COLUMN_SCORE = PREFIX + "_score_column";
	public static final String COLUMN_FB_ID = PREFIX + "_fbid_column";
	public static final String COLUMN_TOTAL = PREFIX + "_total_column";
	public static final String COLUMN_PLAYER = PREFIX + "_playername_column";

	public AndroidOpenDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All four data columns are required text, so scores and totals are stored as strings and
		// every insert must supply each one.
		String sqlQueryToCreateScoreTable = "create table if not exists "
				+ SCORE_TABLE_NAME + " ( _id integer primary key autoincrement, "
				+ COLUMN_SCORE + " text not null, " + COLUMN_TOTAL
				+ " text not null, " + COLUMN_PLAYER + " text not null, "
				+ COLUMN_FB_ID + " text not null " + " )";
		db.execSQL(sqlQueryToCreateScoreTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE_NAME);
			onCreate(db);
		}
	}

}
