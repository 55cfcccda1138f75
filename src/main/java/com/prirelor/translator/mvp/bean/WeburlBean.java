package com.prirelor.translator.mvp.bean;

/**
 * Address of the web page that shows a file.
 */
public class WeburlBean {
    /**
     * The only field read from this reply; any other key in it is dropped.
     */
    public String file_show_url;
}
