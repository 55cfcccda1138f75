package com.prirelor.translator.mvp.bean;

/**
 * One entry of the customer balance history; created is unix seconds.
 */
public class CustomerBalance {
    public String order_name;
    /**
     * Multiply by 1000 before building a java.util.Date, e.g. "1500000000" becomes 1500000000000
     * ms.
     */
    public String created;
    public String money_format;
}
