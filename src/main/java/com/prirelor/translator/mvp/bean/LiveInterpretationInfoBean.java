package com.prirelor.translator.mvp.bean;

/**
 * Estimated price of a live interpretation call.
 */
public class LiveInterpretationInfoBean {
    /**
     * Formatted price text for display, not a number to compute with.
     */
    public String price_format;
}
