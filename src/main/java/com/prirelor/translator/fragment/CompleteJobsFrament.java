/*
 * Shows the completed-jobs list and lets the user edit a job or open its source or target review.
 * onCreate creates the jobs API. onCreateView builds the pull-to-refresh list and its
 * ProjectAdapterNew, wires the refresh, item-click and item-menu listeners, and requests the first
 * page. Each page comes from JobModelImpl.completedJobs, and its result reaches the adapter
 * through CompletedJobsLoadCallback. The static accessors give the listener and callback classes a
 * way to reach the fragment's private adapter and methods.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.ReviewActivity;
import com.prirelor.translator.adapter.ProjectAdapterNew;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.HUD.PrirelorHUD;

import java.util.List;

import unnamed.CompleteJobsItemClickListener;
import unnamed.CompleteJobsItemMenuClickListener;
import unnamed.CompleteJobsRefreshListener;
import unnamed.JobChangeEditCallback;
import unnamed.CompletedJobsLoadCallback;

/**
 * Title:已完成任务列表
 */
public class CompleteJobsFrament extends BaseFragment {

    private void showEditHud(JobBean job){

        if(job != null){
            // A null job does nothing. Otherwise the HUD gets only the job id plus a callback
            // bound to this fragment.
            PrirelorHUD.getInstance().showJobChangeEditHud(getContext(), job.id, new JobChangeEditCallback(this));
        }

    }

    // accessors used by the list, menu and request callbacks
    public static TWBaseAdapter getAdapter(CompleteJobsFrament fragment) {
        return fragment.adapter;
    }

    /**
     * The jobs list is raw, so the element type is not checked here; it goes straight to the
     * inherited addDatas.
     */
    public static void addJobs(CompleteJobsFrament fragment, List jobs) {
        fragment.addDatas(jobs);
    }

    public static void showEditHudFrom(CompleteJobsFrament fragment, JobBean job) {
        fragment.showEditHud(job);
    }

    public static void openSourceReviewFrom(CompleteJobsFrament fragment, JobBean job) {
        fragment.openSourceReview(job);
    }

    public static void openTargetReviewFrom(CompleteJobsFrament fragment, JobBean job) {
        fragment.openTargetReview(job);
    }

    @Override
    public void loadDatas() {
        // The post-increment requests the current page and then advances it. For example, nowPage
        // 1 requests page 1 and leaves 2 for the next pull-up. The empty string is passed as is.
        new JobModelImpl().completedJobs(adapter.nowPage++,"",new CompletedJobsLoadCallback(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api=new JobsApiImpl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.job_list_layout,null);

        setTitleText(getString(R.string.sidebar_my_jobs));

        listView= (PullToRefreshListView) rootView.findViewById(R.id.common_refresh_list);
        // The refresh indicator is shown before the adapter exists, so the first load appears as
        // an ongoing refresh.
        listView.setRefreshing();
        adapter=new ProjectAdapterNew(getActivity(),false);

        listView.setAdapter(adapter);
        // Mode BOTH allows both pull-down and pull-up. A single CompleteJobsRefreshListener
        // receives both gestures.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new CompleteJobsRefreshListener(this));

        msgFl= (FrameLayout) rootView.findViewById(R.id.fl_job_list_msg);

        listView.setOnItemClickListener(new CompleteJobsItemClickListener(this));

        ((ProjectAdapterNew)adapter).setOnItemMenuClickListener(new CompleteJobsItemMenuClickListener(this));

        // This must run after the adapter is created, because loadDatas reads and increments
        // adapter.nowPage.
        loadDatas();
        return rootView;
    }

    private void openSourceReview(JobBean _job){
        if(_job != null){

            Intent intent = new Intent();

            // The JobBean travels as an intent extra, so it must be Serializable or Parcelable.
            intent.putExtra("job",_job);

            // The two review openers differ only in this value, "source" here and "target" below.
            // ReviewActivity receives the same job either way.
            intent.putExtra("type","source");

            intent.setClass(getActivity(), ReviewActivity.class);

            startActivity(intent);
        }
    }

    private void openTargetReview(JobBean _job){
        if(_job != null){
            Intent intent = new Intent();

            intent.putExtra("job",_job);

            intent.putExtra("type","target");

            intent.setClass(getActivity(), ReviewActivity.class);

            startActivity(intent);
        }
    }

    /**
     * This only delegates to the base class and adds no visibility handling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
