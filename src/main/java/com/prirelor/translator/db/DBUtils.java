/*
 * Shared names for the local SQLite database file and its three tables.
 */
package com.prirelor.translator.db;

public class DBUtils {

	public final static String PRIRELOR_HOUSE_NAME = "lingo.db";
	public final static String TABLE_ACCOUNT_NAME = "login_account";
	public final static String TABLE_DRAFT_NAME = "translate_draft";
	public final static String TABLE_SUMMARY_NAME = "translate_summary";

	/**
	 * Raising this version triggers OpenHelperUtil.onUpgrade, which drops every table along with
	 * its data.
	 */
	public static final int DB_VERSION = 1;

}
