/*
 * Paged job list that supplies its page and type, then gets one page or an empty notice.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.JobBean;

import java.util.List;

public interface IOOOJobsListView extends IBaseView {


    void showSuccess(List<JobBean> list);
    int getNowPage();
    void showNoData();

    public int getType();
}
