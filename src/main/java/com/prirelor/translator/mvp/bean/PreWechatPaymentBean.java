package com.prirelor.translator.mvp.bean;

/**
 * Reply of create_prepayment_with_wechat: the values of the WeChat pay request.
 */
public class PreWechatPaymentBean {
    /**
     * Passed into the WeChat pay request; sign covers these values, so keep them unchanged.
     */
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
