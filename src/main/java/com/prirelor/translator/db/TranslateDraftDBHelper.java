/*
 * Keeps one text draft per job id in translate_draft and lets callers save, read back and delete a
 * job's draft. The constructor opens a writable database, and the instance holds that handle until
 * closeDatabase is called.
 */
package com.prirelor.translator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TranslateDraftDBHelper {

	private OpenHelperUtil openHelper = null;
	private SQLiteDatabase database   = null;

	public TranslateDraftDBHelper(Context context){
		openHelper = new OpenHelperUtil(context);
		if(database == null){
			database = openHelper.getWritableDatabase();
		}
	}
	
	public void closeDatabase(){
		if(database != null){
			database.close();
		}
	}
	
	public void deleteDataByJobId(String jobId){
		String sql = "delete from " + DBUtils.TABLE_DRAFT_NAME + " where jobid = ?";
		// Removes every row for the job; a job with no draft leaves the table unchanged.
		database.execSQL(sql, new Object[]{String.valueOf(jobId)});
	}
	
	public void insertData(String jobId , String content){
		// Existing rows for the job get the new content when it differs; otherwise a row is
		// inserted. Repeated saves for one job therefore keep a single row.
		String sql = "select * from " + DBUtils.TABLE_DRAFT_NAME + " where jobid = ?";
		ContentValues contentValues = new ContentValues();
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(jobId)});
		int count = cursor.getCount();
		if(count>0){
			while (cursor.moveToNext()) {
				String contentTemp = cursor.getString(cursor.getColumnIndex("content"));
				if(!content.equals(contentTemp)) {
					contentValues.put("content", content);
					database.update(DBUtils.TABLE_DRAFT_NAME, contentValues, " jobid = ?" , new String[]{String.valueOf(jobId)});
				}
			}
		}else {
			contentValues.put("jobid" , jobId);
			contentValues.put("content",content);
			database.insert(DBUtils.TABLE_DRAFT_NAME, null, contentValues);
		}
		cursor.close();
	}
	
	/**
	 * Returns the content of every row for the job, or an empty list when the job has none.
	 */
	public List selectDataByJobId(String jobId){
		List list = new ArrayList();
		String sql = "select "+"content"+" from "+DBUtils.TABLE_DRAFT_NAME+" where jobid = ?";
		Cursor cursor = database.rawQuery(sql , new String[]{String.valueOf(jobId)});
		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			list.add(content);
		}
		cursor.close();
		return list;
	}
	
}
