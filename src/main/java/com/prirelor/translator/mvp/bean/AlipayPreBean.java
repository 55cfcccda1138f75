package com.prirelor.translator.mvp.bean;

/**
 * Reply of create_prepayment_with_alipay: the signed order string handed to the Alipay SDK.
 */
public class AlipayPreBean {
    /**
     * The string is signed as a whole, so it must be handed on unchanged.
     */
    public String order_str;
}
