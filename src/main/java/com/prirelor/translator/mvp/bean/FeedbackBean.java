/*
 * Plain holder of five public string fields, including content and create_time.
 */
package com.prirelor.translator.mvp.bean;

public class FeedbackBean {
    public String content;
    public String identity;
    public String bind_show_msg;
    public String user_email;
    public String create_time;
}
