package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.CreditCardBean;

/**
 * 描述：支付相关
 */
public interface PaymentModel {
    /**
     * 保存Credit card 信息
     */
    void saveCustomerCreditCardInfo(CreditCardBean creditCardBean, OnLoadDataLister listener);

    /**
     * 获取用户支付信息
     */
    void getCustomerPaymentInfo(OnLoadDataLister listener);

    /**
     * 更新用户目标支付方式
     */
    void updateCustomerTargetPaymentInfo(String targetPaymentType, OnLoadDataLister listener);

    /**
     * 获取支付类型
     */
    void getAllPayments(OnLoadDataLister listener);

    /**
     * 设置默认card
     */
    void setDefaultCreditCard(String card_id, OnLoadDataLister listener);


    /**
     * 删除卡
     */
    void deleteCreditCard(String card_id, OnLoadDataLister listener);


}
