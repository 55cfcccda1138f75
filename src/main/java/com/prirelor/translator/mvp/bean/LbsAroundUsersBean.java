package com.prirelor.translator.mvp.bean;

/**
 * A translator near the customer, shown as a map marker.
 */
public class LbsAroundUsersBean {
    /**
     * Marker position as lat and lon; picture and user_name fill in the marker.
     */
    public double lat;
    public double lon;
    public String picture;
    public String user_name;
    public float score;
}
