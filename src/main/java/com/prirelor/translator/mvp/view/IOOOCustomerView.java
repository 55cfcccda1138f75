/*
 * Screen for a job between a customer and a translator. It holds the current job and supplies ids,
 * namespaces and new order data. It also appends translated items and switches between views for
 * each job state.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;

import java.util.List;

public interface IOOOCustomerView extends IBaseView {

    void setJob(JobBean bean);
    JobBean getJob();

    String getJobId();
    PrirelorTranslateItemBean getCreateOrderData();
    String getSourceNameSpace();
    String getTargetNameSpace();
    void addList(List<PrirelorTranslateItemBean> list);

    /**
     * Each of these show methods selects one state view for the job.
     */
    void showNormalView();

    void showJobCancelView();

    void showJobContinueView();

    void showJobRatingView();

    void showHaveUnFinishView();

    void showCheckStatusFalid(String message);

    void showRatedFinish();
}
