/*
 * Lists the customer's earned points in an injected ListView backed by PointsAdapter.
 * onViewCreated sets the title, creates the adapter, then requests a page through PointsModelImpl,
 * and PointsEarnedLoadCallback reaches the adapter through the static accessor.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.PointsAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.model.PointsModelImpl;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.PointsEarnedLoadCallback;

/**
 * Title:CustomerPointsEarned
 */
@ContentView(value = R.layout.fragment_points_earned)
public class PointsEarnedFragment extends BaseFragment{

    /**
     * This is a plain ListView with no pull-to-refresh, even though it reuses the common list id.
     */
    @ViewInject(R.id.common_refresh_list)
    private ListView pointsListView;
    private String pointsFilter;

    // accessor used by the load callback
    public static TWBaseAdapter getAdapter(PointsEarnedFragment fragment) {
        return fragment.adapter;
    }

    protected void initViews() {
        adapter = new PointsAdapter(getActivity());
        pointsListView.setAdapter(adapter);
    }

    @Override
    protected void loadDatas() {
        // The base loadDatas runs before the page request.
        super.loadDatas();

        // The post-increment requests the current page and then advances it, so nowPage 1 asks for
        // page 1 and leaves 2.
        new PointsModelImpl().loadCustomerPointsEarned(adapter.nowPage++,new PointsEarnedLoadCallback(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater,container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getString(R.string.points_earned));
        // The adapter must exist before loadDatas reads adapter.nowPage.
        initViews();
        loadDatas();
    }
}
