/*
 * Lists searchable jobs under a two-state segment view. Segment 0 loads normal jobs; any other
 * index loads pending jobs. SearchJobPersenter fetches pages and calls back into the
 * ISearchJobView methods. Those methods post small runnables to the UI thread for results, empty
 * states and the empty-panel links, checking first that the fragment is still attached. Accepting
 * a job opens the workbench. Admin translators can also long-press a job, handled by
 * CheckJobsLongClickListener.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.adapter.CheckJobsAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.persenter.SearchJobPersenter;
import com.prirelor.translator.mvp.view.ISearchJobView;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.KBSegmentView;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.x;

import unnamed.AcceptJobClickCallback;
import unnamed.CheckJobsLongClickListener;
import unnamed.CheckJobsRefreshListener;
import unnamed.DeleteJobCallback;
import unnamed.EmptyPanelClickListener1;
import unnamed.EmptyPanelClickListener2;
import unnamed.EmptyPanelClickListener3;
import unnamed.EmptyPanelClickListener4;
import unnamed.EmptyPanelClickListener5;
import unnamed.EmptyPanelClickListener6;
import unnamed.EmptyPanelClickListener7;
import unnamed.EmptyPanelClickListener8;
import unnamed.SearchJobSuccessRunnable;
import unnamed.SegmentChangeCallback;
import unnamed.ShowContentRunnable;
import unnamed.ShowEmptyPanelRunnable;
import unnamed.ShowLoadingRunnable;
import unnamed.ShowResultRunnable;
import unnamed.ShowSearchJobRunnable;
import unnamed.ShowZeroRunnable;
import unnamed.ShowZeroStatusRunnable;
import unnamed.ZeroEmptyPanelRunnable;
import unnamed.ZeroResultRunnable;
import unnamed.ZeroResultStatusRunnable;

public class CheckJobsFragment extends BaseFragment implements ISearchJobView {

    private KBSegmentView segmentView;
    /**
     * Set by SegmentChangeCallback through setSelectedSegment. 0 and 1 each get their own
     * empty-state text.
     */
    private int currentIndex = 0;

    private RelativeLayout loadingLayout;
    private RelativeLayout contentLayout;
    private SearchJobPersenter searchPresenter;


    @Override
    protected void loadDatas() {

        // Any index other than 0 requests pending jobs.
        boolean isPending = false;
        if (currentIndex != 0) {

            isPending = true;

        }
        // nowPage is read and then advanced, as in the active job list. The trailing 0 is passed
        // through unchanged.
        searchPresenter.loadSearchJob(isPending, adapter.nowPage++, 0);

    }

    /**
     * The API and presenter are created before the view, so they exist when onCreateView ends by
     * calling reflash.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = new JobsApiImpl();
        searchPresenter = new SearchJobPersenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_check_jobs, null);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);

        setTitleText(getString(R.string.check_jobs_main_title));

        segmentView = (KBSegmentView) rootView.findViewById(R.id.cjf_segment_view);
        segmentView.setSegmentCallback(new SegmentChangeCallback(this));

        msgFl = (FrameLayout) rootView.findViewById(R.id.msg_fl);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.project_listview);
        listView.setRefreshing();
        adapter = new CheckJobsAdapter(getActivity());
        listView.setAdapter(adapter);
        ((CheckJobsAdapter) adapter).setOnItemAcceptBtnClickListener(new AcceptJobClickCallback(this));
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new CheckJobsRefreshListener(this));

        // The long-click listener is set only for an admin translator. With no stored translator,
        // items get no long-click.
        TranslatorBean bean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        if (bean != null && bean.user_is_admin) {
            listView.getRefreshableView().setOnItemLongClickListener(new CheckJobsLongClickListener(this));
        }
        reflash();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // accessors used by the segment, list and request callbacks
    public static void setSelectedSegment(CheckJobsFragment fragment, int index) {
        fragment.currentIndex = index;
    }

    public static TWBaseAdapter getAdapter(CheckJobsFragment fragment) {
        return fragment.adapter;
    }

    public static PullToRefreshListView getListView(CheckJobsFragment fragment) {
        return fragment.listView;
    }

    public static RelativeLayout getLoadingLayout(CheckJobsFragment fragment) {
        return fragment.loadingLayout;
    }

    public static RelativeLayout getContentLayout(CheckJobsFragment fragment) {
        return fragment.contentLayout;
    }

    public static SearchJobPersenter getPresenter(CheckJobsFragment fragment) {
        return fragment.searchPresenter;
    }

    public static void loadMore(CheckJobsFragment fragment) {
        fragment.loadDatas();
    }

    public static void deleteJobFrom(CheckJobsFragment fragment, JobBean job) {
        fragment.deleteJob(job);
    }

    /**
     * Does nothing once the fragment is detached or before the layouts are found. The same guard
     * applies in showContentView.
     */
    public void showLoadingRl() {
        if (loadingLayout != null && getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new ShowLoadingRunnable(this));
        }
    }

    public void showContentView() {
        if (contentLayout != null && getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new ShowContentRunnable(this));
        }
    }

    /**
     * Shows the loading view. DeleteJobCallback gets the job too, so it knows which item the
     * result belongs to.
     */
    private void deleteJob(final JobBean job) {
        if (job == null)
            return;

        showAlertLoadingView();

        JobsApiImpl api = new JobsApiImpl();
        api.deleteJobs(job.id,  new DeleteJobCallback(this, job));
    }

    /**
     * Needs onCreateView to have run first; before that segmentView is null.
     */
    public void setSegmentIndex(int index) {
        segmentView.setIndex(index);
    }

    /**
     * list_num is compared as text, so only the exact string "0" counts as empty. With an empty
     * result and an index other than 0 or 1, only ShowSearchJobRunnable runs.
     */
    @Override
    public void showSearchJob(boolean isLoadMore, JobsResponseBean jobsResponseBean) {

        if (getActivity() != null && isAdded())
            getActivity().runOnUiThread(new ShowSearchJobRunnable(this));

        if (jobsResponseBean.list_num.equals("0")) {

            if (currentIndex == 0) {

                showZero(getString(R.string.search_job_empty_txt1));
                // Stops if the search layout is not in the host activity, so ShowZeroRunnable only
                // runs when there is a view to update.
                if (getActivity() == null || !isAdded() || getActivity().findViewById(R.id.search_job_layout) == null) return;
                getActivity().runOnUiThread(new ShowZeroRunnable(this));

            } else if (currentIndex == 1) {

                showZero(getString(R.string.search_job_status_empty_txt1));
                if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.search_job_layout) != null) {
                    getActivity().runOnUiThread(new ShowZeroStatusRunnable(this));
                }

                if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.empty_panel) != null) {
                    getActivity().runOnUiThread(new ShowEmptyPanelRunnable(this));

                    // The four link listeners are set again on every empty result. They are set
                    // directly on the calling thread, not inside the runnable.
                    getActivity().findViewById(R.id.ep_p1_link_tips).setOnClickListener(new EmptyPanelClickListener1(this));
                    getActivity().findViewById(R.id.ep_p2_link_tips).setOnClickListener(new EmptyPanelClickListener2(this));
                    getActivity().findViewById(R.id.ep_p3_link_tips).setOnClickListener(new EmptyPanelClickListener3(this));
                    getActivity().findViewById(R.id.ep_p4_link_tips).setOnClickListener(new EmptyPanelClickListener4(this));
                }

            }

        } else {

            // A non-empty result is handed to ShowResultRunnable along with the response for
            // display.
            if (getActivity() == null || !isAdded()) return;
            getActivity().runOnUiThread(new ShowResultRunnable(this, jobsResponseBean));

        }
    }

    /**
     * Unlike showSearchJob, any index other than 0 takes the status branch here. It also dismisses
     * the loading view and shows the content first.
     */
    @Override
    public void showZeroResult() {

        dismisAlertLoadingView();
        showContentView();

        if (currentIndex == 0) {
            showZero(getString(R.string.search_job_empty_txt1));
            if (getActivity() == null || !isAdded() || getActivity().findViewById(R.id.search_job_layout) == null) return;
            getActivity().runOnUiThread(new ZeroResultRunnable(this));
        } else {
            showZero(getString(R.string.search_job_status_empty_txt1));
            if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.search_job_layout) != null) {
                getActivity().runOnUiThread(new ZeroResultStatusRunnable(this));
            }
            if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.empty_panel) != null) {
                getActivity().runOnUiThread(new ZeroEmptyPanelRunnable(this));

                getActivity().findViewById(R.id.ep_p1_link_tips).setOnClickListener(new EmptyPanelClickListener5(this));
                getActivity().findViewById(R.id.ep_p2_link_tips).setOnClickListener(new EmptyPanelClickListener6(this));
                getActivity().findViewById(R.id.ep_p3_link_tips).setOnClickListener(new EmptyPanelClickListener7(this));
                getActivity().findViewById(R.id.ep_p4_link_tips).setOnClickListener(new EmptyPanelClickListener8(this));
            }
        }

    }

    @Override
    protected void successRequest(BaseApiResponse response, int urlCode) {
        // Only url code 36 is handled here, by passing the response to SearchJobSuccessRunnable.
        // Other codes go to BaseFragment.
        switch (urlCode) {
            case 36:
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new SearchJobSuccessRunnable(this, response));
                break;
            default:
                super.successRequest(response, urlCode);
                break;
        }
    }

    @Override
    public void showSearchJobFail(String msg) {
        // Uses BaseFragment's runOnMainThread instead of the getActivity and isAdded checks used
        // elsewhere.
        runOnMainThread(new ShowSearchJobRunnable(this));
        showErrorMsg(msg);
    }

    @Override
    public void showAcceptJobFail(int errCode, String msg) {
        dismisAlertLoadingView();
        showErrorMsg(msg);
    }

    /**
     * Opens the workbench the same way as the active job list, without checking
     * file_trados_finish. Then it calls reloadUI on the host, which must be a MenuActivity or the
     * cast fails.
     */
    @Override
    public void showAcceptJobSuccess(JobBean nowProject) {
        if (nowProject == null)
            return;

        WorkbachManager.getManager().cleanData();
        WorkbachManager.getManager().nowProject = nowProject;

        Intent intent = new Intent();
        intent.setClass(getActivity(), WorkbenchActivity.class);
        startActivityForResult(intent, 0);

        ((MenuActivity) getActivity()).reloadUI();
    }
}
