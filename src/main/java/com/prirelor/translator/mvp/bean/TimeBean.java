package com.prirelor.translator.mvp.bean;

/**
 * A time of day ("HH:mm") in the time picker; is_click tells whether it can be picked.
 */
public class TimeBean {
    public String hm_time;
    /**
     * false means the time is listed but cannot be picked.
     */
    public boolean is_click;
}
