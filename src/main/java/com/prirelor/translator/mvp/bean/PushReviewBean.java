package com.prirelor.translator.mvp.bean;

/**
 * Reply of the review calls; nothing of it is read.
 */
public class PushReviewBean {

}
