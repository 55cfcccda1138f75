package com.prirelor.translator.mvp.bean;

/**
 * An amount converted into the withdraw currency.
 */
public class CurrencyBean {
    public String money;
}
