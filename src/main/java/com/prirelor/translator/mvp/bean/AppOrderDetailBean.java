/*
 * Holds the order detail fields as strings ready for display, and item_list nests each file of the
 * order, each with its own list of target languages.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Details of a customer order (get_order_info).
 */
public class AppOrderDetailBean {
    public String show_order_id;
    public String status;
    public String source_language;
    public String industry;
    public String service_type_fullname;
    public String total_price;
    public String total_price_format;
    public String create_time_title;
    public String due_time_title;
    public List<AppOrderItemListBean> item_list;
}
