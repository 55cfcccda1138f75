/*
 * Lists out-of-office search jobs in two segments and lets the translator accept or open a job.
 * Admins can also delete a job by long-pressing it. xUtils inflates the layout and injects the
 * annotated views in onCreateView. onViewCreated then creates the API and the presenter, wires the
 * list in initViews, and calls reflash, in that order. SearchJobPersenter reports back through the
 * ISearchJobView methods, which may be called off the main thread, so each view change is posted
 * as a runnable on the UI thread. When there are no results, a message is shown, and segment 1
 * also shows a bottom panel with four buttons. A successful accept clears the workbench state,
 * sets the job and opens WorkbenchActivity.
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
import com.prirelor.translator.adapter.SearchOOOJobsAdapter;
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

import unnamed.OOOSegmentListener;
import unnamed.OOOSuccessResponseRunnable;
import unnamed.OOOSearchResultRunnable;
import unnamed.OOOZeroAllRunnable;
import unnamed.OOOZeroTypeOneRunnable;
import unnamed.OOOZeroPanelRunnable;
import unnamed.OOOZeroButtonOneListener;
import unnamed.OOOZeroButtonTwoListener;
import unnamed.OOOZeroButtonThreeListener;
import unnamed.OOOZeroButtonFourListener;
import unnamed.OOOJobListRunnable;
import unnamed.OOOAcceptClickListener;
import unnamed.ShowContentRunnable2;
import unnamed.ShowLoadingRunnable2;
import unnamed.ZeroResultAllRunnable;
import unnamed.ZeroResultTypeOneRunnable;
import unnamed.ZeroResultPanelRunnable;
import unnamed.ZeroResultButtonOneListener;
import unnamed.ZeroResultButtonTwoListener;
import unnamed.ZeroResultButtonThreeListener;
import unnamed.ZeroResultButtonFourListener;
import unnamed.OOORefreshListener;
import unnamed.OOOLongClickListener;
import unnamed.DeleteJobCallback2;

/**
 * Title:search job
 */

@ContentView(value = R.layout.fragment_ooo_search_jobs)
public class OOOSearchJobsFragment extends BaseFragment implements ISearchJobView{

    /**
     * Filled by x.view().inject in onCreateView, so it is null until then.
     */
    @ViewInject(R.id.segment_view_ui)
    private KBSegmentView segmentView;

    /**
     * 0 passes false to loadSearchJob and any other value passes true; showSearchJob handles
     * only 0 and 1.
     */
    private int segmentIndex = 0;
    /**
     * Created in onViewCreated, so loadDatas must not run before that or it dereferences null.
     */
    private SearchJobPersenter searchPresenter;

    /**
     * Shown by showLoadingRl and swapped with contentLayout through the posted runnables.
     */
    @ViewInject(R.id.search_loading_ll)
    private RelativeLayout loadingLayout;

    @ViewInject(R.id.search_job_content_rl)
    private RelativeLayout contentLayout;

    @Override
    protected void initViews(View view) {

        setTitleText(getString(R.string.search_ooo_jobs));

        segmentView.setSegmentCallback(new OOOSegmentListener(this));

        msgFl = (FrameLayout) view.findViewById(R.id.fl_job_list_msg);
        listView = (PullToRefreshListView) view.findViewById(R.id.common_refresh_list);
        // The refresh indicator is shown before the adapter is attached, covering the first load
        // started by reflash.
        listView.setRefreshing();
        adapter = new SearchOOOJobsAdapter(getActivity());
        listView.setAdapter(adapter);
        ((SearchOOOJobsAdapter)adapter).setOnItemAcceptBtnClickListener(new OOOAcceptClickListener(this));

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new OOORefreshListener(this));

        // The long-click delete is registered only when the stored translator is an admin; other
        // users get no long-click handler.
        if(UserCenter.defaultUserCenter(x.app()).getTranslator().user_is_admin){
            listView.getRefreshableView().setOnItemLongClickListener(new OOOLongClickListener(this));
        }

    }

    private void deleteJob(final JobBean _job){
        if(_job != null){
            // The alert loading view is shown before the asynchronous delete. DeleteJobCallback2
            // also receives the job, so it can act on that entry when the call returns.
            showAlertLoadingView();
            new JobsApiImpl().deleteJobs(_job.id,new DeleteJobCallback2(this,_job));
        }
    }

    /**
     * Reuses the notification path: PrirelorTranslateActivity gets isNotif "1" and extras of type
     * "ooo_new_job". _job must not be null.
     */
    private void openJobDetail(JobBean _job){
        Intent intent = new Intent(getActivity(),PrirelorTranslateActivity.class);
        intent.putExtra("isNotif","1");
        NotificationExtras extras = new NotificationExtras();
        extras.job_id=_job.id;
        extras.type="ooo_new_job";
        intent.putExtra("extras",extras);
        startActivity(intent);
    }

    @Override
    protected void loadDatas() {

        // Segment 0 passes false and any other index passes true. The page is post-incremented, so
        // page 1 is requested and nowPage becomes 2. The trailing 0 is passed as is.
        searchPresenter.loadSearchJob(segmentIndex != 0,adapter.nowPage++,0);

    }

    /** 重写一个自定义的成功调用 **/
    @Override
    protected void successRequest(BaseApiResponse _info, int _id) {

        // Only responses with id 36 bypass the base handling. They are dropped if the fragment is
        // no longer attached to an activity.
        if(_id == 36){
            if(getActivity() != null){
                getActivity().runOnUiThread(new OOOSuccessResponseRunnable(this, _info));
            }
        }else{
            super.successRequest(_info, _id);
        }
    }

    /**
     * This only moves the segment control. segmentIndex itself changes through setSelectedSegment.
     */
    public void setSegmentIndex(int _index){
        segmentView.setIndex(_index);
    }

    // accessors used by the segment, list and request callbacks
    public static void setSelectedSegment(OOOSearchJobsFragment fragment, int index) {
        // This only stores the index, without reloading or resetting the page.
        fragment.segmentIndex = index;
    }

    public static TWBaseAdapter getAdapter(OOOSearchJobsFragment fragment) {
        return fragment.adapter;
    }

    public static PullToRefreshListView getListView(OOOSearchJobsFragment fragment) {
        return fragment.listView;
    }

    public static RelativeLayout getLoadingLayout(OOOSearchJobsFragment fragment) {
        return fragment.loadingLayout;
    }

    public static RelativeLayout getContentLayout(OOOSearchJobsFragment fragment) {
        return fragment.contentLayout;
    }

    public static SearchJobPersenter getPresenter(OOOSearchJobsFragment fragment) {
        return fragment.searchPresenter;
    }

    /**
     * Each call advances adapter.nowPage through loadDatas.
     */
    public static void loadMore(OOOSearchJobsFragment fragment) {
        fragment.loadDatas();
    }

    public static void deleteJobFrom(OOOSearchJobsFragment fragment, JobBean job) {
        fragment.deleteJob(job);
    }

    public static void openJobDetailFrom(OOOSearchJobsFragment fragment, JobBean job) {
        fragment.openJobDetail(job);
    }

    public void showLoadingRl(){
        // The runnable is posted only when the view has been injected and the fragment is still
        // attached.
        if(loadingLayout != null && getActivity() != null && isAdded()){
            getActivity().runOnUiThread(new ShowLoadingRunnable2(this));
        }
    }

    public void showContentView(){
        // The same guard as showLoadingRl applies, checked against the content layout.
        if(contentLayout != null && getActivity() != null && isAdded()){

            getActivity().runOnUiThread(new ShowContentRunnable2(this));

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // Inflates the @ContentView layout and fills every @ViewInject field before onViewCreated
        // runs.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The API and presenter must exist before initViews and reflash, because loading goes
        // through the presenter.
        api = new JobsApiImpl();
        searchPresenter = new SearchJobPersenter(this);
        initViews(view);
        this.reflash();
    }

    /**
     * xUtils binds this handler to the view with this id during injection. The cast requires the
     * host to be TranslatorMenuActivityNew.
     */
    @Event(value = 2131624202)
    private void onMenuClick(View view){
        ((TranslatorMenuActivityNew)getActivity()).toggle();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showSearchJob(boolean isLoadMore, final JobsResponseBean bean) {
        if(getActivity() != null && isAdded()){
            // This runnable is posted for every result, empty or not, and showSearchJobFail posts
            // the same one.
            getActivity().runOnUiThread(new OOOSearchResultRunnable(this));
        }


        // list_num is compared as a string, so bean and its list_num must be non-null. An index
        // other than 0 or 1 shows nothing for an empty result.
        if(bean.list_num.equals("0")){
            if(segmentIndex == 0){
                showZero(getString(R.string.no_ooo_job));
                // These views are looked up in the activity's whole hierarchy, not just this
                // fragment's. A missing panel_tv skips only the runnable.
                if(getActivity() != null && isAdded() && getActivity().findViewById(R.id.panel_tv) != null){
                    getActivity().runOnUiThread(new OOOZeroAllRunnable(this));
                }
            }else if(segmentIndex == 1){
                showZero(getString(R.string.no_ooo_job_al));
                if(getActivity() != null && isAdded() && getActivity().findViewById(R.id.panel_tv) != null){
                    getActivity().runOnUiThread(new OOOZeroTypeOneRunnable(this));
                }
                // Only segment 1 shows the bottom panel. Its four listeners are set on the calling
                // thread and replace any set by earlier empty results.
                if(getActivity() != null && isAdded() && getActivity().findViewById(R.id.zero_bottom_panel_ll) != null){
                    getActivity().runOnUiThread(new OOOZeroPanelRunnable(this));
                    getActivity().findViewById(R.id.zero_bottom_first_btn).setOnClickListener(new OOOZeroButtonOneListener(this));
                    getActivity().findViewById(R.id.zero_bottom_second_btn).setOnClickListener(new OOOZeroButtonTwoListener(this));
                    getActivity().findViewById(R.id.zero_bottom_third_btn).setOnClickListener(new OOOZeroButtonThreeListener(this));
                    getActivity().findViewById(R.id.zero_bottom_fourth_btn).setOnClickListener(new OOOZeroButtonFourListener(this));
                }
            }

        }else {
            if(getActivity() != null && isAdded()){
                // Non-empty results go to OOOJobListRunnable along with the bean.
                getActivity().runOnUiThread(new OOOJobListRunnable(this,bean));
            }
        }

    }

    /** 当获取list为0时的列表
     * 则显示zero
     * **/
    @Override
    public void showZeroResult() {

        // Unlike showSearchJob, this dismisses the alert loading view and shows the content first.
        // Every index other than 0 takes the panel branch below.
        dismisAlertLoadingView();
        showContentView();

        if(segmentIndex == 0){
            showZero(getString(R.string.no_ooo_job));
            if(getActivity() != null && isAdded() && getActivity().findViewById(R.id.panel_tv) != null){
                getActivity().runOnUiThread(new ZeroResultAllRunnable(this));
            }

        }else{
            showZero(getString(R.string.no_ooo_job_al));
            if(getActivity() != null && isAdded() && getActivity().findViewById(R.id.panel_tv) != null){
                getActivity().runOnUiThread(new ZeroResultTypeOneRunnable(this));
            }
            if(getActivity() != null && isAdded() && getActivity().findViewById(R.id.zero_bottom_panel_ll) != null){
                getActivity().runOnUiThread(new ZeroResultPanelRunnable(this));
                getActivity().findViewById(R.id.zero_bottom_first_btn).setOnClickListener(new ZeroResultButtonOneListener(this));
                getActivity().findViewById(R.id.zero_bottom_second_btn).setOnClickListener(new ZeroResultButtonTwoListener(this));
                getActivity().findViewById(R.id.zero_bottom_third_btn).setOnClickListener(new ZeroResultButtonThreeListener(this));
                getActivity().findViewById(R.id.zero_bottom_fourth_btn).setOnClickListener(new ZeroResultButtonFourListener(this));
            }
        }
    }

    @Override
    public void showSearchJobFail(String msg) {
        // This uses the base class's runOnMainThread rather than runOnUiThread, so it does not
        // check for an attached activity.
        runOnMainThread(new OOOSearchResultRunnable(this));
        showErrorMsg(msg);
    }

    @Override
    public void showAcceptJobFail(int errCode, String msg) {
        // A failed accept only clears the loading view and shows the message; the list is not
        // reloaded.
        dismisAlertLoadingView();
        showErrorMsg(msg);
    }

    @Override
    public void showAcceptJobSuccess(JobBean _job){

        if(_job != null){
            // Existing workbench data is cleared before the accepted job becomes nowProject, so
            // the workbench starts from this job alone.
            WorkbachManager.getManager().cleanData();
            WorkbachManager.getManager().nowProject = _job;
            Intent intent = new Intent();
            intent.setClass(getActivity(), WorkbenchActivity.class);
            startActivityForResult(intent,0);
        }
    }

}
