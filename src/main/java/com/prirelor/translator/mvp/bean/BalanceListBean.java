/*
 * Response holder for a balance listing: totals kept as strings plus the list of BalanceBean
 * entries.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

public class BalanceListBean {

    public String total_earnings;
    public String list_num;
    public String wallet_money;
    public List<BalanceBean> balance_list;
}
