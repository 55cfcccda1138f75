package com.prirelor.translator.mvp.bean;

/**
 * A file in the order cart; words < 0 means the file could not be counted.
 */
public class CreateOrderFileInfoBean {
    public String id;
    public String name;
    public String filename;
    public String type;
    public String source;
    public String deadline;
    /**
     * Price and deadline are strings, so callers must parse them before any arithmetic.
     */
    public String total_price;
    public int words;
}
