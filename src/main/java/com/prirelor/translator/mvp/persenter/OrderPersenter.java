/*
 * Loads one order: loadOrderInfo reads the order id from the view and asks the order API for it,
 * with an OrderInfoCallback built on this presenter.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IOrderApi;
import com.prirelor.translator.mvp.view.IOrderView;

import unnamed.OrderInfoCallback;

public class OrderPersenter {

    public IOrderView view;

    private IOrderApi orderModel;

    public OrderPersenter(IOrderView view){
        this.view = view;
        orderModel = new OrderApiImpl();
    }

    public void loadOrderInfo(){
        String orderId = view.getOrderId();
        orderModel.loadOrder(orderId,new OrderInfoCallback(this));
    }

}
