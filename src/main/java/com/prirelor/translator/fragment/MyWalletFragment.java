/*
 * Shows the wallet screen with two segments: index 0 lists current earnings and index 1 lists the
 * balance. Both segments share one pull-to-refresh list and one MyWalletAdapter. onCreateView also
 * shows the host MenuActivity's sync button and hands it a click listener. The segment, refresh
 * and adapter listeners call back through the static accessors. When a successful response carries
 * a non-empty str1, successRequest writes the current segment and that value into the adapter.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.adapter.MyWalletAdapter;
import com.prirelor.translator.api.MyWalletImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IMyWalletApi;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.KBSegmentView;

import org.kymjs.kjframe.utils.StringUtils;

import unnamed.MyWalletMenuClickListener;
import unnamed.MyWalletSegmentListener;
import unnamed.MyWalletAdapterListener;
import unnamed.MyWalletRefreshListener;
import unnamed.CurrentEarningsCallback;
import unnamed.WalletBalanceCallback;

/**
 * 功能：我的钱包
 */
public class MyWalletFragment extends BaseFragment{

    /**
     * Selects the request made by loadDatas: 0 loads current earnings and 1 loads the balance. Any
     * other value makes loadDatas request nothing.
     */
    private int segmentIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_my_wallet,null);

        setTitleText(getString(R.string.my_wallet));

        // The button belongs to the activity's layout, not the fragment's, and the cast means this
        // fragment must be hosted by MenuActivity.
        Button contryBtn = (Button) ((MenuActivity)getActivity()).findViewById(R.id.menu_sync_btn);
        contryBtn.setVisibility(View.VISIBLE);
        contryBtn.setOnClickListener(new MyWalletMenuClickListener(this));

        KBSegmentView kbSegmentView = (KBSegmentView) rootView.findViewById(R.id.segment_view_ui);
        kbSegmentView.setSegmentCallback(new MyWalletSegmentListener(this));

        listView = (PullToRefreshListView) rootView.findViewById(R.id.common_refresh_list);
        listView.setRefreshing();
        // This must happen before loadDatas below, because loadDatas reads adapter.nowPage.
        adapter = new MyWalletAdapter(getContext(),0,new MyWalletAdapterListener(this));
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new MyWalletRefreshListener(this));

        loadDatas();

        return rootView;
    }

    // accessors used by the segment, refresh and request callbacks
    public static void setSegmentIndex(MyWalletFragment fragment, int index) {
        // This only writes the field. It neither reloads nor resets the page counter.
        fragment.segmentIndex = index;
    }

    public static void finishRequest(MyWalletFragment fragment, BaseApiResponse response, int id) {
        fragment.finishedRequest(response, id);
    }

    public static void callError(MyWalletFragment fragment) {
        fragment.apiCallError();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void loadDatas() {
        // A new API object is created for every load.
        IMyWalletApi myWalletApi = new MyWalletImpl();
        if(segmentIndex == 0){
            // Both segments advance the same adapter.nowPage, and nothing in this method resets it
            // when the segment changes.
            myWalletApi.loadCurrentEarnings(adapter.nowPage++,new CurrentEarningsCallback(this));
        }else if(segmentIndex == 1){
            myWalletApi.loadBalance(adapter.nowPage++,new WalletBalanceCallback(this));
        }
    }

    /** 通用的成功请求调用 **/
    @Override
    protected void successRequest(BaseApiResponse _info, int _id) {
        super.successRequest(_info, _id);
        // When str1 is empty, the adapter keeps its previous type and count. Otherwise the count
        // is tagged with whichever segment is selected when the response arrives.
        if(!StringUtils.isEmpty(_info.str1)){
            ((MyWalletAdapter)adapter).type = segmentIndex;
            ((MyWalletAdapter)adapter).myWalletCount = _info.str1;
        }


    }
}
