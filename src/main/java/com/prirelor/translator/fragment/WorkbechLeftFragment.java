/*
 * Shows the left-hand workbench segment list for the segment selected in the shared
 * WorkbachManager. loadDatas runs on creation when the fragment is visible and each time it
 * becomes visible. It reloads only when the selected segment object has changed and its string is
 * not already well inside the loaded rows. It then requests segments from five keys past the
 * current one, and LeftSegmentListCallback returns them through addSegments.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.LeftWorkbachSegmentListAdapter;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.api.common.IWorkbenchApi;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;

import unnamed.LeftSegmentListCallback;

/**
 * 工作台的左边列表
 */
public class WorkbechLeftFragment extends BaseFragment {

    private WorkbachManager manager;
    private TranslateBean lastTranslateObj;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
        if (getUserVisibleHint()) {
            loadDatas();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the right-hand list.
        View contentView = inflater.inflate(R.layout.fragment_workbacg_right_layout, null);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        return contentView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until onCreate, which guards against hints that arrive early.
        // Redrawing first refreshes rows that may have changed while the fragment was hidden.
        if (isVisibleToUser && adapter != null) {
            //相当于Fragment的onResume
            adapter.notifyDataSetChanged();
            loadDatas();
        }
    }

    @Override
    protected void loadDatas() {
        if(manager.nowProject == null || manager.nowTranslateObj == null){
            return;
        }
        // Compares by reference, so reselecting the same object does nothing even if its contents
        // changed.
        if(lastTranslateObj == null || lastTranslateObj != WorkbachManager.getManager().nowTranslateObj) {
            // The new segment is recorded before the early return below, so a skipped reload still
            // counts as handled for this object.
            lastTranslateObj = WorkbachManager.getManager().nowTranslateObj;
            if(adapter.dataList != null) {
                int index = adapter.dataList.indexOf(WorkbachManager.getManager().nowTranslateObj.segment_string);
                // The list is kept when the index is strictly between 0 and size-3. For example,
                // with 10 rows, indexes 1 to 6 keep it, while -1, 0 and 7 to 9 reload.
                if(index > 0 && index < (adapter.dataList.size() - 3)){
                    return;
                }
            }
            adapter.resetDatas();
            IWorkbenchApi workbenchApi = (IWorkbenchApi) api;
            // The request starts five keys past the current segment, for example key "20" requests
            // from 25, and integer parsing fails on a non-numeric key.
            workbenchApi.loadSegmentList(manager.nowProject.id, Integer.valueOf(manager.nowTranslateObj.segment_key) + 5, "before", 0, new LeftSegmentListCallback(this));
        }
    }

    // accessor used by the segment list callback
    public static void addSegments(WorkbechLeftFragment fragment, List segments) {
        // The raw List from the callback goes straight into BaseFragment's addDatas, which appends
        // after the reset above.
        fragment.addDatas(segments);
    }

    private void initComponents() {
        adapter = new LeftWorkbachSegmentListAdapter(getActivity());
        api = new WorkbenchApiImpl();
        manager = WorkbachManager.getManager();
    }
}
