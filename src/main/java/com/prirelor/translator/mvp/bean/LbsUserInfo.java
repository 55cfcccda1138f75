package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * Both sides of a booked session with their positions (lat/lon) and the meeting place (target_lat/target_lon).
 */
public class LbsUserInfo implements Serializable {
    public String customer_id;
    public String customer_name;
    public String customer_avatar;
    public String customer_phone;
    public String customer_countrycode;
    public String translator_id;
    public String translator_name;
    public String translator_avatar;
    public String translator_phone;
    public String translator_countrycode;
    /**
     * The rate and all positions arrive as strings.
     */
    public String translator_rate;
    /**
     * Parse these as numbers before placing either side on a map.
     */
    public String lat;
    public String lon;
    public String target_lat;
    public String target_lon;
}
