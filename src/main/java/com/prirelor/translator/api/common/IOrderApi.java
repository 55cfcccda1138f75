/*
 * Declares the order calls that OrderApiImpl implements: cancel, create from text with source and
 * target languages, four paged customer order lists and a single-order lookup. Every method
 * returns void, so all results are reported through the supplied IApiCallBack.
 */
package com.prirelor.translator.api.common;

public interface IOrderApi  extends  IBaseApi{


    void cencelOrder(String order_id, IApiCallBack apiCallBack);

    void createOrderWithText(String text , String sourceLanguage , String targetLanguage , IApiCallBack apiCallBack);

    /**
     * 得到客户的所有正在执行的列表
     */
    void loadCustomerActiveOrderList(int page, IApiCallBack apiCallBack);

    /**
     * 得到客户的所有Canceled列表
     */
    void loadCustomerCanceledOrderList(int page, IApiCallBack apiCallBack);

    /**
     * 得到客户的所有finalize列表
     */
    void loadCustomerFinalizedOrderList(int page, IApiCallBack apiCallBack);

    /**
     * 得到客户的所有Hold列表
     */
    void loadCustomerHoldedOrderList(int page, IApiCallBack apiCallBack);

    void loadOrder(String orderId,IApiCallBack apiCallBack);
}
