/*
 * Carries a session booking between steps: languages, location and timezones, the chosen periods,
 * purpose, industry and extras. Every field is a String except period_time and the ints with_cloth
 * and with_industry; serialization works only while period_time holds a serializable List of
 * BookPeriodTimeBean.
 */
package com.prirelor.translator.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The booking cart: languages, place, periods and purpose of a session being booked.
 */
public class BookServiceBean implements Serializable {
    public String sid;
    public String is_new;
    public String source;
    public String source_language;
    public String target;
    public String target_language;
    public String country;
    public String city;
    public String address;
    public String target_address;
    public String lat;
    public String lng;
    public String target_timezone;
    public String timezone;
    public String start_time;
    public String end_time;
    public List<BookPeriodTimeBean> period_time;
    public String purpose;
    public String purpose_title;
    public String industry;
    public String industry_title;
    public String addition;
    public String addition_title;
    public String summary;
    public String price_format;
    public int with_cloth;
    public int with_industry;
}
