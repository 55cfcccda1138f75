/*
 * Holds booking defaults: minimum time, minimum price and minimum time interval.
 */
package com.prirelor.translator.mvp.bean;

/**
 * 预约的默认数据
 */
public class BookDefaultBean {
    public int min_time ;
    public   String min_price ;
    public int min_time_interval ;

}
