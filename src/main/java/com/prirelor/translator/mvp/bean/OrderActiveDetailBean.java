/*
 * Detail of one active order, holding the order-level totals, the language fields and the per-item
 * breakdown.
 */
package com.prirelor.translator.mvp.bean;

public class OrderActiveDetailBean {

    public String source;
    public String id;
    public String total_price;
    public String source_language;
    public String created;
    public String summary;
    public String industry;
    /**
     * Several target languages can be listed for one order, so this is an array.
     */
    public String[] target;
    public String order_name;
    public String due_time;
    public String total_words_num;
    public float percent;
    public String percent_title;
    /**
     * One entry for each item in the order.
     */
    public OrderActiveDetailItem[] item_list;
}
