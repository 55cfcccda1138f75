/*
 * Jobs list view: supplies type, job type and page, and receives a JobsResponseBean or a failure
 * message.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.JobsResponseBean;

public interface IJobsView extends IBaseView {

    void showSuccess(JobsResponseBean bean);
    void showFailure(String msg);

    int getType();
    String getJobType();
    int getPage();


}
