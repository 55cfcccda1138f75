/*
 * Shows the current translator's ratings in a pull-to-refresh list backed by RateListAdapter.
 * onCreateView builds the list and requests the first page. loadDatas asks UserApiImpl for ten
 * ratings with a fixed language pair, keyed by the stored translator's user id. A response with id
 * 80 and a non-null dataList is handed to RateListRunnable on the UI thread.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.RateListAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.UserApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;

import unnamed.RateListCallback2;
import unnamed.RateListRunnable;

/**
 * Title:Rate List Fragment
 */
public class RateListFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rate_list_layout, null);

        setTitleText(getString(R.string.sidebar_ratings));

        adapter = new RateListAdapter(getContext());

        listView = (PullToRefreshListView) rootView.findViewById(R.id.common_refresh_list);

        // No refresh mode or refresh listener is set here, unlike the other lists.
        listView.setAdapter(adapter);

        loadDatas();

        return rootView;
    }

    // accessors used by the request callback and the list runnable
    public static void finishRequest(RateListFragment fragment, BaseApiResponse response, int id) {
        fragment.finishedRequest(response, id);
    }

    public static void callError(RateListFragment fragment) {
        fragment.apiCallError();
    }

    public static TWBaseAdapter getAdapter(RateListFragment fragment) {
        return fragment.adapter;
    }

    @Override
    protected void loadDatas() {
        // Requires a stored translator; a null one would throw on user_id.
        TranslatorBean _tran = UserCenter.defaultUserCenter(getContext()).getTranslator();
        // This method passes adapter.nowPage without incrementing it, with a page size of 10.
        UserApiImpl _api = new UserApiImpl();
        /** 写固定的语言 **/
        _api.rateList(_tran.user_id,"EN","ZS",adapter.nowPage,10,new RateListCallback2(this));
    }

    /** 数据请求成功 **/
    @Override
    protected void successRequest(BaseApiResponse _info, int _id) {

        // Only id 80 is handled, and other ids are not passed to the base class. A null dataList
        // or a detached fragment skips the update.
        if(_id == 80){
            if(_info.dataList != null && getActivity() != null && isAdded()){
                getActivity().runOnUiThread(new RateListRunnable(this,_info));
            }
        }

    }
}
