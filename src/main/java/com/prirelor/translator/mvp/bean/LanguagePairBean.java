package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A translator language pair: codes (source, target), their titles and the review status.
 */
public class LanguagePairBean implements Serializable {
    public String source;
    public String target;
    public String source_lang;
    public String target_lang;
    /**
     * The value is text, so parse it before comparing years.
     */
    public String experience_year;
    public String status;
    public String status_title;
}
