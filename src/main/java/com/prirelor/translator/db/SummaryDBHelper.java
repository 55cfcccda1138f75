/*
 * Tracks a per-job show flag, stored in translate_summary as the text "true" or "false".
 * selectState inserts a "true" row for a job it has not seen, and changeState sets the flag to
 * "false". As a result, a job's flag reads true until changeState is first called for it. The
 * constructor opens a writable database that both methods share.
 */
package com.prirelor.translator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SummaryDBHelper {

	
	private OpenHelperUtil openHelper = null;
	private SQLiteDatabase database   = null;
	
	public SummaryDBHelper(Context context){
		openHelper = new OpenHelperUtil(context);
		if(database == null){
			database = openHelper.getWritableDatabase();
		}
	}
	
	/**
	 * If rows exist, any row holding "true" triggers an update by jobid, which rewrites all rows
	 * of that job to "false". If no row exists, a "false" row is inserted, so the job then reads
	 * false.
	 */
	public void changeState(String jobId){
		ContentValues contentValues = new ContentValues();
		String sql = "select " + "showstate" + " from " + DBUtils.TABLE_SUMMARY_NAME + " where jobid = ?";
		Cursor cursor = database.rawQuery(sql , new String[]{String.valueOf(jobId)});
		if(cursor != null){
			int count = cursor.getCount();
			if(count>0){
				while(cursor.moveToNext()){
					String showstate = cursor.getString(cursor.getColumnIndex("showstate"));
					if("true".equals(showstate)){
						contentValues.put("showstate","false");
						database.update(DBUtils.TABLE_SUMMARY_NAME , contentValues , " jobid = ?" , new String[]{String.valueOf(jobId)});
					}
				}
			}else{
				contentValues.put("jobid", jobId);
				contentValues.put("showstate","false");
				database.insert(DBUtils.TABLE_SUMMARY_NAME, null, contentValues);
			}
			cursor.close();
		}
	}
	
	/**
	 * Returns every stored flag for the job as strings. For a job with no rows, a "true" row is
	 * inserted and ["true"] is returned, so the first read of any job sees true.
	 */
	public List selectState(String jobId){
		List list = new ArrayList();
		String sql = "select "+"showstate"+" from "+DBUtils.TABLE_SUMMARY_NAME+" where jobid = ?";
		Cursor cursor = database.rawQuery(sql , new String[]{String.valueOf(jobId)});
		if(cursor != null){
			int count = cursor.getCount();
			if(count>0){
				while(cursor.moveToNext()){
					String showstate = cursor.getString(cursor.getColumnIndex("showstate"));
					list.add(showstate);
				}
			}else{
				ContentValues contentValues = new ContentValues();
				contentValues.put("jobid" , jobId);
				contentValues.put("showstate", "true");
				database.insert(DBUtils.TABLE_SUMMARY_NAME, null, contentValues);
				String showtrue = "true";
				list.add(showtrue);
			}
			cursor.close();
		}
		return list;
	}
}
