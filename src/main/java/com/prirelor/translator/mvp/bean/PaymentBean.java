package com.prirelor.translator.mvp.bean;

/**
 * Reply of save_credit_card; nothing of it is read.
 */
public class PaymentBean {

}
