package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Page of the customer order history; list_num "0" means no more rows.
 */
public class OrderListResponseBean {
    public List<OrderBean> list;
    /**
     * The text "0" means there are no more rows to page in.
     */
    public String list_num;
    public String total_pay;
}
