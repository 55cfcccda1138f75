/*
 * Shows the current project's segments as a list, built around the item held by the shared
 * WorkbachManager. Pulling down loads earlier entries and pulling up loads later ones. In review
 * mode rows come from ReviewModelImpl and are paged by the id cursors beforeKey and afterKey;
 * otherwise they come from WorkbenchApiImpl and are paged by the adapter's pullPage and pushPage
 * counters. The first pull-down goes through dismissEarnDialog, which resets paging and rebuilds
 * the list, and so does becoming visible with a different current item. Each load callback returns
 * to the main thread and ends the pull animation before touching the adapter.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirelor.translator.adapter.LeftWorkbachSegmentListAdapter;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslateSegmentBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.ReviewModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

/**
 * 工作台segment列表Fragment
 *
 */
public class WorkbenchLeftFragment extends BaseFragment {
    /**
     * Bound to the looper of the thread that creates the fragment; used only to delay redrawing
     * after rows are added at the top.
     */
    private Handler handler = new Handler();

    /**
     * The item that was current when this page was last shown; its id is compared with the
     * manager's current item to tell whether the list must be rebuilt.
     */
    private TranslateBean currentTranslate;

    private boolean isReview = false;
    /**
     * True from onCreate until dismissEarnDialog runs, so the first pull-down rebuilds the list
     * instead of loading earlier rows.
     */
    private boolean isFirstLoad = false;
    /**
     * Read only by loadSegmentList2: while false, an "after" page replaces the rows instead of
     * being appended.
     */
    private boolean isLoadingMore = false;//是否是上拉加载
    /**
     * Set by both pull handlers and cleared when the page becomes visible. While it is true,
     * loadSegmentUnitList2 does not scroll to the current unit, so only loads started from
     * setUserVisibleHint jump there.
     */
    private boolean isRefreshing = false;

    /**
     * Review cursors: each holds the id at the edge of the last page loaded in its direction and
     * is sent as the cursor for the next page; both are "0" after a reset.
     */
    private String beforeKey;//向上加载标示
    private String afterKey;//向下加载标示
    private WorkbachManager manager;

    public static WorkbenchLeftFragment newInstance(boolean isReview) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReview", isReview);
        WorkbenchLeftFragment fragment = new WorkbenchLeftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The adapter, API and manager are made once per fragment instance, so a view recreated in
        // onCreateView reattaches the same adapter and its rows.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isReview = getArguments().getBoolean("isReview");
        }
        isFirstLoad = true;
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_workbach_list, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);

        listView.setAdapter(adapter);

        // BOTH enables the pull-down and pull-up gestures that drive the two listener methods
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                isLoadingMore = false;
                // The first pull-down rebuilds the list around the current item instead of loading
                // the rows before it.
                if (isFirstLoad) {
                    dismissEarnDialog();
                } else {
                    if (isReview) {
                        loadReviewList("before");
                    } else {
                        // pullPage and pushPage count up by one per request and go back to 0
                        // when a fresh load resets the adapter.
                        loadSegmentUnitList2("before", adapter.pullPage++);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                isLoadingMore = true;
                // A pull-up always asks for the next later page, even before the first rebuild.
                if (isReview) {
                    loadReviewList("after");
                } else {
                    loadSegmentUnitList2("after", adapter.pushPage++);
                }
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView is null until onCreateView has run, so visibility changes before that do
        // nothing.
        if (isVisibleToUser && listView != null) {
            isLoadingMore = false;
            isRefreshing = false;
            // With a remembered item, the list is rebuilt only when the manager's current item has
            // a different id; with none remembered yet, the list is put into its refreshing state
            // instead.
            if (currentTranslate != null) {
                //判断是否需要刷新
                if (!manager.nowTranslateObj.id.equals(currentTranslate.id)) {
                    dismissEarnDialog();
                }
            } else {
                listView.setRefreshing();
            }
            currentTranslate = manager.nowTranslateObj;
        }
    }

    /**
     * Clears both cursors, then loads a first page. Review mode asks for rows around the current
     * item and resets the adapter when they arrive. The other mode clears the adapter now and asks
     * for an "after" page. Either way the first-load state ends here.
     */
    private void dismissEarnDialog() {
        resetCursors();
        if (isReview) {
            loadReviewList("one");
        } else {
            adapter.resetDatas();
            loadSegmentUnitList2("after", adapter.pushPage++);
        }
        isFirstLoad = false;
    }

    private void initData() {
        adapter = new LeftWorkbachSegmentListAdapter(getActivity());
        api = new WorkbenchApiImpl();
        manager = WorkbachManager.getManager();
    }

    private void resetCursors() {
        beforeKey = "0";
        afterKey = "0";
    }

    /**
     * review
     */
    private void loadReviewList(final String type) {
        if (manager == null || manager.nowTranslateObj == null) {
            listView.onRefreshComplete();
            return;
        }
        // The type picks the cursor: "one" sends the current item's id, "before" and "after" send
        // the stored keys, and any other type sends the empty string.
        String cursor = "";
        if ("one".equals(type)) {
            cursor = manager.nowTranslateObj.id;
        } else if ("before".equals(type)) {
            cursor = beforeKey;
        } else if ("after".equals(type)) {
            cursor = afterKey;
        }
        ReviewModelImpl reviewModel = new ReviewModelImpl();
        reviewModel.getReviewList(manager.nowProject.id, type, cursor, "", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object model) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        // Switching to DISABLED and back to BOTH leaves both pull gestures enabled
                        // after every load.
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        final List<TranslateBean> list = ((UnTranslateListBean) model).list;
                        // A null or empty page changes nothing, so the cursors stay put and the
                        // next pull asks for the same page again.
                        if (list != null) {
                            if (list.size() > 0) {
                                // A load around the current item replaces what the adapter
                                // holds; later loads add to it.
                                if ("one".equals(type)) {
                                    adapter.resetDatas();
                                }
                                // After "before" or "after", the last id of the page becomes that
                                // direction's key; after "one", the first id becomes beforeKey and
                                // the last becomes afterKey.
                                if ("before".equals(type)) {
                                    beforeKey = list.get(list.size() - 1).id;
                                } else if ("after".equals(type)) {
                                    afterKey = list.get(list.size() - 1).id;
                                } else if ("one".equals(type)) {
                                    beforeKey = list.get(0).id;
                                    afterKey = list.get(list.size() - 1).id;
                                }
                                if ("before".equals(type)) {
                                    // Each row is inserted at index 0, so the page ends up
                                    // reversed at the top: a page [a, b, c] makes the list start
                                    // c, b, a.
                                    for (int i = 0; i < list.size(); i++) {
                                        TranslateBean bean = list.get(i);
                                        adapter.dataList.add(0, bean);
                                    }
                                    // After 100 ms the list is redrawn and position list.size() is
                                    // selected, which keeps the old top row in view; three new
                                    // rows put it at position 3.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            listView.onRefreshComplete();
                                            adapter.notifyDataSetChanged();
                                            ((ListView) listView.getRefreshableView()).setSelection(list.size());

                                        }
                                    }, 100);
                                } else {
                                    // Pages of type "after" or "one" go through addDatas.
                                    adapter.addDatas(list);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }

    private void loadSegmentList2(final String direction, int page) {
        if (manager == null || manager.nowProject == null || manager.nowTranslateObj == null) {
            listView.onRefreshComplete();
            return;
        }
        // segment_key must be a decimal integer, or parseInt throws NumberFormatException. The
        // start is the zero-based index five before it, clamped at 0: key "12" gives 11, then 6,
        // and key "6" gives 5, then 0.
        int pos = Integer.parseInt(manager.nowTranslateObj.segment_key) - 1;
        if (pos - 5 <= 0) {
            pos = 0;
        } else {
            pos -= 5;
        }
        final int finalpos = pos;
        WorkbenchApiImpl api = new WorkbenchApiImpl();
        api.loadSegmentList(manager.nowProject.id, finalpos, direction, page, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object model) {
                final List<TranslateBean> mList = (List<TranslateBean>) model;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        if (mList != null) {
                            if (mList.size() > 0) {
                                if ("before".equals(direction)) {
                                    //起始位置为0时先清空列表
                                    if (finalpos <= 0) {
                                        adapter.resetDatas();
                                    }
                                    for (int i = 0; i < mList.size(); i++) {
                                        TranslateBean bean = mList.get(i);
                                        // Rows already present, as judged by TranslateBean.equals
                                        // through contains, are skipped; new rows go to the top in
                                        // reverse page order.
                                        if (!adapter.dataList.contains(bean)) {
                                            adapter.dataList.add(0, bean);
                                        }
                                    }
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            listView.onRefreshComplete();
                                            adapter.notifyDataSetChanged();
                                            ((ListView) listView.getRefreshableView()).setSelection(mList.size());
                                        }
                                    }, 100);
                                } else {
                                    // An "after" page replaces the rows unless this is a pull-up
                                    // load, in which case it is appended.
                                    if (!isLoadingMore) {
                                        adapter.resetDatas();
                                    }
                                    adapter.addDatas(mList);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }

    /**
     * 为了翻译，均使用这个方法进行加载...
     */
    private void loadSegmentUnitList2(final String direction, int page) {
        // Customer users always start from position 0. Others start two before the current
        // segment_key, clamped at 0, so key "10" gives 8 and key "1" gives 0.
        int pos = 0;
        if ("customer".equals(UserCenter.userType)){
            pos = 0;
        } else {
            if (WorkbachManager.getManager() == null || WorkbachManager.getManager().nowTranslateObj == null) {
                listView.onRefreshComplete();
                return;
            }
            pos = Integer.parseInt(WorkbachManager.getManager().nowTranslateObj.segment_key) - 2;
            pos = (pos >= 0 ? pos : 0);
        }
        final int finalpos=pos;
        WorkbenchApiImpl api = new WorkbenchApiImpl();
        // The result is a TranslateSegmentBean: its list holds the rows and its list_type sets the
        // adapter's segment type.
        api.loadSegmentUnitList(WorkbachManager.getManager().nowProject.id, finalpos, direction, page, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object model) {
                final TranslateSegmentBean mList = (TranslateSegmentBean) model;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        if (mList != null) {
                            // An empty page adds nothing. The list is still redrawn and, unless a
                            // pull started the load, scrolled to the current unit before
                            // returning.
                            if (mList.list == null || mList.list.size() <= 0) {
                                adapter.notifyDataSetChanged();
                                //滑到当前这个点
                                if (!isRefreshing) {
                                    // Scrolling needs rows and a non-empty unit_index, which must
                                    // parse as an integer. A position past the end is clamped to
                                    // the row count: with 20 rows, unit_index 25 scrolls to 20 and
                                    // unit_index 7 scrolls to 7.
                                    if (adapter.dataList == null || adapter.dataList.size() <= 0 || StringUtils.isEmpty(WorkbachManager.getManager().nowTranslateObj.unit_index))
                                        return;
                                    int pos = Integer.parseInt(WorkbachManager.getManager().nowTranslateObj.unit_index);
                                    if (adapter.dataList.size() <= pos) {
                                        ((ListView) listView.getRefreshableView()).smoothScrollToPosition(adapter.dataList.size());

                                    } else {
                                        ((ListView) listView.getRefreshableView()).smoothScrollToPosition(pos);

                                    }

                                }
                                isRefreshing = false;
                                return;
                            }
                            ((LeftWorkbachSegmentListAdapter) adapter).setSegmentType(mList.list_type);
                            // An "after" page goes through addDatas; any other direction puts new
                            // rows at the top in reverse page order, skipping rows already
                            // present.
                            if (direction.equals("after")) {
                                adapter.addDatas(mList.list);
                            } else {
                                if (mList.list != null && mList.list.size() > 0) {
                                    for (int i = 0; i < mList.list.size(); i++) {
                                        if (!adapter.dataList.contains(mList.list.get(i))) {
                                            adapter.dataList.add(0, mList.list.get(i));
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            //滑到当前这个点
                            if (!isRefreshing) {
                                // Same scroll rule as for an empty page, applied to the enlarged
                                // list.
                                if (adapter.dataList == null || adapter.dataList.size() <= 0 || StringUtils.isEmpty(WorkbachManager.getManager().nowTranslateObj.unit_index))
                                    return;
                                int pos = Integer.parseInt(WorkbachManager.getManager().nowTranslateObj.unit_index);
                                if (adapter.dataList.size() <= pos) {
                                    ((ListView) listView.getRefreshableView()).smoothScrollToPosition(adapter.dataList.size());

                                } else {
                                    ((ListView) listView.getRefreshableView()).smoothScrollToPosition(pos);

                                }

                            }
                            isRefreshing = false;
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                // On failure the rows stay as they were, but the page counter already advanced
                // when the request was made; the pull ends and the message appears as a toast.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }
}
