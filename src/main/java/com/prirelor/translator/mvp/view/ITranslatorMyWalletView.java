package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.BalanceListBean;
import com.prirelor.translator.mvp.bean.EarningListBean;

/**
 * My wallet 数据交互界面
 */
public interface ITranslatorMyWalletView extends IBaseView {

    /**
     * @return type
     */
    int getType();
    /**
     * 获取当前的页码
     */
    int getPage();

    /**
     * 显示balance success view data
     * @param balanceListBean
     */
    void showSuccess(BalanceListBean balanceListBean);

    /**
     * Overload chosen by argument type; getType() tells which list is shown.
     */
    void showSuccess(EarningListBean earningListBean);

}
