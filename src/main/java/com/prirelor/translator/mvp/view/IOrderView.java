/*
 * Supplies the id of the order to load and displays that order's active details.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.OrderActiveDetailBean;

public interface IOrderView extends IBaseView {

    void showViews(OrderActiveDetailBean orderDetail);

    String getOrderId();
}
