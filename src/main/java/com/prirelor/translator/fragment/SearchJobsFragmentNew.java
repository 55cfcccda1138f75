/*
 * Shows a pull-to-refresh list of jobs for the segment picked in a KBSegmentView, and pages
 * through that list with SearchJobPersenter. The fragment is the ISearchJobView the presenter
 * reports back to: search results, empty results, and accept success or failure. The segmentIndex
 * field, the adapter's nowPage counter and the list view are shared state, and the callback
 * classes outside the fragment reach them through the static accessors. Accepting a job opens
 * either a translate screen or the workbench, depending on the job's order type. A long-click
 * handler is added only for admin translators.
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
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.CheckJobsAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.bean.NotificationExtras;
import com.prirelor.translator.mvp.persenter.SearchJobPersenter;
import com.prirelor.translator.mvp.view.ISearchJobView;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.KBSegmentView;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.SegmentSwitchListener;
import unnamed.SuccessResponseRunnable;
import unnamed.ShowListRunnable;
import unnamed.ShowZeroListRunnable;
import unnamed.ShowZeroPageRunnable;
import unnamed.ShowEmptyViewRunnable;
import unnamed.EmptyViewClickListener;
import unnamed.EmptyViewSecondClickListener;
import unnamed.EmptyViewThirdClickListener;
import unnamed.EmptyViewFourthClickListener;
import unnamed.ShowJobsRunnable;
import unnamed.AcceptJobClickListener;
import unnamed.ShowContentRunnable3;
import unnamed.ShowLoadingRunnable3;
import unnamed.ZeroResultRunnable2;
import unnamed.ZeroResultPageRunnable;
import unnamed.ZeroResultEmptyViewRunnable;
import unnamed.ZeroResultClickListener;
import unnamed.ZeroResultSecondClickListener;
import unnamed.ZeroResultThirdClickListener;
import unnamed.ZeroResultFourthClickListener;
import unnamed.JobsRefreshListener;
import unnamed.JobLongClickListener;
import unnamed.DeleteJobCallback3;

@ContentView(R.layout.fragment_search_jobs_new)
public class SearchJobsFragmentNew extends BaseFragment implements ISearchJobView {
    @ViewInject(R.id.rl_content)
    private RelativeLayout contentRl;
    @ViewInject(R.id.rl_fragment_loading)
    private RelativeLayout loadingRl;
    @ViewInject(R.id.sv_search_job)
    private KBSegmentView segmentView;

    /**
     * Created in onViewCreated. loadDatas, reflashUI and getPresenter all dereference it, so none
     * of them may run before that.
     */
    private SearchJobPersenter presenter;

    /**
     * Segment 0 makes requests pass false as the first loadSearchJob argument and picks the "no
     * new jobs" text. Any other index passes true. The field is written only through
     * setSelectedSegment.
     */
    private int segmentIndex = 0;
    private boolean isFirstLoad = true;

    @Override
    protected void initViews(View view) {
        setTitleText(getString(R.string.all_jobs_txt));

        // The listener is handed this fragment. segmentIndex itself is written only through the
        // static setSelectedSegment accessor.
        segmentView.setSegmentCallback(new SegmentSwitchListener(this));

        msgFl = (FrameLayout) view.findViewById(R.id.fl_msg);
        listView = (PullToRefreshListView) view.findViewById(R.id.tw_plv_list);

        // The adapter has to exist before setAdapter and before the accept listener is attached,
        // and that step casts it back to CheckJobsAdapter.
        adapter = new CheckJobsAdapter(getActivity());

        listView.setAdapter(adapter);

        ((CheckJobsAdapter) adapter).setOnItemAcceptBtnClickListener(new AcceptJobClickListener(this));
        // BOTH lets a pull from either end of the list fire the refresh listener set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new JobsRefreshListener(this));

        // Only a logged-in translator flagged as admin gets the long-press handler. All other
        // users get no long-click action.
        if (UserCenter.defaultUserCenter(x.app()).getTranslator().user_is_admin) {
            listView.getRefreshableView().setOnItemLongClickListener(new JobLongClickListener(this));
        }
    }

    @Override
    protected void loadDatas() {
        // nowPage is read and then incremented, so each call requests the current page and the
        // next call asks for the following one. For example, with nowPage 1, page 1 is requested
        // and nowPage becomes 2.
        presenter.loadSearchJob(segmentIndex != 0, adapter.nowPage++, 0);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The xUtils inject call inflates the @ContentView layout and binds the annotated fields,
        // so the views are non-null from onViewCreated on.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built before initViews and reflash(), because the load paths
        // dereference it.
        api = new JobsApiImpl();
        presenter = new SearchJobPersenter(this);
        initViews(view);
        reflash();
    }

    @Override
    public void reflashUI() {
        // The adapter is null until initViews has run, so an earlier call does nothing. Otherwise
        // the adapter's data is reset before the post-incremented page is requested.
        if (adapter != null) {
            adapter.resetDatas();
            presenter.loadSearchJob(segmentIndex != 0, adapter.nowPage++, 0);
        }
    }

    public void setSegmentIndex(int segmentIndex) {
        // This only moves the segment view's selection. The segmentIndex field changes only
        // through setSelectedSegment.
        segmentView.setIndex(segmentIndex);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showSearchJobFail(String msg) {
        // The list runnable is posted to the main thread before the error message is shown.
        runOnMainThread(new ShowListRunnable(this));
        showErrorMsg(msg);
    }

    @Override
    public void showAcceptJobFail(int errCode, String msg) {
        // The alert loading view is dismissed before the error message appears.
        dismisAlertLoadingView();
        showErrorMsg(msg);
    }

    @Override
    public void showAcceptJobSuccess(JobBean nowProject) {
        // A null job is ignored. An order_type_new of exactly "temp" opens the translate screen,
        // and any other value opens the workbench.
        if (nowProject != null) {
            if (nowProject.order_type_new.equals("temp")) {
                openTranslateActivity(nowProject);
            } else {
                // The shared workbench manager is cleared before the accepted job is stored as its
                // current project. The workbench is then started with request code 0.
                WorkbachManager.getManager().cleanData();
                WorkbachManager.getManager().nowProject = nowProject;
                Intent intent = new Intent();
                intent.setClass(getActivity(), WorkbenchActivity.class);
                startActivityForResult(intent, 0);
            }
        }
    }

    private void openTranslateActivity(JobBean nowProject) {
        Intent intent = new Intent(getActivity(), PrirelorTranslateActivity.class);
        // The same job id and the type "ooo_new_job" are passed twice: as plain string extras and
        // inside a NotificationExtras object. "isNotif" is set to "1".
        intent.putExtra("isNotif", "1");
        intent.putExtra("job_id", nowProject.id);
        intent.putExtra("type", "ooo_new_job");
        NotificationExtras extras = new NotificationExtras();
        extras.job_id = nowProject.id;
        extras.type = "ooo_new_job";
        intent.putExtra("extras", extras);
        startActivity(intent);
    }


    // accessors used by the segment, list and request callbacks
    public static void setSelectedSegment(SearchJobsFragmentNew fragment, int index) {
        fragment.segmentIndex = index;
    }

    public static TWBaseAdapter getAdapter(SearchJobsFragmentNew fragment) {
        return fragment.adapter;
    }

    public static PullToRefreshListView getListView(SearchJobsFragmentNew fragment) {
        return fragment.listView;
    }

    public static RelativeLayout getLoadingLayout(SearchJobsFragmentNew fragment) {
        return fragment.loadingRl;
    }

    public static RelativeLayout getContentLayout(SearchJobsFragmentNew fragment) {
        return fragment.contentRl;
    }

    public static SearchJobPersenter getPresenter(SearchJobsFragmentNew fragment) {
        return fragment.presenter;
    }

    /**
     * Each call goes through loadDatas, so each call advances nowPage by one.
     */
    public static void loadMore(SearchJobsFragmentNew fragment) {
        fragment.loadDatas();
    }

    /**
     * This gives outside callbacks a way to reach the private deleteJob.
     */
    public static void deleteJobFrom(SearchJobsFragmentNew fragment, JobBean job) {
        fragment.deleteJob(job);
    }

    public void showContentView() {
        // Nothing is posted if the fragment is detached or the layout has not been injected yet.
        if (contentRl != null && getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new ShowContentRunnable3(this));
        }
    }

    public void showLoadingRl() {
        if (loadingRl != null && getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new ShowLoadingRunnable3(this));
        }
    }

    @Override
    public void showSearchJob(boolean isLoadMore, JobsResponseBean jobsResponseBean) {

        // The list runnable is posted whenever the fragment is attached, before list_num is
        // checked, so it runs for both empty and non-empty results.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new ShowListRunnable(this));
        }
        if (!isAdded()) {
            return;
        }
        // list_num is compared as a string, so only exactly "0" counts as an empty result.
        if (jobsResponseBean.list_num.equals("0")) {
            // Segment 0 shows the zero text and a runnable. Segment 1 also shows the empty view
            // and rebinds its four buttons. For any higher index, an empty result gets nothing
            // beyond the runnable posted above.
            if (segmentIndex == 0) {
                showZero(getString(R.string.no_new_jobs));
                if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.tw_iv_zero) != null) {
                    getActivity().runOnUiThread(new ShowZeroListRunnable(this));
                }
            } else if (segmentIndex == 1) {
                showZero(getString(R.string.no_published_jobs));
                if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.tw_iv_zero) != null) {
                    // Each runnable is posted only if its view id is found in the activity's view
                    // hierarchy, not only the fragment's.
                    getActivity().runOnUiThread(new ShowZeroPageRunnable(this));
                }
                if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.rl_empty_view) != null) {
                    getActivity().runOnUiThread(new ShowEmptyViewRunnable(this));
                    // The four empty-view buttons get new listeners on every empty result for
                    // segment 1, replacing the previous ones.
                    getActivity().findViewById(R.id.tw_btn_empty_btn).setOnClickListener(new EmptyViewClickListener(this));
                    getActivity().findViewById(R.id.tw_btn_empty_btn_title).setOnClickListener(new EmptyViewSecondClickListener(this));
                    getActivity().findViewById(R.id.tw_btn_empty_btn_title1).setOnClickListener(new EmptyViewThirdClickListener(this));
                    getActivity().findViewById(R.id.tw_btn_empty_btn_title2).setOnClickListener(new EmptyViewFourthClickListener(this));
                }
            }
        } else {
            if (getActivity() != null && isAdded()) {
                // A non-empty result is handed, as the whole response bean, to a runnable on the
                // UI thread.
                getActivity().runOnUiThread(new ShowJobsRunnable(this, jobsResponseBean));
            }
        }
    }

    @Override
    public void showZeroResult() {
        // Unlike showSearchJob, the else branch below covers every non-zero segment, not only
        // segment 1.
        dismisAlertLoadingView();
        showContentView();
        if (!isAdded()) {
            return;
        }
        if (segmentIndex == 0) {
            showZero(getString(R.string.no_new_jobs));
            if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.tw_iv_zero) != null) {
                getActivity().runOnUiThread(new ZeroResultRunnable2(this));
            }
        } else {
            showZero(getString(R.string.no_published_jobs));
            if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.tw_iv_zero) != null) {
                getActivity().runOnUiThread(new ZeroResultPageRunnable(this));
            }
            if (getActivity() != null && isAdded() && getActivity().findViewById(R.id.rl_empty_view) != null) {
                getActivity().runOnUiThread(new ZeroResultEmptyViewRunnable(this));
                getActivity().findViewById(R.id.tw_btn_empty_btn).setOnClickListener(new ZeroResultClickListener(this));
                getActivity().findViewById(R.id.tw_btn_empty_btn_title).setOnClickListener(new ZeroResultSecondClickListener(this));
                getActivity().findViewById(R.id.tw_btn_empty_btn_title1).setOnClickListener(new ZeroResultThirdClickListener(this));
                getActivity().findViewById(R.id.tw_btn_empty_btn_title2).setOnClickListener(new ZeroResultFourthClickListener(this));
            }
        }
    }

    @Override
    protected void successRequest(BaseApiResponse response, int requestCode) {
        // Request code 36 is handled here on the UI thread, but only while an activity is
        // attached; otherwise the response is dropped. Every other code goes to the base class.
        if (requestCode == 36) {
            if (getActivity() != null)
                getActivity().runOnUiThread(new SuccessResponseRunnable(this, response));
        } else super.successRequest(response, requestCode);
    }


    /**
     * The host activity must be a TranslatorMenuActivityNew, or this cast throws
     * ClassCastException.
     */
    @Event(value = R.id.tw_btn_menu)
    private void onMenuClick(View view) {
        ((TranslatorMenuActivityNew) getActivity()).toggle();
    }

    private void deleteJob(JobBean jb) {
        // A null job is ignored. The loading view is shown before the request, and the callback
        // receives both the fragment and the job.
        if (jb != null) {
            showAlertLoadingView();
            new JobsApiImpl().deleteJobs(jb.id, new DeleteJobCallback3(this, jb));
        }
    }

}
