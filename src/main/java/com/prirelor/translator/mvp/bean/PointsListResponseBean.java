/*
 * Response holder for a points listing: count and wallet totals as strings plus a list of
 * PointBean entries.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

public class PointsListResponseBean {

    public String list_num;
    public String wallet_point;
    public String wallet_money;
    public List<PointBean> balance_list;

}
