/*
 * Plain holder of six public string fields, with prices and word counts kept as strings.
 */
package com.prirelor.translator.mvp.bean;

public class JobTargetListBean {
    public String is_urgent;
    public String target_price;
    public String words;
    public String target;
    public String one_word_price;
    public String target_lang;
}
