/*
 * Remembers login credentials in the login_account table, with each row keyed by either an email
 * or a username. The constructor opens one writable connection through OpenHelperUtil, and every
 * method reuses it until closeDatabase closes it. The add methods insert a new row or refresh the
 * password of matching rows. The select methods read rows back as UserAccountBean lists or as a
 * single password. The update methods overwrite or blank the password of matching rows and never
 * insert.
 */
package com.prirelor.translator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirelor.translator.mvp.bean.UserAccountBean;

import java.util.ArrayList;
import java.util.List;

public class AccountDBHelper {

	private OpenHelperUtil openHelper = null;
	private SQLiteDatabase database = null;

	public AccountDBHelper(Context context){
		openHelper = new OpenHelperUtil(context);
		// In a fresh instance the database field is still null here, so this check always opens a
		// writable database.
		if (database == null) {
			database = openHelper.getWritableDatabase();
		}
	}

	public void closeDatabase(){
		if(database != null){
			database.close();
		}
	}

	public void addEmail(String email , String pwd) {
		ContentValues contentValues = new ContentValues();
		// Rows matching the email are checked first. If any exist, those whose password differs
		// are updated; otherwise a row is inserted with only email and password, leaving username
		// null.
		String selct = "select * from " + DBUtils.TABLE_ACCOUNT_NAME
				+ " where email = ?";
		Cursor cursor = database.rawQuery(selct, new String[]{String.valueOf(email)});
		if(cursor != null){
			if(cursor.getCount() > 0){
				while(cursor.moveToNext()) {
					String pwdTem = cursor.getString(cursor.getColumnIndex("password"));
					if(!pwdTem.equals(pwd)) {
						contentValues.put("password",pwd);
						// The update filters on email, so it rewrites all rows with that email,
						// not only the cursor's current row.
						database.update(DBUtils.TABLE_ACCOUNT_NAME, contentValues, " email = ?" , new String[]{String.valueOf(email)});
					}
				}
			}else {
				contentValues.put("email" , email);
				contentValues.put("password" , pwd);
				database.insert(DBUtils.TABLE_ACCOUNT_NAME,null, contentValues);
			}
			cursor.close();
		}
	}


	public void addUserName(String userName , String pwd) {
		ContentValues contentValues = new ContentValues();
		String selct = "select * from " + DBUtils.TABLE_ACCOUNT_NAME
				+ " where username = ?";
		// Mirrors addEmail keyed by username; an inserted row has a null email, which keeps it out
		// of selectDataByEmail.
		Cursor cursor = database.rawQuery(selct, new String[]{String.valueOf(userName)});
		if(cursor != null){
			if(cursor.getCount() > 0){
				while(cursor.moveToNext()) {
					String pwdTem = cursor.getString(cursor.getColumnIndex("password"));
					if(!pwdTem.equals(pwd)) {
						contentValues.put("password", pwd);
						database.update(DBUtils.TABLE_ACCOUNT_NAME, contentValues, " username = ?", new String[]{String.valueOf(userName)});
					}
				}
			}else {
				contentValues.put("username" , userName);
				contentValues.put("password" , pwd);
				database.insert(DBUtils.TABLE_ACCOUNT_NAME, null, contentValues);
			}
			cursor.close();
		}
	}


	/**
	 * Builds one bean per row with a non-null email, setting only email and password; an empty
	 * table gives an empty list.
	 */
	public List<UserAccountBean> selectDataByEmail(){
		List<UserAccountBean> list = new ArrayList<UserAccountBean>();
		String selectSql = "select * from " + DBUtils.TABLE_ACCOUNT_NAME
				+ " where email is not null";
		Cursor cursor = database.rawQuery(selectSql , null);
		if(cursor != null){
			while (cursor.moveToNext()) {
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				UserAccountBean accountBean = new UserAccountBean();
				accountBean.setEmail(email);
				accountBean.setPassword(pwd);
				list.add(accountBean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Username counterpart of selectDataByEmail, setting username and password.
	 */
	public List<UserAccountBean> selectDataByName(){
		List<UserAccountBean> list = new ArrayList<UserAccountBean>();
		String selectSql = "select * from " + DBUtils.TABLE_ACCOUNT_NAME
				+ " where username is not null";
		Cursor cursor = database.rawQuery(selectSql , null);
		if(cursor != null){
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				UserAccountBean accountBean = new UserAccountBean();
				accountBean.setUsername(username);
				accountBean.setPassword(pwd);
				list.add(accountBean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns "" when no row matches; if several rows match, the loop keeps the last row's
	 * password.
	 */
	public String selectPwdByEmail(String email){
		String pwd = "";
		String sql = "select " + "password" + " from " + DBUtils.TABLE_ACCOUNT_NAME + " where email = ?";
		Cursor cursor = database.rawQuery(sql , new String[]{String.valueOf(email)});
		if(cursor != null){
			while(cursor.moveToNext()){
				pwd = cursor.getString(cursor.getColumnIndex("password"));
			}
			cursor.close();
		}
		return pwd;
	}

	/**
	 * Same lookup, keyed by username.
	 */
	public String selectPwdByName(String userName){
		String pwd = "";
		String sql = "select " + "password" + " from " + DBUtils.TABLE_ACCOUNT_NAME + " where username = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
		if(cursor != null){
			while(cursor.moveToNext()){
				pwd = cursor.getString(cursor.getColumnIndex("password"));
			}
			cursor.close();
		}
		return pwd;
	}

	/**
	 * Blanks, rather than deletes, the password of every row with this email, so selectPwdByEmail
	 * then returns "" for it.
	 */
	public void updateCustomerEmail(String email){
		ContentValues contentValues = new ContentValues();
		contentValues.put("password","");
		database.update(DBUtils.TABLE_ACCOUNT_NAME, contentValues, " email = ?" , new String[]{String.valueOf(email)});
	}

	/**
	 * Sets the password of rows with this email; nothing is inserted when no row matches.
	 */
	public void updateCustomerEmail(String email,String pwd){
		ContentValues contentValues = new ContentValues();
		contentValues.put("password",pwd);
		database.update(DBUtils.TABLE_ACCOUNT_NAME, contentValues, " email = ?", new String[]{String.valueOf(email)});
	}

	/**
	 * Username counterpart of the one-argument updateCustomerEmail.
	 */
	public void updateTranslatorName(String userName){
		ContentValues contentValues = new ContentValues();
		contentValues.put("password", "");
		database.update(DBUtils.TABLE_ACCOUNT_NAME, contentValues, " username = ?", new String[]{String.valueOf(userName)});
	}

	/**
	 * Username counterpart of the two-argument updateCustomerEmail.
	 */
	public void updateTranslatorName(String userName,String pwd){
		ContentValues contentValues = new ContentValues();
		contentValues.put("password" , pwd);
		database.update(DBUtils.TABLE_ACCOUNT_NAME, contentValues, " username = ?", new String[]{String.valueOf(userName)});
	}

}
