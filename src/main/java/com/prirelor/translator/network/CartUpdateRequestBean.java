/*
 * Cart update request: inherits the common base fields and adds fixed debug, action and func
 * values plus sid and the CartBean to send.
 */
package com.prirelor.translator.network;

import com.prirelor.translator.mvp.bean.CartBean;

public class CartUpdateRequestBean extends BaseRequestBean {

    public String debug = "1";
    public String action = "cart";
    public String func = "update";
    public String sid;
    public CartBean cart;

}
