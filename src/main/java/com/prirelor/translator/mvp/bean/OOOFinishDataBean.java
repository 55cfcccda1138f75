package com.prirelor.translator.mvp.bean;

/**
 * What the finish and rating dialogs of a one-on-one job show.
 */
public class OOOFinishDataBean {
    public String translator_name;
    public String avatar;
    public String source;
    public String target;
    /**
     * The earned total as a string, shown as given.
     */
    public String earn_totol;
    public String resson;
}
