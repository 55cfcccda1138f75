package com.prirelor.translator.mvp.bean;

/**
 * A withdraw of a translator; created is unix seconds, status "pay_finish" when paid.
 */
public class WithdrawHistoryBean {
    public String paypal_email;
    /**
     * Unix seconds as text. Multiply by 1000 for Java milliseconds: "1500000000" gives
     * 1500000000000.
     */
    public String created;
    public String money_title;
    public String status;
}
