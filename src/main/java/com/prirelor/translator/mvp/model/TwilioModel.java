/*
 * Declares asynchronous operations around a live interpretation order: loading job and customer
 * info, creating, finishing and cancelling it, setting its sid, rating, and fetching info. Every
 * method returns void and reports its outcome through a listener argument.
 */
package com.prirelor.translator.mvp.model;

public interface TwilioModel {
    void getJobInfo(String jobId, boolean isNeedLoading, OnLoadDataLister listener);

    /**
     * The only method here that takes an OnLoadDataListenerNew instead of an OnLoadDataLister.
     */
    void createLiveInterpretaionOrder(String jobId, String customerChatId, String translatorChatId, String sessionId, OnLoadDataListenerNew listener);

    void translatorGetCustomerInfo(String customerId, OnLoadDataLister listener);

    void customerGetAround(String jobId, String channel, OnLoadDataLister listener);

    void translatorSendLbs(OnLoadDataLister listener);

    void customerRatingStar(String jobId, int star, int star_time, String tag, OnLoadDataLister listener);

    void setLiveInterpretationSid(String orderId, String sid, OnLoadDataLister listener);

    /**
     * 同声传译订单完成
     */
    void finishCallByTranslator(String orderNo, String failedMsg, String reason, OnLoadDataLister listener);

    /**
     * 在客户App端完成同声传译业务订单
     */
    void finishCallByCustomer(String orderNo, String duration, OnLoadDataLister callBack);

    /**
     * 客户端取消同声传译单据
     */
    void cancelLiveInterpretationOrder(String orderNo, OnLoadDataLister callBack);

    void getStimatedInfo(String sourceLang, String targetLang, String isDisplay, OnLoadDataLister listener);

}
