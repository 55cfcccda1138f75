package com.prirelor.translator.mvp.bean;

/**
 * One target language of an order item; percent is the finished fraction (0..1).
 */
public class AppOrderTargetItemBean {
    public String job_id;
    public String target;
    public String target_language;
    public String words;
    public String price_format;
    /**
     * This is a fraction, not a percentage, so 0.75 means three quarters done. The display text is
     * in percent_format.
     */
    public float percent;
    public String percent_format;
    public String translation_type_title;
    public String translator_name;
    public String translator_avatar;
}
