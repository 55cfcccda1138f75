package com.prirelor.translator.mvp.bean;

/**
 * The languages suggested for the device location: the local language and the app language.
 */
public class AppSuggestInfoBean {
    /**
     * The two languages each come as a title and a plain value, in matching pairs.
     */
    public String app_location_lang_title;
    public String app_prirelor_lang_title;
    public String app_location_lang;
    public String app_prirelor_lang;
}
