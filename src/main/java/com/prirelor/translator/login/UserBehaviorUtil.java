/*
 * Keeps one static stack of activities for the whole app. addUserBehaviorList pushes an activity,
 * removeTopUserBehavior finishes and pops the newest, and removeAllUserBehavior finishes every
 * tracked activity.
 */
package com.prirelor.translator.login;

import android.app.Activity;

import java.util.ArrayList;

public class UserBehaviorUtil {
	 public static ArrayList<Activity> userBehaviorList = new ArrayList<Activity>();
	 public static boolean mIsGoMainPage = true;
	 
	 public static  void addUserBehaviorList(Activity activity) {
			if (null == userBehaviorList){
				userBehaviorList = new ArrayList<Activity>();
			}
			userBehaviorList.add(activity);
		}
	 
	 /**
	  * 关闭顶部activity
	  */
	 public static void removeTopUserBehavior(){
		 // The last index is the latest added activity.
		 if (null != userBehaviorList && userBehaviorList.size() > 0){
			 // On an empty list nothing happens.
			 userBehaviorList.get(userBehaviorList.size() - 1).finish();
			 userBehaviorList.remove(userBehaviorList.size() - 1);
		 }
	 }
	 
	 public static void removeAllUserBehavior() {
			if (null != userBehaviorList && userBehaviorList.size() > 0){
				for (int i=0;i<userBehaviorList.size();i++){
					Activity aActivity = userBehaviorList.get(i);
					aActivity.finish();
				}
				// Set to false only when at least one activity was closed. Nothing in this class
				// sets it back to true.
				mIsGoMainPage = false;
				userBehaviorList = null;
				userBehaviorList = new ArrayList<Activity>();
			}
			
		}
    
}
