package com.prirelor.translator.mvp.bean;

/**
 * What a translator can withdraw.
 */
public class WithdrawInfoBean {
    /**
     * All three fields come as text from the server; none of them is a number to calculate with.
     */
    public String avaliable_withdraw_money_format;
    public String currency_title;
    public String fronze_money_title;
}
