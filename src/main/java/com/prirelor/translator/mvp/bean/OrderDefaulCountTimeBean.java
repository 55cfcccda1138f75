/*
 * Holds order timing defaults: a cancel time and a wait time.
 */
package com.prirelor.translator.mvp.bean;

/**
 * 订单默认数据
 */
public class OrderDefaulCountTimeBean {
    public int cancel_time;
    public int wait_time;
}
