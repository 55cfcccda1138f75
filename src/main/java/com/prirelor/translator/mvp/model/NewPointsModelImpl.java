/*
 * Loads points balance pages and points statistics for whichever user type is current. Both
 * methods choose the action, id key and func from UserCenter.userType, reading the user id from
 * the customer or the translator held by UserCenter.defaultUserCenter(). They then post the map
 * through SHttpCientManager.postRequestVer3RSA with a callback that wraps this model and the
 * caller's listener.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import unnamed.PointsStatisticsCallback;
import unnamed.PointsBalanceCallback;

public class NewPointsModelImpl implements INewPointsModel {
    @Override
    public void loadPointsBalance(String isWeek, String type, int page, OnLoadDataLister onLoadDataLister) {
        Map<String, String> params = new HashMap<>();
        if (UserCenter.userType == "customer") {
            params.put("action", "customer");
            params.put("customer_id", UserCenter.defaultUserCenter().getCustomer().user_id);
            params.put("func", "customer_point_balance");

        } else if (UserCenter.userType == "translator") {
            params.put("action", "translator");
            params.put("translator_id", UserCenter.defaultUserCenter().getTranslator().user_id);
            params.put("func", "translator_point_balance");
        }
        // The weekly and point_type values are passed through exactly as given.
        params.put("weekly", isWeek);
        params.put("point_type", type);
        // The page number is sent as decimal text, so page 2 becomes "2".
        params.put("page", page + "");
        // Fixed page size: each request asks for up to 10 entries.
        params.put("limit", "10");
        SHttpCientManager.postRequestVer3RSA(params, new PointsBalanceCallback(this, onLoadDataLister));
    }

    @Override
    public void loadPointsStatistics(OnLoadDataLister onLoadDataLister) {
        Map<String, String> params = new HashMap<>();
        if (UserCenter.userType == "customer") {
            params.put("action", "customer");
            params.put("customer_id", UserCenter.defaultUserCenter().getCustomer().user_id);
            params.put("func", "customer_point_statistics");

        } else if (UserCenter.userType == "translator") {
            params.put("action", "translator");
            params.put("translator_id", UserCenter.defaultUserCenter().getTranslator().user_id);
            params.put("func", "translator_point_statistics");
        }
        SHttpCientManager.postRequestVer3RSA(params, new PointsStatisticsCallback(this, onLoadDataLister));
    }
}
