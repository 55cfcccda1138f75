/*
 * Creates and upgrades lingo.db for the account, draft and summary helpers, each of which builds
 * its own instance of this class.
 */
package com.prirelor.translator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelperUtil  extends SQLiteOpenHelper { 

	public OpenHelperUtil(Context context) {
		super(context, DBUtils.PRIRELOR_HOUSE_NAME, null, DBUtils.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No uniqueness constraint is placed on username or email, so the helpers check for an
		// existing row before inserting. Unlike the other two tables, this one is created without
		// "if not exists".
		db.execSQL("create table "+ DBUtils.TABLE_ACCOUNT_NAME +
				  "(_id INTEGER primary key autoincrement, " +
				  "username varchar(50), " +
				  "email varchar(100), password varchar(50));");
		db.execSQL("create table if not exists "+DBUtils.TABLE_DRAFT_NAME
				 + " (_id integer primary key autoincrement, " +
				   "jobid varchar(100), " +
				   "content varchar(200));");
		db.execSQL("create table if not exists "+DBUtils.TABLE_SUMMARY_NAME
				+ " (_id integer primary key autoincrement, " +
				"jobid varchar(100), " +
				"showstate varchar(5));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion) {
		// Any version change discards all stored accounts, drafts and flags before onCreate
		// rebuilds the tables.
		db.execSQL("DROP TABLE IF EXISTS " + DBUtils.TABLE_ACCOUNT_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBUtils.TABLE_DRAFT_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBUtils.TABLE_SUMMARY_NAME);
		onCreate(db);
	}

}
