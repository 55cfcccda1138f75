/*
 * Keeps process-wide lists of open activities so that groups of them can be finished together. A
 * lazily created singleton holds two pairs of lists, one pair typed to BaseActivity and one to
 * plain Activity, and each pair has a general list and a book list. Java picks the overloaded add
 * method by the argument's static type, so a BaseActivity reference goes into the BaseActivity
 * lists. Each list is created on its first add and is null until then.
 */
package com.prirelor.translator.core;

import android.app.Activity;

import com.prirelor.translator.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private static ActivityManager instance;
    private List<BaseActivity> activities;
    private List<BaseActivity> bookActivities;

    private List<Activity> activities2;
    private List<Activity> bookActivities2;

    private ActivityManager(){}

    public static ActivityManager shareInstance(){
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(BaseActivity act){
        if(activities == null){
            activities = new ArrayList<>();
        }
        activities.add(act);
    }

    public List<BaseActivity>getActivities(){
        return activities;
    }

    /**
     * This finishes the activities and removes them but keeps the list, so later adds append
     * to it.
     */
    public void cleanActivities(){

        // Only addActivity creates this list, so calling this before any add throws
        // NullPointerException.
        for(int i = 0 ; i<activities.size() ; i++){
            BaseActivity act = activities.get(i);
            if (!act.getClass().getName().equals(this.getClass().getName())) {
                act.finish();
                // Stepping i back after a removal stops the loop from skipping the next element,
                // which has shifted into slot i: with [A, B], removing A at 0 sets i to -1, and
                // the loop increment brings it back to 0 for B.
                activities.remove(i--);
            }
        }
    }

    public void addBookActivity(BaseActivity act){

        if(bookActivities == null){
            bookActivities = new ArrayList<>();
        }
        bookActivities.add(act);
    }

    public void cleanBookActivities(){
        if(bookActivities!=null && bookActivities.size() >0){
            for(int i = 0 ; i<bookActivities.size() ; i++){
                BaseActivity act = bookActivities.get(i);
                if (!act.getClass().getName().equals(this.getClass().getName())) {
                    act.finish();
                }

            }

            // Unlike cleanActivities, this drops the whole list, so getBookActivities returns null
            // until the next addBookActivity.
            bookActivities = null;
        }
    }


    public List<BaseActivity> getBookActivities(){
        return bookActivities;
    }





    public void addActivity(Activity act){
        if(activities2 == null){
            activities2 = new ArrayList<>();
        }
        activities2.add(act);
    }

    public List<Activity>getActivities2(){
        return activities2;
    }

    public void cleanActivities2(){

        // Uses the same removal pattern as cleanActivities and likewise needs a plain Activity to
        // have been added first.
        for(int i = 0 ; i<activities2.size() ; i++){
            Activity act = activities2.get(i);
            if (!act.getClass().getName().equals(this.getClass().getName())) {
                act.finish();
                activities2.remove(i--);
            }
        }
    }

    public void addBookActivity(Activity act){

        if(bookActivities2 == null){
            bookActivities2 = new ArrayList<>();
        }
        bookActivities2.add(act);
    }

    public void cleanBookActivities2(){
        if(bookActivities2!=null && bookActivities2.size() >0){
            for(int i = 0 ; i<bookActivities2.size() ; i++){
                Activity act = bookActivities2.get(i);
                if (!act.getClass().getName().equals(this.getClass().getName())) {
                    act.finish();
                }

            }

            bookActivities2 = null;
        }
    }

    public List<Activity> getBookActivities2(){
        return bookActivities2;
    }

}
