package com.prirelor.translator.mvp.bean;

/**
 * Payment details of a document order; is_dtp and is_urgent are "1" when chosen.
 */
public class OrderDetailBean {
    public String show_order_id;
    public String service_type_fullname;
    public String total_words_num;
    public String total_price;
    public String created_format;
    /**
     * Both flags are strings, and only "1" means the option was chosen.
     */
    public String is_dtp;
    public String is_urgent;
    public String payment_type_title;
    public String payment_status_title;
}
