/*
 * View for creating an order: exposes payment type, source, target and time inputs, and receives a
 * PairLanguageBean, a suggested-cost bean or a cost failure message.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.OOOOrderSuggestCostBean;
import com.prirelor.translator.mvp.bean.PairLanguageBean;

public interface ICreateOOOOrderView extends IBaseView {

    String getPaymentType();

    String getSource();
    String getTarget();
    String getTime();

    void getPairLanguageResult(PairLanguageBean result);
    void setSuggestCostBean(OOOOrderSuggestCostBean bean);
    void setSuggestCostFail(String msg);

}
