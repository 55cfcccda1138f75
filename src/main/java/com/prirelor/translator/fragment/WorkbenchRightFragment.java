/*
 * Shows a scrolling list of segments around the current one, which can be pulled in both
 * directions, in one of two modes chosen by the "isReview" argument. Review mode pages through
 * ReviewModelImpl by segment id: "one" fetches the segments around WorkbachManager's current
 * object and records the first and last ids as before and after tokens, and each later pull sends
 * the matching token. The other mode takes pages from WorkbenchApiImpl. It starts five segment
 * keys before the current segment for translators and at 0 for other users, and the page counters
 * are kept in the adapter. Becoming visible either reloads or shows the refreshing state.
 * isFirstLoad makes the next non-empty response replace the adapter's rows instead of extending
 * them.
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
import com.prirelor.translator.adapter.RightWorkbachSegmentListAdapter;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.ReviewModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class WorkbenchRightFragment extends BaseFragment {

    /**
     * Read from the fragment arguments in onCreate; it picks the review requests over the segment
     * requests for every load.
     */
    private boolean isReview = false;
    /**
     * Ids sent as tokens for the next "before" and "after" review requests; reset to "0" by
     * resetPageTokens.
     */
    private String pageTokenBefore;
    private String pageTokenAfter;
    /**
     * The current object recorded the last time the fragment became visible; it is null until
     * then, which selects setRefreshing over reloadData.
     */
    private TranslateBean lastTranslateObj;
    private Handler handler = new Handler();
    private WorkbachManager workbachManager;
    /**
     * True until a non-empty response has cleared the rows; while it is true, a pull-down reloads
     * around the current object instead of paging.
     */
    private boolean isFirstLoad = true;
    /**
     * Last segment_key seen at each end of the segment list; reset to "0" by resetPageTokens.
     */
    private String segmentKeyBefore;
    private String segmentKeyAfter;
    /**
     * True when UserCenter.userType is "translator"; such users need a current object and start
     * their pages near its segment key.
     */
    private boolean isTranslator = true;


    /**
     * The mode goes through the arguments Bundle, which Android keeps with the fragment when it is
     * recreated.
     */
    public static final WorkbenchRightFragment newInstance(boolean isReview) {
        WorkbenchRightFragment fragment = new WorkbenchRightFragment();
        Bundle bundle = new Bundle(2);
        bundle.putBoolean("isReview", isReview);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isReview = getArguments().getBoolean("isReview");
        }
        isFirstLoad = true;
        isTranslator = UserCenter.userType.equals("translator");
        // Despite its name, this creates the adapter and API before onCreateView hands the adapter
        // to the list.
        dismissEarnDialog();
    }

    private void dismissEarnDialog() {
        adapter = new RightWorkbachSegmentListAdapter(getActivity(), isReview);

        api = new WorkbenchApiImpl();
        workbachManager = WorkbachManager.getManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {



        View root = inflater.inflate(R.layout.fragment_workbach_list, null);
        listView = (PullToRefreshListView) root.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // BOTH enables pull-down for earlier rows and pull-up for later ones.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isFirstLoad) {
                    reloadData();
                } else {
                    if (isReview) {
                        loadReviewPage("before");
                    } else {
                        // pullPage++ sends the counter's current value and then advances it by one
                        // for the next pull-down; pushPage works the same way for pull-ups.
                        loadSegmentPage("before", adapter.pullPage++);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isReview) {
                    loadReviewPage("after");
                } else {
                    loadSegmentPage("after", adapter.pushPage++);
                }
            }
        });


        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing before onCreateView has created listView, since this hint can arrive
        // earlier.
        if (isVisibleToUser && listView != null) {
            // reloadData runs whenever a previous object was recorded, even if it has not changed.
            if (lastTranslateObj != null) {
                reloadData();
            } else {
                listView.setRefreshing();
            }
            lastTranslateObj = workbachManager.nowTranslateObj;

        }
    }

    private void reloadData() {
         // Tokens go back to "0"; review mode then anchors on the current object's id with "one",
         // and the other mode starts "after" at page 0.
         resetPageTokens();
         isFirstLoad = true;
        if (isReview) {
            loadReviewPage("one");
        } else {
            loadSegmentPage("after", 0);
        }
        // Set before the request is sent and cleared by the response once it has reset the adapter.

    }

    private void resetPageTokens() {
        pageTokenBefore = "0";
        pageTokenAfter = "0";

        segmentKeyBefore = "0";
        segmentKeyAfter = "0";
    }

    private void loadReviewPage(final String requestType) {
        // Without a current object there is no anchor, so only the refresh indicator is closed.
        if (workbachManager != null && workbachManager.nowTranslateObj != null) {
            ReviewModelImpl model = new ReviewModelImpl();
            String token = "";
            // "one" sends the current object's id, "before" and "after" send the stored boundary
            // ids, and any other type sends an empty token.
            if ("one".equals(requestType)) {
                token = workbachManager.nowTranslateObj.id;
            } else if ("before".equals(requestType)) {
                token = pageTokenBefore;
            }  else if ("after".equals(requestType)) {
                token = pageTokenAfter;
            }
            model.getReviewList(workbachManager.nowProject.id, requestType, token, "", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            // Switching to DISABLED and back to BOTH after every response, success
                            // or failure, leaves both pull directions enabled.
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            UnTranslateListBean bean = (UnTranslateListBean) obj;
                            final List<TranslateBean> translateBeans = bean.list;
                            // A null or empty page changes nothing, and isFirstLoad stays set.
                            if (translateBeans != null && translateBeans.size() > 0) {
                                if (isFirstLoad) {
                                    // The first non-empty page after a reload replaces all earlier
                                    // rows.
                                    adapter.resetDatas();
                                    isFirstLoad = false;
                                }
                                if ("before".equals(requestType)) {
                                    // The last id of each batch becomes the next token for that
                                    // direction. A "one" batch sets both ends: ids a, b, c give
                                    // before a and after c.
                                    pageTokenBefore = translateBeans.get(translateBeans.size() -1).id;
                                } else if ("after".equals(requestType)) {
                                    pageTokenAfter = translateBeans.get(translateBeans.size() -1).id;
                                } else if ("one".equals(requestType)) {
                                    pageTokenBefore = translateBeans.get(0).id;
                                    pageTokenAfter = translateBeans.get(translateBeans.size() -1).id;
                                }
                                if ("before".equals(requestType)) {
                                    for (int i = 0; i < translateBeans.size(); i++) {
                                        TranslateBean translateBean = translateBeans.get(i);
                                        // Each item is inserted at index 0 in turn, so a batch a,
                                        // b, c appears as c, b, a above the earlier rows.
                                        adapter.dataList.add(0, translateBean);
                                    }

                                    // After 100 ms the list is refreshed and the selection moves
                                    // to position batch size, next to the rows shown before the
                                    // insert.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.onRefreshComplete();
                                            adapter.notifyDataSetChanged();
                                            ListView refreshableView = listView.getRefreshableView();
                                            refreshableView.setSelection(translateBeans.size());
                                        }
                                    }, 100);
                                } else {
                                    // "after" and "one" batches are appended at the end.
                                    adapter.addDatas(translateBeans);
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

                            // A failed request leaves the rows and tokens unchanged and only shows
                            // the message.
                            listView.onRefreshComplete();
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            DeviceUtils.showShortToast(getActivity(), errorMessage);

                        }
                    });
                }
            });

        } else {
            listView.onRefreshComplete();
        }
    }

    private void loadSegmentPage(final String requestType, int index) {

        // Non-translators need only a project; translators also need a current object to anchor
        // the page.
        if (workbachManager == null || workbachManager.nowProject == null || (isTranslator && workbachManager.nowTranslateObj == null)) {
            listView.onRefreshComplete();
        } else {
            // Test mode shows the manager's targetSegmentList instead of sending a request, closes
            // the indicator after 200 ms and leaves isFirstLoad set.
            if (isTranslator && WorkbachManager.getManager().isTest) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 200);
                if (WorkbachManager.getManager() != null && WorkbachManager.getManager().targetSegmentList.size() != 0) {
                    adapter.resetDatas();
                    resetPageTokens();
                    adapter.addDatas(WorkbachManager.getManager().targetSegmentList);
                }
                return;
            }
            int token = 0;
            String projectId = "";
            if (!isTranslator) {
                projectId = WorkbachManager.getManager().nowProject.id;
                token = 0;
            } else {
                // Starts five keys before the current segment, with a floor of 0: segment_key "12"
                // gives 7 and "3" gives 0.
                token = Integer.parseInt(workbachManager.nowTranslateObj.segment_key) - 5>0 ?Integer.parseInt(workbachManager.nowTranslateObj.segment_key) - 5: 0;
                projectId = workbachManager.nowProject.id;
            }


            WorkbenchApiImpl api = new WorkbenchApiImpl();
            api.loadSegmentList(projectId, token, requestType, index, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    // The result is cast to the segment list before switching to the main thread.
                    final List<TranslateBean> translateBeans = (List<TranslateBean>) data;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);


                            if (translateBeans != null && translateBeans.size() > 0) {
                                Logger.e("loadSegmentList------right---mIsFirst: " + isFirstLoad);
                                if (isFirstLoad) {
                                    adapter.resetDatas();
                                    isFirstLoad = false;
                                }
                                if ("before".equals(requestType)) {
                                    // Records the last key for each direction; a request type
                                    // other than these two records both ends of the batch.
                                    segmentKeyBefore = translateBeans.get(translateBeans.size() - 1).segment_key;
                                } else if ("after".equals(requestType)) {
                                    segmentKeyAfter = translateBeans.get(translateBeans.size() - 1).segment_key;
                                }  else {
                                    segmentKeyBefore = translateBeans.get(0).segment_key;
                                    segmentKeyAfter = translateBeans.get(translateBeans.size() - 1).segment_key;
                                }
                                if ("before".equals(requestType)) {
                                    for (int i = 0; i < translateBeans.size(); i++) {
                                        TranslateBean translateBean = translateBeans.get(i);
                                        // Only segments with a non-empty target string are shown;
                                        // in the "before" direction a segment the list already
                                        // contains is not inserted again.
                                        if (!StringUtils.isEmpty(translateBean.segment_target_string)) {
                                            if (!adapter.dataList.contains(translateBean))
                                                adapter.dataList.add(0, translateBean);
                                        }
                                    }

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.onRefreshComplete();
                                            adapter.notifyDataSetChanged();
                                            ListView refreshableView = listView.getRefreshableView();
                                            refreshableView.setSelection(translateBeans.size());
                                        }
                                    }, 100);
                                } else {
                                    for (int i = 0; i < translateBeans.size(); i++) {
                                        TranslateBean translateBean = translateBeans.get(i);
                                        if (!StringUtils.isEmpty(translateBean.segment_target_string)) {

                                            // In the forward direction an equal entry already
                                            // present is removed and added again, which moves it
                                            // to the end.
                                            if (adapter.dataList.contains(translateBean))
                                                adapter.dataList.remove(translateBean);
                                            adapter.dataList.add(translateBean);
                                        }
                                    }
                                    // The same 100 ms deferred refresh as in the "before" branch,
                                    // selecting position batch size.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            listView.onRefreshComplete();
                                            adapter.notifyDataSetChanged();
                                            ListView refreshableView = listView.getRefreshableView();
                                            refreshableView.setSelection(translateBeans.size());
                                        }
                                    }, 100);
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
                            // On failure the indicator is closed and the message shown, and the
                            // rows, keys and page counters are left as they were.
                            listView.onRefreshComplete();
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            DeviceUtils.showShortToast(getActivity(), errorMessage);

                        }
                    });

                }
            });
        }
    }
}
