package com.prirelor.translator.mvp.bean;

/**
 * Estimated price of a booked session.
 */
public class BookStimatedInfoBean {
    /**
     * Only display text is returned; there is no numeric price to compute with.
     */
    public String price_format;
}
