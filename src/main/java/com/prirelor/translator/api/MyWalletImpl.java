/*
 * Builds wallet requests as form maps and posts each one to Global.apiUrl through
 * SHttpCientManager.postRequest: a paged balance load, a paged current-earnings load and a payout.
 * Every request carries an action name and ver "2.0". A callback class specific to each request
 * receives this instance and the caller's callback to handle the reply.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.common.Global;

import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IMyWalletApi;
import com.prirelor.translator.network.SHttpCientManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.CurrentEarningsCallBack;
import unnamed.BalanceCallBack;
import unnamed.PayoutCallBack;

public class MyWalletImpl implements IMyWalletApi {


    @Override
    public void loadBalance(int page, IApiCallBack apiCallBack) {
        // A negative page is clamped to 0, and each page asks for 10 items through the "limit"
        // field.
        if (page < 0)
            page = 0;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "balance");
        map.put("ver", "2.0");
        map.put("page", page + "");
        map.put("limit", "10");
        SHttpCientManager.postRequest(path, map, new BalanceCallBack(this, apiCallBack));
    }

    @Override
    public void loadCurrentEarnings(int page, IApiCallBack apiCallBack) {
        // Uses the same clamping and 10-item limit as loadBalance; only the action differs.
        if (page < 0)
            page = 0;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "currentearnings");
        map.put("ver", "2.0");
        map.put("page", page + "");
        map.put("limit", "10");
        SHttpCientManager.postRequest(path, map, new CurrentEarningsCallBack(this, apiCallBack));
    }

    @Override
    public void payout(String payoutName, float payoutCount, IApiCallBack apiCallBack) {
        // An empty name or a zero or negative amount returns early, so no request is sent and the
        // callback is not called. An amount of 12.5f is sent as "12.5".
        if (payoutName.isEmpty() || payoutCount <= 0)
            return;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "payout");
        map.put("amount", String.valueOf(payoutCount));
        map.put("email", payoutName);
        map.put("ver", "2.0");
        SHttpCientManager.postRequest(path, map, new PayoutCallBack(this,apiCallBack));

    }


}
