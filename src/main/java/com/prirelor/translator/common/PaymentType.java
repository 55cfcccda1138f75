/*
 * Defines the string codes for payment methods and credit card brands, and checks whether a given
 * payment type string is one of the accepted methods.
 */
package com.prirelor.translator.common;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 支付类型
 */
public class PaymentType {

    /**
     * 信用卡支付
     */
    public static final String TYPE_CREDIT_CARD = "credit_card";
    /**
     * 支付宝支付
     */
    public static final String TYPE_ALIPAY = "alipay";
    /**
     * 微信支付
     */
    public static final String TYPE_WECHAT_PAY = "wechat";

    /**
     * 月结
     */
    public static final String TYPE_MONTHLY = "monthly";

    /**
     * PayPal
     */
    public static final String TYPE_PAYPAL = "paypal";

    /**
     * 信用卡类型：
     * Visa
     */
    public static final String TYPE_CARD_VISA = "visa";
    /**
     * Master
     */
    public static final String TYPE_CARD_MASTER = "mastercard";
    /**
     * aMerican Express
     */
    public static final String TYPE_CARD_AMERICAN_EXPRESS = "american_express";

    /**
     * Discover
     */
    public static final String TYPE_CARD_DISCOVER = "discover";


    /**
     * Returns true only for the credit card, Alipay and WeChat codes. Monthly, PayPal and the card
     * brand codes return false, as do null and empty input, so "visa" gives false even though it
     * is declared here.
     */
    public static boolean checkPaymentType(String type) {
        if (StringUtils.isEmpty(type)) {
            return false;
        } else if (TYPE_CREDIT_CARD.equals(type) || TYPE_ALIPAY.equals(type) || TYPE_WECHAT_PAY.equals(type)) {
            return true;
        }

        return false;
    }



}
