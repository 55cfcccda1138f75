/*
 * Translator wallet view: supplies type and page, and receives an EarningListBean or a
 * WithdrawHistoryListResponseBean through overloaded showSuccess, or a failure message.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.EarningListBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryListResponseBean;

public interface ITranslatorMyWalletViewNew extends IBaseView {

    void showSuccess(EarningListBean details);
    void showSuccess(WithdrawHistoryListResponseBean<WithdrawHistoryBean> bean);
    void showFail(String msg);

    int getType();
    int getPage();
}
