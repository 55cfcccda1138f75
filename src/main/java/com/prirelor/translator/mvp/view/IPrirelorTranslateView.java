package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Supplies source, target and content and receives the created job or machine result.
 */
public interface IPrirelorTranslateView extends IBaseView {

    String getSource();
    String getTarget();

    String getContent();

    void createOrderSuccess(JobBean job);
    void showMtTranslateResult(JobBean job);

    /**
     * Shows a short message, such as the first field the presenter found missing.
     */
    void showText(String msg);
}
