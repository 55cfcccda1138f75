package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.CustomerBean;

/**
 * Callbacks for a user change: an error message or the new customer.
 */
public interface ITranslatorMainView {
    /**
     * 告诉view 显示错误信息
     * @param falidMsg
     */
    void showFalidMsg(String falidMsg);

    /**
     * 返回View 数据成功
     * @param userBean
     */
    void finishChangeUser(CustomerBean userBean);
}
