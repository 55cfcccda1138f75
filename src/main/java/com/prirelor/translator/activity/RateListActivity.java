/*
 * Loads the logged-in translator's rate list, ten entries per page.
 */
package com.prirelor.translator.activity;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.RateListAdapter;
import com.prirelor.translator.api.UserApiImpl;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.usercenter.UserCenter;

import unnamed.RateListCallback;

public class RateListActivity extends BaseActivity {

    private RateListAdapter rateAdapter;

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitleText(getString(R.string.title_custom_rates));

        // Created here because loadDatas reads its nowPage, so initWidget must run before any
        // load.
        rateAdapter = new RateListAdapter(this);
    }

    // accessor used by the list callback
    public static RateListAdapter getRateAdapter(RateListActivity activity) {
        return activity.rateAdapter;
    }

    @Override
    protected void loadDatas() {
        UserCenter center = UserCenter.defaultUserCenter(getApplicationContext());
        TranslatorBean loginUser = center.getTranslator();

        // Unlike the other lists, nowPage is passed here without being incremented. The two filter
        // arguments are empty strings, and a null getTranslator() result throws on user_id.
        new UserApiImpl().rateList(loginUser.user_id, "", "", rateAdapter.nowPage, 10, new RateListCallback(this));
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_rate_list);
    }

}
