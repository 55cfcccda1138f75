/*
 * Loads pages of earned or spent points for a customer or a translator. Each of the four methods
 * reads the current user from UserCenter.defaultUserCenter(x.app()), sets action, func,
 * point_type, the user id and page, and posts the map through
 * SHttpCientManager.postRequestVer3RSA. Each method has its own callback type, built from this
 * model and the caller's listener. Unlike NewPointsModelImpl, no limit or weekly key is sent.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

import unnamed.CustomerPointsEarnedCallback;
import unnamed.TranslatorPointsEarnedCallback;
import unnamed.CustomerPointsSpentCallback;
import unnamed.TranslatorPointsSpentCallback;

public class PointsModelImpl implements IPointsModel {
    @Override
    public void loadCustomerPointsEarned(int page, OnLoadDataLister onLoadDataLister) {
        CustomerBean customerBean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "customer_point_balance");
        // The customer_point_balance func serves both directions, and point_type "earn" selects
        // earned entries.
        params.put("point_type", "earn");
        params.put("customer_id", customerBean.user_id);
        // For example, page 3 is sent as "3".
        params.put("page", page + "");
        SHttpCientManager.postRequestVer3RSA(params, new CustomerPointsEarnedCallback(this, onLoadDataLister));
    }

    @Override
    public void loadCustomerPointsSpent(int page, OnLoadDataLister onLoadDataLister) {
        CustomerBean customerBean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "customer_point_balance");
        params.put("point_type", "spent");
        params.put("customer_id", customerBean.user_id);
        params.put("page", page + "");
        SHttpCientManager.postRequestVer3RSA(params, new CustomerPointsSpentCallback(this, onLoadDataLister));
    }

    @Override
    public void loadTranslatorPointsEarned(int page, OnLoadDataLister onLoadDataLister) {
        TranslatorBean translatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        Map<String, String> params = new HashMap<>();
        params.put("action", "translator");
        // The translator_point_balance func serves both directions, and point_type picks between
        // earned and spent entries.
        params.put("func", "translator_point_balance");
        params.put("point_type", "earn");
        params.put("translator_id", translatorBean.user_id);
        params.put("page", page + "");
        SHttpCientManager.postRequestVer3RSA(params, new TranslatorPointsEarnedCallback(this, onLoadDataLister));
    }

    @Override
    public void loadTranslatorPointsSpent(int page, OnLoadDataLister onLoadDataLister) {
        TranslatorBean translatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        Map<String, String> params = new HashMap<>();
        params.put("action", "translator");
        params.put("func", "translator_point_balance");
        params.put("point_type", "spent");
        params.put("translator_id", translatorBean.user_id);
        params.put("page", page + "");
        SHttpCientManager.postRequestVer3RSA(params, new TranslatorPointsSpentCallback(this, onLoadDataLister));
    }
}
