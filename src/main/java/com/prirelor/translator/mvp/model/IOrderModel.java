package com.prirelor.translator.mvp.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Order creation and payment calls; creation methods report through OnLoadDataListenerNew.
 */
public interface IOrderModel {
    /**
     * 查询订单基本信息
     * @param job_no
     * @param cart_id
     * @param listener
     */
    void loadOrderInfo(String job_no, String cart_id, OnLoadDataLister listener);

    /**保存购物车中的语言对信息*/
    void savePairLanguage(String doc_type, String source_lang, String target_lang, OnLoadDataLister listener);

    /**获取购物车猜测的金额*/
    void getSuggestCost(String source_code, String target_code, String doc_type, OnLoadDataLister listener);

    /**
     * 创建订单
     * @param listener
     */
    void createOrderWithCartId(String cart_id, String company_id, OnLoadDataListenerNew listener);

    /**
     * 创建图片订单
     * @param source_code
     * @param target_code
     * @param bitmap
     * @param ctry_code
     * @param listener
     */
    void createOrderByImage(String source_code, String source_language, String target_code, String target_language, Bitmap bitmap, String ctry_code, OnLoadDataListenerNew listener);

    /**
     *  创建语音订单
     * @param source_code
     * @param target_code
     * @param file
     * @param duration
     * @param ctry_code
     * @param listener
     */
    void createOrderByVoice(String source_code, String source_language, String target_code, String target_language, File file, int duration, String ctry_code, OnLoadDataListenerNew listener);

    /**
     * 创建简单句子文件
     * @param source_code
     * @param target_code
     * @param content
     * @param ctry_code
     * @param listener
     */
    void createOrderByString(String source_code, String source_language, String target_code, String target_language, String content, String ctry_code, OnLoadDataListenerNew listener);

    /**
     * app 订单详情
     * @param job_no
     * @param listener
     */
    void loadAppOrderDetailInfo(String job_no, OnLoadDataLister listener);

    /**
     * 创建自动支付订单
     * @param ctry_code
     * @param listener
     */
    void createAutomaticPayment(String ctry_code, OnLoadDataListenerNew listener);

    /**
     * 创建alipay 预支付单
     * @param amount
     * @param listener
     */
    void createAlipayPrePayment(String amount, OnLoadDataLister listener);

    /**
     * 创建微信预支付订单
     * @param order_no
     * @param listener
     */
    void createWechatPrePayment(String order_no, OnLoadDataLister listener);

    /**
     * 订单默认的等待/取消时间（分钟）
     */
    void getOrderDefaultCountTime(String orderType, String source, String target, OnLoadDataLister listener);

}
