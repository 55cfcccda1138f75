package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;

/**
 * View for the live one-on-one flow, shared by the customer and translator sides; isCustomer picks
 * the role.
 */
public interface IOneOnOneView extends IBaseView {

    boolean isCustomer();
    String getJobId();

    String getSourceNameSpace();
    String getTargetNameSpace();
    String getPaymentType();
    int getMessageType();
    String getFinishReason();
    String getEsTime();

    JobBean getJob();

    void showSwitchPaymentResult(String rs);
    void showSwitchPaymentResultFail(String msg);

    void startTimer();

    void showSearchTranslatorView();

    // no unfinish order
    void showNoUnFinishView();
    // have unfinish order
    void showHaveUnFinishView(JobBean job);

    void showFail(String msg);

    // customer load job finish
    void showLoadJobInfoFinish(JobBean job);
    // check to see if order is accept
    void showCheckJobIsAccept(boolean isNoAccept);
    void showFinishJobSuccess(JobBean job);

    void showTranslatorFinishJobSuccess(JobBean job);
    // job ended by the app (no translator found, customer idle); only ChatActivity asks for it
    default void systemFinishJobSuccess(JobBean job) {
    }

    // just created order
    PrirelorTranslateItemBean getCreateOrderData();
    /**
     * errCode lets the view single out codes such as HttpErrorUtil.ERROR_ID_HAVE_PENDING.
     */
    void showCreateFaild(int errCode,String msg);
    void createOrderFinished(JobBean job);

    // translator
    void showAcceptFaild(int errCode,String msg);
    void showAcceptJobSuccess(JobBean job);

    void showLoadTranslateListFinished(LiveTranslateResponseBean result);

    void showRatedFinish();


}
