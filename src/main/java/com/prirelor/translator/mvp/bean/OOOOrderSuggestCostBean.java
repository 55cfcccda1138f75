package com.prirelor.translator.mvp.bean;

/**
 * Estimated price of a one-on-one job and whether a credit card is bound.
 */
public class OOOOrderSuggestCostBean {
    public String price_format;
    /**
     * Kept as text, so compare it as a string, not as a boolean.
     */
    public String credit_card_bind_status;
}
