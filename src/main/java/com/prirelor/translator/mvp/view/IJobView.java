/*
 * Supplies a job id and shows a finished job, returning a string.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.JobBean;

public interface IJobView extends IBaseView {
    String getJobId();

    String showFinishedJobSuccess(JobBean jobBean);
}
