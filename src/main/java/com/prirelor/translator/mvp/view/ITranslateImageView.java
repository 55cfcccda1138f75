/*
 * Image translation view: supplies a job id and shows failure messages.
 */
package com.prirelor.translator.mvp.view;

public interface ITranslateImageView extends IBaseView {

    void showFail(String msg);
    String getJobId();

}
