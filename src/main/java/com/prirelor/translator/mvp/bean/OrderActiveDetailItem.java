/*
 * One item within an active order; total_price, percent and words are numeric, and the rest are
 * strings or string arrays.
 */
package com.prirelor.translator.mvp.bean;

public class OrderActiveDetailItem {

    public float total_price;
    public String item_name;
    public String id;
    public String source;
    public String total_price_title;
    public String[] target_language;
    public String upload_id;
    public String[] target;
    public String source_language;
    public float percent;
    public String percent_title;
    public String upload_type;
    public int words;
}
