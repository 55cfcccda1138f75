package com.prirelor.translator.mvp.bean;

/**
 * One order row of the customer order history. target holds the target language codes.
 */
public class OrderBean {
    public String id;
    public String created;
    public String due_time;
    public String industry;
    public String order_name;
    /**
     * Progress as a float; percent_title is the text shown with it.
     */
    public float percent;
    public String percent_title;
    public String source_language;
    /**
     * One language code for each target language of the order.
     */
    public String[] target;
    public String total_files_price;
    public String total_price;
    public String total_words_num;
}
