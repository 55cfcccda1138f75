/*
 * Customer wallet view: supplies a type and page number for requests, and receives a balance bean,
 * an OrderListResponseBean, or a failure message.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.CustomerBalanceResponseBean;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;

public interface ICustomerMyWalletView extends IBaseView {

    void showSuccess(CustomerBalanceResponseBean details);
    void showPaymentSuccess(OrderListResponseBean bean);
    void showFail(String msg);

    int getType();
    int getPage();

}
