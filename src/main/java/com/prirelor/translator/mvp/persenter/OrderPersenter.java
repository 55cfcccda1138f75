package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.view.IOrderView;

import unnamed.OrderInfoCallback;

/**
 * Loads one order by the id the view supplies.
 */
public class OrderPersenter {

    public IOrderView view;

    private IOrderModel orderModel;

    public OrderPersenter(IOrderView view){
        this.view = view;
        orderModel = new OrderModelImpl();
    }

    public void loadOrderInfo(){
        String orderId = view.getOrderId();
        orderModel.loadOrderInfo(orderId,new OrderInfoCallback(this));
    }

}
