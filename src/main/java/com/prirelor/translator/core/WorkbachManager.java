/*
 * Holds the state of the translation job now being worked on, in a lazily created singleton whose
 * public fields callers read and write directly.
 */
package com.prirelor.translator.core;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslateBean;

import java.util.ArrayList;

public class WorkbachManager {

    private static WorkbachManager instance;
    public ArrayList<TranslateBean> targetSegmentList = new ArrayList<>();
    public ArrayList<TranslateBean> translateList = new ArrayList<>();
    public TranslateBean nowTranslateObj;
    public JobBean nowProject;
    public boolean mTitleIsEquals = false;
    public boolean isTest;
    public static boolean isShowRateDialog = false;//是否展示了评分弹窗
    public boolean isNotifJobFinish;

    private WorkbachManager(){
    }

    public static WorkbachManager getManager() {
        if (instance == null) {
            instance = new WorkbachManager();
        }
        return instance;
    }

    public void cleanData(){
        isNotifJobFinish = false;
        isTest = false;
        nowProject = null;
        nowTranslateObj = null;
        // Clearing before nulling empties the lists for any code still holding them. Dropping the
        // instance makes the next getManager build fresh state, and the static isShowRateDialog is
        // left unchanged.
        targetSegmentList.clear();
        translateList.clear();
        targetSegmentList = null;
        translateList = null;
        instance = null;
    }


}
