package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * Extra values of a push notification: type decides what opening it does.
 */
public class NotificationExtras implements Serializable {
    /**
     * Every value here is a string, including the ids and the isNotif flag.
     */
    public String type;
    public String job_id;
    public String from;
    public String order_id;
    public String notifi_id;
    public String isNotif;
    public String st_page;
    public String tmp_id;
}
