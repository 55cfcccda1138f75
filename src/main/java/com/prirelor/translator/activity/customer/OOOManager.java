package com.prirelor.translator.activity.customer;

import com.prirelor.translator.mvp.bean.JobBean;

/**
 * The one-on-one chat job in progress. isNeedBack is set once a translator has taken the job, so
 * the customer can come back to the chat; clean() drops the job when the chat ends.
 */
public class OOOManager {

    public static boolean isNeedBack = false;

    private static OOOManager instance;

    public JobBean jobBean;

    public static synchronized OOOManager shareInstance() {
        if (instance == null) {
            instance = new OOOManager();
        }
        return instance;
    }

    public void clean() {
        jobBean = null;
    }
}
