package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * One file of an order with its target languages.
 */
public class AppOrderItemListBean {
    public String item_name;
    public String percent_title;
    public String total_price_format;
    /**
     * Each file fans out into one entry per target language.
     */
    public List<AppOrderTargetItemBean> target_item_list;
}
