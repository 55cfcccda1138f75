/*
 * Shows a pull-to-refresh list of translation segments for the current project and keeps it
 * scrolled to the segment being translated. Both refresh gestures and getFirstDatas feed
 * loadSegments, which reads the project, the current segment and test data from the shared
 * WorkbachManager singleton, then either reloads the manager's local list or pages through
 * loadSegmentList. The isFirst flag selects the first load. The adapter's pushPage and pullPage
 * counters track how far each direction has paged.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.WorkbenchRightPosteditAdapter;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class WorkbenchPosteditLeftFragment extends BaseFragment {
    /**
     * True until the first loadSegments call. It decides whether a pull-down fetches the initial
     * "after" page or an older "before" page.
     */
    private boolean isFirst = true;
    /**
     * Set by each gesture before loading. Loads started by a pull-up skip the auto-scroll to the
     * current segment.
     */
    private boolean isPullingUp = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation so a recreated fragment starts again with the initial "after"
        // load.
        isFirst = true;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workbach_list, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Only the pull-down gesture is enabled here.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new WorkbenchRightPosteditAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullingUp = false;
                Logger.e("getDatas-----------mIsFirst: " + isFirst);
                // The first pull-down after creation fetches the initial page around the current
                // segment. Later pull-downs prepend earlier segments.
                if (isFirst) {
                    // Post-increment passes the current page and then advances the counter. For
                    // example, with pushPage at 1 this requests page 1 and leaves 2 for the next
                    // "after" load.
                    loadSegments("after", adapter.pushPage++);
                } else {
                    // Uses a separate counter from pushPage, so each direction pages on its own.
                    loadSegments("before", adapter.pullPage++);
                }
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullingUp = true;
                loadSegments("after", adapter.pushPage++);
            }
        });
        return view;
    }

    /**
     * Starts the initial load. While isFirst holds, setRefreshing shows the spinner and goes
     * through onPullDownToRefresh, which loads "after" and clears isFirst. Otherwise it requests
     * the next "after" page directly.
     */
    public void getFirstDatas() {
        if (isFirst) {
            listView.setRefreshing();
        } else {
            loadSegments("after", adapter.pushPage++);
        }

    }

    /**
     * Stops the spinner and disables both gestures. It then refills the adapter from the manager's
     * local translateList and scrolls to the current segment.
     */
    private void dismissEarnDialog() {
        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (WorkbachManager.getManager() != null) {
            if (WorkbachManager.getManager().translateList != null) {
                if (WorkbachManager.getManager ().nowTranslateObj != null) {
                    adapter.resetDatas();
                    adapter.addDatas(WorkbachManager.getManager().translateList);
                    // Scrolls only when the current segment has a key and the adapter holds data.
                    if (!StringUtils.isEmpty(WorkbachManager.getManager().nowTranslateObj.segment_key) && adapter.dataList != null && adapter.dataList.size() > 0) {
                        {
                            for (int i = 0; i < WorkbachManager.getManager().translateList.size(); i++) {
                                if (WorkbachManager.getManager().translateList.get(i).segment_key.equals(WorkbachManager.getManager().nowTranslateObj.segment_key)) {
                                    final int finalI = i;
                                    Logger.e("----------finalI: " + finalI);
                                    // The 100 ms delay posts the scroll after the list has taken
                                    // the new data. The target is offset by one from the index in
                                    // translateList.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            ListView listView = (ListView) WorkbenchPosteditLeftFragment.this.listView.getRefreshableView();
                                            listView.smoothScrollToPosition(finalI + 1);
                                        }

                                    }, 100L);
                                    // Stops at the first segment whose key matches.
                                    return;
                                }

                            }

                        }
                    }
                }
            }

        }
    }


    /**
     * Does nothing useful without a manager, project and current segment. Each missing piece only
     * ends the refresh so the spinner does not stay on.
     */
    private void loadSegments(final String direction, final int page) {
        // Cleared before any branch, so every later pull-down, even after a failed load, pages
        // "before".
        isFirst = false;
        if (WorkbachManager.getManager() != null) {
            if (WorkbachManager.getManager().nowProject != null) {
                if (WorkbachManager.getManager().nowTranslateObj != null) {
                    // In test mode the manager's translateList is shown as-is, and direction and
                    // page are ignored for fetching.
                    if (WorkbachManager.getManager().isTest) {
                        // Ends the refresh after 200 ms rather than at once.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                listView.onRefreshComplete();
                            }

                        }, 200L);
                        adapter.resetDatas();
                        adapter.addDatas(WorkbachManager.getManager().translateList);
                        // Together with the next check, this scrolls only for an "after" load that
                        // did not come from a pull-up, which is the initial load. Pull-up and
                        // "before" loads leave the scroll position alone.
                        if (!direction.equals("after") || !isPullingUp) {
                            if (!direction.equals("before")) {
                                if (!StringUtils.isEmpty(WorkbachManager.getManager().nowTranslateObj.segment_key) && adapter.dataList != null && adapter.dataList.size() > 0) {
                                    for (int i = 0; i < WorkbachManager.getManager().translateList.size(); i++) {
                                        TranslateBean bean = WorkbachManager.getManager().translateList.get(i);
                                        TranslateBean nowTranslateObj = WorkbachManager.getManager().nowTranslateObj;
                                        if (bean.segment_key.equals(WorkbachManager.getManager().nowTranslateObj.segment_key)) {
                                            final int finalI = i;
                                            Logger.e("----------finalI: " + finalI);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    ListView listView = (ListView) WorkbenchPosteditLeftFragment.this.listView.getRefreshableView();
                                                    // Unlike the network path, the index is used without
                                                    // the +1 offset.
                                                    listView.smoothScrollToPosition(finalI);
                                                }

                                            }, 100L);
                                            return;
                                        }

                                    }
                                }
                            }
                        }
                    } else {

                        // Asks for segments starting five keys before the current one, clamped at
                        // 0. A key of "12" gives 7 and a key of "3" gives 0. parseInt throws
                        // NumberFormatException if the key is not numeric.
                        int maxKey = Integer.parseInt(WorkbachManager.getManager().nowTranslateObj.segment_key) - 5 > 0 ? Integer.parseInt(WorkbachManager.getManager().nowTranslateObj.segment_key) - 5 : 0;
                        new WorkbenchApiImpl().loadSegmentList(WorkbachManager.getManager().nowProject.id, maxKey, direction, page, new OnLoadDataLister() {
                            @Override
                            public void onLoadSuccess(Object data) {
                                // The callback may arrive off the UI thread, so list and adapter
                                // changes are posted to the main thread.
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.onRefreshComplete();
                                        List<TranslateBean> list = (List<TranslateBean>) data;
                                        // A null or empty result changes nothing beyond ending the
                                        // refresh.
                                        if (list != null) {
                                            if (list.size() > 0) {
                                                // Each new item goes to index 0 in turn, so the
                                                // batch ends up reversed at the top. For example,
                                                // [a, b, c] prepended to [d] gives [c, b, a, d].
                                                // Items already present by equals are skipped.
                                                if (direction.equals("before")) {
                                                    for (int i = 0; i < list.size(); i++) {
                                                        if (!adapter.dataList.contains(list.get(i))) {
                                                            adapter.dataList.add(0, list.get(i));
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    // An "after" page replaces the whole list rather
                                                    // than appending to it.
                                                    adapter.resetDatas();
                                                    adapter.addDatas(list);
                                                }
                                                if (!direction.equals("after") || !isPullingUp) {
                                                    if (!direction.equals("before")) {
                                                        if (!StringUtils.isEmpty(WorkbachManager.getManager().nowTranslateObj.segment_key) && adapter.dataList != null && adapter.dataList.size() > 0) {
                                                            // Searches the adapter's list here, not the
                                                            // manager's translateList, because the list was just
                                                            // rebuilt from the server data.
                                                            for (int i = 0; i < adapter.dataList.size(); i++) {
                                                                TranslateBean bean = (TranslateBean) adapter.dataList.get(i);
                                                                TranslateBean nowTranslateObj = WorkbachManager.getManager().nowTranslateObj;
                                                                if (bean.segment_key.equals(WorkbachManager.getManager().nowTranslateObj.segment_key)) {
                                                                    final int finalI = i;
                                                                    Logger.e("----------finalI: " + finalI);
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            ListView listView = (ListView) WorkbenchPosteditLeftFragment.this.listView.getRefreshableView();
                                                                            // The target is the index plus one, matching the
                                                                            // offset used in dismissEarnDialog.
                                                                            listView.smoothScrollToPosition(finalI + 1);
                                                                        }

                                                                    }, 100L);
                                                                    // Stops at the first match. If no segment has the
                                                                    // current key, no scroll happens.
                                                                    return;
                                                                }

                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(final String errorMessage) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.onRefreshComplete();
                                        DeviceUtils.showShortToast(getActivity(), errorMessage);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    listView.onRefreshComplete();
                }
            } else {
                listView.onRefreshComplete();
            }
        } else {
            listView.onRefreshComplete();
        }


    }

}
