/*
 * Job search view: receives search results flagged as load-more or not, a zero-result signal or a
 * failure, and the outcome of accepting a job, with an error code on failure.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;

public interface ISearchJobView extends IBaseView {

    void showSearchJob(boolean isLoadMore, JobsResponseBean result);
    void showSearchJobFail(String msg);

    void showZeroResult();

    void showAcceptJobSuccess(JobBean jobBean);
    void showAcceptJobFail(int errCode,String msg);

}
