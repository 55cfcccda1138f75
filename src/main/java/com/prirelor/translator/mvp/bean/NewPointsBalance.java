/*
 * Plain record of one points entry, with every field, including the integral amount, kept as a
 * string.
 */
package com.prirelor.translator.mvp.bean;

public class NewPointsBalance {

    public String show_order_id;
    public String source;
    public String order_name;
    public String date_formated;
    public String order_id;
    public String created;
    public String integral;

}
