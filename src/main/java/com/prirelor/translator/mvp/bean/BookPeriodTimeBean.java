package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * One time period of a booked session; times are unix seconds, duration in seconds.
 */
public class BookPeriodTimeBean implements Serializable {
    public String id;
    public String start_time;
    public String end_time;
    public String start_time_title;
    public String status;
    public String status_title;
    public String price_title;
    public String give_translator_money_title;
    /**
     * This is in seconds, so a 90-minute period is 5400.
     */
    public long duration;
    public boolean is_add;
}
