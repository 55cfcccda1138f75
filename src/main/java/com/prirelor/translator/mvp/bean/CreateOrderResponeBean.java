package com.prirelor.translator.mvp.bean;

/**
 * Reply of creating a document order: the payment to pay.
 */
public class CreateOrderResponeBean {
    public String payment_id;
}
