/*
 * Gathers order fields from the one-on-one order view and passes them to one OrderModelImpl, which
 * is created with the presenter and shared by both calls. loadSuggestCost sends the time and
 * language pair, then hands the returned cost bean or the failure message back to the view.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.OOOOrderSuggestCostBean;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.view.ICreateOOOOrderView;

public class CreateOOOOrderPersenter {
	private ICreateOOOOrderView view;
	IOrderModel model;

	public CreateOOOOrderPersenter(ICreateOOOOrderView view){
		this.view=view;
		model=new OrderModelImpl();
	}

	public void loadSuggestCost(){
		String orderDate=view.getTime();
		String source=view.getSource();
		String target=view.getTarget();
		model.getSuggestCost(orderDate, source, target, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object o) {
				OOOOrderSuggestCostBean bean=(OOOOrderSuggestCostBean)o;
				view.setSuggestCostBean(bean);
			}

			@Override
			public void onLoadFailed(String message) {
				view.setSuggestCostFail(message);
			}
		});

	}

	/**
	 * Sends the language pair with the chosen payment type; neither outcome is passed back to the
	 * view.
	 */
	public void saveOneOnOnePairLanguage(){
		String sourceLanguage=view.getSource();
		String targetLanguage=view.getTarget();
		String paymentMethod=view.getPaymentType();
		model.savePairLanguage(sourceLanguage, targetLanguage, paymentMethod, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object o) {

			}

			@Override
			public void onLoadFailed(String message) {

			}
		});
	}
}
