/*
 * Shows the segment list on the right side of the workbench for the segment currently selected in
 * the shared WorkbachManager singleton. loadDatas runs on creation if the fragment is visible, and
 * again each time it becomes visible. In test mode it copies the manager's targetSegmentList into
 * the adapter. Otherwise it asks the workbench API for segments around the current segment key,
 * and RightSegmentListCallback passes the result back through addSegments. The adapter, api and
 * listView fields are inherited from BaseFragment.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.RightWorkbachSegmentListAdapter;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.api.common.IWorkbenchApi;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.RightSegmentListCallback;

/**
 * 当前翻译的右边列表
 */
public class WorkbachRightFragment extends BaseFragment {

    private WorkbachManager manager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponents must come first, because loadDatas reads the manager, the adapter and the
        // api.
        initComponents();
        if (getUserVisibleHint()) {
            loadDatas();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_workbacg_right_layout, null);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh is turned off, so the list changes only through loadDatas.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreate has created the manager, and the null
        // check skips loading in that case.
        if (isVisibleToUser && manager != null) {
            //相当于Fragment的onResume
            loadDatas();
        }
    }

    @Override
    protected void loadDatas() {
        // Until both a project and a segment are chosen, nothing loads and the adapter keeps its
        // previous rows.
        if(manager.nowProject == null || manager.nowTranslateObj == null){
            return;
        }
        // The adapter is cleared on each load so that repeat visits don't stack rows.
        adapter.resetDatas();
        if(manager.isTest){
            List<TranslateBean> finalList = new ArrayList<TranslateBean>();
            List<TranslateBean> list = WorkbachManager.getManager().targetSegmentList;
            if(list != null && list.size() != 0){
                for(TranslateBean o : list){
                    // Items already in the adapter are skipped, but duplicates inside the source
                    // list itself are not filtered.
                    if(!adapter.dataList.contains(o)){
                        finalList.add(o);
                    }
                }
                adapter.addDatas(finalList);
            }
        }else {
            IWorkbenchApi workbenchApi = (IWorkbenchApi) api;
            // segment_key is parsed with Integer.valueOf, so a non-numeric key throws
            // NumberFormatException.
            workbenchApi.loadSegmentList(manager.nowProject.id, Integer.valueOf(manager.nowTranslateObj.segment_key), "before", 0, new RightSegmentListCallback(this));
        }
    }


    // accessor used by the segment list callback
    public static void addSegments(WorkbachRightFragment fragment, List segments) {
        // The raw List from the callback goes straight into BaseFragment's addDatas.
        fragment.addDatas(segments);
    }

    private void initComponents() {
        adapter = new RightWorkbachSegmentListAdapter(getActivity(), false);
        api = new WorkbenchApiImpl();
        manager = WorkbachManager.getManager();
    }
}
