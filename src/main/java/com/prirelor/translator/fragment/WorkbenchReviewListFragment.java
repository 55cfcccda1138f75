/*
 * Shows a project's review segments one page at a time in a pull-to-next pager, and keeps running
 * word and line totals in the hosting review activity's title. onCreateView requests the first
 * batch. Each successful response appends to list the segments not yet held (matched by id),
 * publishes that list through WorkbachManager and gives the adapter a new ScrollViewModel page for
 * each of them. Selecting a page makes its segment the manager's current object, and the first
 * time an index is reached its word count is added to the totals. Pulling up past the last page
 * requests the segments after the last held id, and that response moves the pager forward one
 * page.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.ReviewListInfo;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.ReviewModelImpl;
import com.prirelor.translator.third.pulltonextview.OnItemSelectListener;
import com.prirelor.translator.third.pulltonextview.PullToNextLayout;
import com.prirelor.translator.third.pulltonextview.adapter.PullToNextModelAdapter;
import com.prirelor.translator.third.pulltonextview.model.ScrollViewModel;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class WorkbenchReviewListFragment extends BaseFragment implements ScrollViewModel.OnViewClickListener{
    // 加载模式(首次加载或者点下一页时加载)
    private final static int LOAD_MODE_INITIAL = 1;
    private final static int LOAD_MODE_MORE    = 2;
    /**
     * Starts at 0. It is set to LOAD_MODE_INITIAL before the first request and to LOAD_MODE_MORE
     * before each follow-up, and the success handler reads it to decide between attaching the
     * adapter and advancing the pager.
     */
    private int loadMode = 0;
    private RelativeLayout reviewListContainer;
    private PullToNextLayout pullToNextLayout;
    private PullToNextModelAdapter pullToNextAdapter;
    /**
     * Pager position last selected, raised to 0 when the layout reports a negative position.
     */
    private int currentIndex;
    /**
     * Indexes already counted into mTransWords, so revisiting a page does not add its words twice.
     */
    private List<Integer> indexList = new ArrayList<Integer>();
    private boolean isExit;
    /**
     * Running sum of word_count over the distinct pages visited, capped at the project's
     * total_words_num.
     */
    private int mTransWords = 0;
    /**
     * segment_key of the last newly counted page (a value, not a sum), capped at the project's
     * line_num.
     */
    private int mTransLines = 0;
    /**
     * Every segment loaded so far, in arrival order and without duplicate ids. After the first
     * non-empty load it is the same object as WorkbachManager's translateList, so an index into
     * one matches the other.
     */
    private List<TranslateBean> list = new ArrayList<TranslateBean>();

    @Override
    public void setEditText(String s, boolean changed) {

    }

    @Override
    public void onLeftClick(View v, int position, int num10, boolean leftScrollOver) {

    }

    @Override
    public void onRightClick(View v, int position, int num10, boolean rightScrollOver) {

    }

    @Override
    public void onErrorClick(ImageView errorImageView, ProgressBar progressBarView, int position, int num10) {

    }
    private ReviewListInfo jobInfo;
    /**
     * Set when a response returns no segments; while it is true, pulling up on the last page sends
     * no request.
     */
    private boolean mIsEnd = false;
    private boolean mIsLoading = false;

    /**
     * Taken from jobInfo.line_num on the first non-empty load, then compared with mTransLines to
     * decide whether new pages are added.
     */
    private int mAllLines = 0;//全文总line数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter is created before loadDatas starts the request, so it already exists when
        // the success handler fills it.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_review_list, null);
        reviewListContainer = (RelativeLayout)root.findViewById(R.id.ry_review_list);
        pullToNextLayout = (PullToNextLayout)root.findViewById(R.id.pull_to_next_layout_review_list);
        pullToNextAdapter = new PullToNextModelAdapter(getActivity());
        loadMode = LOAD_MODE_INITIAL;
        loadDatas();
        // Despite its name, this registers the pager's item-select listener.
        dismissEarnDialog();
        return root;
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // The first request uses the "finish" type with empty start and end tokens.
        loadReviewList("finish", "","");
    }

    private void dismissEarnDialog() {
        pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelectItem(final int position, View itemView, final boolean isCanclePullUp) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        currentIndex = position;
                        if (currentIndex < 0) {
                            currentIndex = 0;
                        }
                        // Reads WorkbachManager.translateList, which is the list filled by
                        // loadReviewList, so a load must already have succeeded.
                        WorkbachManager.getManager().nowTranslateObj = WorkbachManager.getManager().translateList.get(currentIndex);
                        DeviceUtils.hideSoftMethod(getActivity());
                        // isExit ends up true if currentIndex is already in indexList.
                        if (indexList.size() > 0) {
                            for (int i = 0; i < indexList.size(); i++) {
                                isExit = false;
                                if (indexList.get(i) == currentIndex) {
                                    isExit = true;
                                    break;
                                }
                            }
                        }
                        // Only a first visit to an index updates the totals, and only when job
                        // info is known and the host is ReviewAllActivity.
                        if (!isExit) {
                            indexList.add(currentIndex);
                            if (jobInfo != null) {
                                if (getActivity() instanceof ReviewAllActivity) {
                                    // currentIndex is position raised to at least 0, so this holds
                                    // for any position of 0 or more and fails only for a negative
                                    // one: position -1 gives currentIndex 0 and skips the update.
                                    if (position >= currentIndex) {
                                        mTransWords += Integer.parseInt(list.get(currentIndex).word_count);
                                        mTransLines = Integer.parseInt(list.get(currentIndex).segment_key);
                                        Logger.e("review-----mTransWords: " + mTransWords + "---mTransLines: " + mTransLines + "---word_count: " + list.get(currentIndex).word_count
                                                + "---segment_key: " + Integer.parseInt(list.get(currentIndex).segment_key));
                                        if (WorkbachManager.getManager().nowProject != null) {//边界值判断
                                            if (!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.total_words_num)) {
                                                // With total_words_num "500", a total that reaches
                                                // 520 after adding a page is capped at 500.
                                                if (mTransWords > Integer.parseInt(WorkbachManager.getManager().nowProject.total_words_num)) {

                                                    mTransWords = Integer.parseInt(WorkbachManager.getManager().nowProject.total_words_num);
                                                }
                                            }
                                            if (!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.line_num)) {
                                                if (mTransLines > Integer.parseInt(WorkbachManager.getManager().nowProject.line_num)) {
                                                    mTransLines = Integer.parseInt(WorkbachManager.getManager().nowProject.line_num);
                                                }
                                            }
                                        }
                                        ((ReviewAllActivity) getActivity()).setTitleContent(mTransWords + "", jobInfo.single_words_num, mTransLines + "", jobInfo.line_num);
                                    }

                                }
                            }
                        }

                        // Makes this fragment the click listener of the selected page's model, if
                        // the adapter has a model at that index.
                        if (pullToNextAdapter.getCurrentModel(currentIndex) != null) {
                            ScrollViewModel scrollViewModel = (ScrollViewModel)pullToNextAdapter.getCurrentModel(currentIndex);
                            scrollViewModel.setOnViewClickListener(WorkbenchReviewListFragment.this);
                        }
                        // Pulling up on the last page when more data may exist loads the page
                        // after the last held segment; its response then moves the pager forward.
                        if (!mIsEnd && isCanclePullUp) {
                            showAlertLoadingView();
                            mIsLoading = true;
                            mIsLastTransfer = false;
                            loadMode = LOAD_MODE_MORE;
                            // The id of the last held segment becomes the start token, so list
                            // must not be empty here; that holds once a first non-empty page is
                            // shown.
                            loadReviewList("after", list.get(list.size() - 1).id, "");
                        }
                    }
                });
            }
        });
    }

    private boolean mIsLastTransfer = false;

    /**
     * The three strings are passed unchanged as request type, start token and end token, together
     * with the current project id.
     */
    private void loadReviewList(String finish, String start, String end) {
        ReviewModelImpl model = new ReviewModelImpl();
        model.getReviewList(WorkbachManager.getManager().nowProject.id, finish, start, end, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object obj) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading view is closed on every success, including responses that
                        // add nothing.
                        dismisAlertLoadingView();
                        UnTranslateListBean bean = (UnTranslateListBean) obj;
                        if (bean != null) {
                            if (bean.list != null) {
                                List<TranslateBean> translateBeans = bean.list;
                                jobInfo = bean.job_info;
                                ((ReviewAllActivity) getActivity()).setIsCanScroll(true);
                                if (pullToNextLayout != null) {
                                    pullToNextLayout.setCanScroll(true);
                                }
                                // An empty first page marks the end and leaves the pager without
                                // an adapter.
                                if (loadMode == LOAD_MODE_INITIAL && translateBeans.size() == 0) {
                                    mIsEnd = true;
                                } else {
                                    if (loadMode == LOAD_MODE_INITIAL) {
                                        // The total line count is read only once, from the first
                                        // non-empty response.
                                        mAllLines = Integer.parseInt(jobInfo.line_num);
                                    }
                                    // An empty follow-up page marks the end and the pager stays
                                    // where it is, so later pull-ups send no further request.
                                    if (loadMode == LOAD_MODE_MORE && translateBeans.size() == 0) {
                                        mIsEnd = true;
                                    } else {
                                        mIsEnd = false;
                                        mIsLoading = false;
                                        // The gesture guide is shown until the shared preference
                                        // flag has been saved once.
                                        if (!LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_REVIEW_GESTURE)) {
                                            ((ReviewAllActivity) getActivity()).addGuideImage(R.drawable.review_gesture);
                                            LangUtils.saveBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_REVIEW_GESTURE, true);
                                        }
                                        List<ScrollViewModel> models = new ArrayList<ScrollViewModel>();
                                        if (translateBeans.size() > 0) {
                                            for (int i = 0; i < translateBeans.size(); i++) {
                                                TranslateBean bean1 = translateBeans.get(i);
                                                // A null or id-less segment returns from the whole
                                                // handler: segments already appended to list stay
                                                // there, but the manager and the adapter are not
                                                // updated for this response.
                                                if (bean1 == null || StringUtils.isEmpty(bean1.id)) {
                                                    return;
                                                }
                                                boolean hasWord = false;
                                                // Each segment is checked by id against everything
                                                // already held, so each id gets at most one page.
                                                if (list != null && list.size() > 0) {
                                                    for (int j = 0; j < list.size(); j++) {
                                                        if (bean1.id.equals(list.get(j).id)) {
                                                            hasWord = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (!hasWord) {
                                                    models.add(new ScrollViewModel(getActivity(), bean1));
                                                    list.add(bean1);
                                                }
                                            }
                                            // The cast assigns the same ArrayList, so both names
                                            // see later appends.
                                            WorkbachManager.getManager().translateList = (ArrayList<TranslateBean>) list;
                                            // Every successful non-empty load resets the current
                                            // object to the first segment, not to the one on
                                            // screen.
                                            WorkbachManager.getManager().nowTranslateObj = WorkbachManager.getManager().translateList.get(0);
                                            Logger.e("-----mTranslines: " + mTransLines + "------mAllLines: " + mAllLines + "------list: " + models.size());
                                            // New pages are added only while mTransLines differs
                                            // from mAllLines; with line_num "40" and a last
                                            // counted segment_key of 40, the new models are
                                            // dropped.
                                            if (mTransLines != mAllLines) {
                                                pullToNextAdapter.addAllItem(models);
                                                // The adapter is attached once, on the first load;
                                                // later loads only append to it.
                                                if (loadMode == LOAD_MODE_INITIAL) {
                                                    pullToNextLayout.setAdapter(pullToNextAdapter);
                                                }
                                                // mIsLastTransfer lets each follow-up response move
                                                // the pager at most once; the pull-up handler clears
                                                // it before each request.
                                                if (loadMode == LOAD_MODE_MORE && !mIsLastTransfer) {
                                                    mIsLastTransfer = true;
                                                    pullToNextLayout.getCurrentPullToNext().setHashNext(true);
                                                    pullToNextLayout.next();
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

            // A failed load closes the loading view, clears mIsLoading and shows the message, so
            // the user can pull again.
            @Override
            public void onLoadFailed(final String errorMessage) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        mIsLoading = false;
                        DeviceUtils.showShortToast(getActivity(), errorMessage);
                    }
                });
            }
        });
    }
}
