/*
 * Loads a customer's order lists page by page from the order API and shows them. loadOrders picks
 * the API call by the view's type, each callback passes the response to the static
 * onOrdersResponse, and showOrders shows the empty state or the list. The view must be an
 * Activity, because showOrders casts it to post OrderListUiRunnable.
 */
package com.prirelor.translator.mvp.persenter;

import android.app.Activity;

import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IOrderApi;
import com.prirelor.translator.mvp.view.IOrderListView;

import unnamed.OrderListUiRunnable;
import unnamed.ActiveOrdersCallback;
import unnamed.CompletedOrdersCallback;
import unnamed.CancelledOrdersCallback;
import unnamed.HeldOrdersCallback;

public class OrderListPersenter {

    private IOrderListView view;

    private IOrderApi orderModel;

    public OrderListPersenter(IOrderListView view){
        this.view = view;
        orderModel = new OrderApiImpl();
    }

    // Gives the callbacks access to the view.
    public static IOrderListView getView(OrderListPersenter o){
        return o.view;
    }

    /**
     * Only OrderListUiRunnable goes through runOnUiThread; the no-data and list calls below run
     * directly on the caller's thread. A view that is not an Activity makes the cast throw
     * ClassCastException.
     */
    private void showOrders(OrderListResponseBean result) {
        ((Activity) view).runOnUiThread(new OrderListUiRunnable(this));

        if (result != null) {
            if (result.list_num.equals("0")) {
                view.showNoDataMsg();
            } else {
                view.showSuccess(result.list);
            }

        }
    }


    public static void onOrdersResponse(OrderListPersenter o,OrderListResponseBean result){
        o.showOrders(result);
    }



    /**
     * Types 1 to 4 map to active, finalized, canceled and held orders. Any other type sends no
     * request and leaves the view unchanged.
     */
    public void loadOrders(){
        int type = view.getType();
        if(type==1){
            orderModel.loadCustomerActiveOrderList(view.getPage(),new ActiveOrdersCallback(this));
        }else if (type==2){
            orderModel.loadCustomerFinalizedOrderList(view.getPage(), new CompletedOrdersCallback(this));
        }else if(type==3){
            orderModel.loadCustomerCanceledOrderList(view.getPage(), new CancelledOrdersCallback(this));
        } else if(type==4){
            orderModel.loadCustomerHoldedOrderList(view.getPage(), new HeldOrdersCallback(this));
        }
    }

}
