package com.prirelor.translator.mvp.bean;

/**
 * A saved credit card in the payment list; is_default is non-empty for the default card.
 */
public class PaymentDefaultBean {
    public String card_id;
    public String brand;
    public String brand_title;
    public String card_number;
    /**
     * Non-empty marks the default card; null or empty means it is not.
     */
    public String is_default;
}
