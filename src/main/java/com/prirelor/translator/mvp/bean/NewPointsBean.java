/*
 * Points summary: spent points and net change are ints, while the other values are strings.
 */
package com.prirelor.translator.mvp.bean;

public class NewPointsBean {

    public int spent_point;
    public int this_net_change;
    public String date_title;
    public String earn_point;
    public String wallet_point;


}
