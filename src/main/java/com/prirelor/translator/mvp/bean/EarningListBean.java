/*
 * Plain holder of public string fields for wallet and earnings amounts and titles, plus a list_num
 * string and a JobBean list.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

public class EarningListBean {
    public String wallet_money;
    public String wallet_money_title;
    public String total_earnings_title;
    public String total_earnings;
    public String avaliable_withdraw_money_title;
    public String fronzed_money;
    public String list_num;
    public List<JobBean> project_list;
}
