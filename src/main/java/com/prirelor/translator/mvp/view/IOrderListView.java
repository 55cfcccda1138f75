/*
 * Paged order list that supplies a page number and a type, and receives orders or a no-data
 * notice. It also exposes its pull-to-refresh list so that callers can act on it directly.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.OrderBean;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;

public interface IOrderListView extends IBaseView {

    int getPage();
    PullToRefreshListView getListView();
    void showSuccess(List<OrderBean> list);
    void showNoDataMsg();
    int getType();


}
