package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * A page of the withdraw history with the wallet amounts; list_num "0" means no rows. The list is
 * typed so that fastjson builds WithdrawHistoryBean rows.
 */
public class WithdrawHistoryListResponseBean<T> {
    /**
     * The count is text, so the no-rows check is a string compare with "0", not a numeric test.
     */
    public String list_num;
    public String avaliable_withdraw_money;
    public String avaliable_withdraw_money_title;
    public String wallet_money_title;
    public String total_earnings_title;
    public List<WithdrawHistoryBean> list;
}
