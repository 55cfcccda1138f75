/*
 * Loads one page of a customer's wallet data, with the view's type choosing the request: 1 asks
 * the customer model for payments and 2 for balance records.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.CustomerBalanceResponseBean;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.ICustomerModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.view.ICustomerMyWalletView;

public class CustomerMyWalletPersenter {
	private ICustomerMyWalletView view;
	private ICustomerModel model;

	public CustomerMyWalletPersenter(ICustomerMyWalletView view){
		this.view=view;
		model=new CustomerModelImpl();
	}

	public void loadData(){
		int type=view.getType();
		// Any type other than 1 or 2 sends no request and calls nothing on the view. Both branches
		// share showFail, but success goes to different view methods because the response beans
		// differ.
		if(type==1){
			model.loadPayments(view.getPage(), new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object o) {
					OrderListResponseBean bean=(OrderListResponseBean)o;
					view.showPaymentSuccess(bean);
				}

				@Override
				public void onLoadFailed(String message) {
					view.showFail(message);
				}
			});
		}else if(type==2){
			model.loadBalance(view.getPage(), new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object o) {
					CustomerBalanceResponseBean bean=(CustomerBalanceResponseBean)o;
					view.showSuccess(bean);
				}

				@Override
				public void onLoadFailed(String message) {
					view.showFail(message);
				}
			});
		}
	}
}
