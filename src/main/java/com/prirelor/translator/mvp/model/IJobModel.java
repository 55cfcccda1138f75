/*
 * Declares the translator job server calls. They cover searching, accepting and paging through
 * jobs by state, loading a job's text, posting and listing comments, and fetching one job for a
 * notification.
 */
package com.prirelor.translator.mvp.model;

/**
 * Description: 提供job相关的网络接口
 */

public interface IJobModel {

    void loadSearchJobs(Boolean complete, int translator_id, int page, OnLoadDataLister listener);

    /**
     * Only accepting reports through OnLoadDataListenerNew, so its failures carry an error id; the
     * other calls receive a message only.
     */
    void acceptJobs(String id, OnLoadDataListenerNew listener);

    void getPendingJobs(int page, String translatorId, OnLoadDataLister listener);

    void activeJobs(int page, String translatorId, OnLoadDataLister listener);

    void allJobs(int page, String translatorId, OnLoadDataLister listener);

    void completedJobs(int page, String translatorId, OnLoadDataLister listener);

    void overdueJobs(int page, String translatorId, OnLoadDataLister listener);

    void loadText(String url, String encoding, OnLoadDataLister listener);

    void getTranslatorJobs(String translatorId, String status, String fromDate, int page, OnLoadDataLister listener);

    void addComments(String class_id, String text, String jobId, OnLoadDataLister listener);

    void getCommentsList(String userId,String jobId,int page, OnLoadDataLister listener);

    void jobInfoForNotif(String jobId, OnLoadDataLister listener);
}
