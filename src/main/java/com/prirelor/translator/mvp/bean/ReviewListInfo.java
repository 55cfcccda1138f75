package com.prirelor.translator.mvp.bean;

/**
 * Job counters shown above the review list.
 */
public class ReviewListInfo {
    /**
     * Counters arrive as strings and are shown as given.
     */
    public String line_num;
    public String single_words_num;
}
