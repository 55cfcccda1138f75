package com.prirelor.translator.mvp.bean;

/**
 * The customer's current payment method.
 */
public class PaymentInfoBean {
    public String payment_type;
    public String payment_type_title;
    /**
     * Card number as the server sends it, shown as given.
     */
    public String credit_card_number;
}
