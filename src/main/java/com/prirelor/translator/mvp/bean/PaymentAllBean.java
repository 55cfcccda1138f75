package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * All saved cards and the default payment method.
 */
public class PaymentAllBean {
    public List<PaymentDefaultBean> list;
    /**
     * The current method, which need not be a saved card.
     */
    public PaymentInfoBean default_payment;
}
