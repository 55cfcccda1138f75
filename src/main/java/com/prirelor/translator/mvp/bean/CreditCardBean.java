package com.prirelor.translator.mvp.bean;

/**
 * Credit card details entered by the customer and sent to save_credit_card.
 */
public class CreditCardBean {
    public String hold_name;
    public String card_number;
    /**
     * month and year are strings, so leading zeros such as "05" are kept.
     */
    public String month;
    public String year;
    public String cvv;
}
