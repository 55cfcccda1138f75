/*
 * History view: supplies a job id and current page, then receives a LiveTranslateResponseBean or a
 * failure message.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;

public interface IOOOHistoryView extends IBaseView {

    void showFail(String msg);
    void showLoadTranslateListFinished(LiveTranslateResponseBean result);

    int getNowPage();
    String getJobId();
}
