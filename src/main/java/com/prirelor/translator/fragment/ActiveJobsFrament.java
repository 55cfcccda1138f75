/*
 * Shows the translator's active jobs in a pull-to-refresh list, fetching one page per loadDatas
 * call and appending results through addJobs. Separate listener and callback classes do the work
 * for refresh, item clicks, item menus and requests. They reach this fragment's private members
 * only through the static accessors, which route to the open-workbench, edit, review, finish and
 * calendar actions. Each action ignores a null job.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.EditTranslateActivity;
import com.prirelor.translator.activity.ReviewActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.adapter.ProjectAdapterNew;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.common.CalendarManager;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;

import unnamed.ActiveJobsItemClickListener;
import unnamed.ActiveJobsItemMenuClickListener;
import unnamed.ActiveJobsLoadCallback;
import unnamed.ActiveJobsRefreshListener;
import unnamed.ActiveJobsVisibleRunnable;
import unnamed.FinishJobCallback;

// Fragment: Jobs -> Active（进行中的项目列表）
public class ActiveJobsFrament extends BaseFragment {


    /**
     * nowPage is read and then advanced, so consecutive calls request consecutive pages: if
     * nowPage is 3, page 3 is requested and nowPage becomes 4. ActiveJobsLoadCallback receives the
     * response.
     */
    @Override
    public void loadDatas() {

        JobModelImpl jobModel = new JobModelImpl();
        jobModel.activeJobs(adapter.nowPage++, "", new ActiveJobsLoadCallback(this));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setTitleText(getString(R.string.active_jobs_nav_title));

        // Inflated without a parent, so the fragment container attaches the view itself.
        View rootView = inflater.inflate(R.layout.fragment_active_jobs, null);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.project_listview);
        listView.setRefreshing();
        adapter = new ProjectAdapterNew(getActivity(), true);
        listView.setAdapter(adapter);
        // BOTH allows pulling down and pulling up, both handled by ActiveJobsRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new ActiveJobsRefreshListener(this));

        msgFl = (FrameLayout) rootView.findViewById(R.id.msg_fl);

        listView.setOnItemClickListener(new ActiveJobsItemClickListener(this));

        ((ProjectAdapterNew) adapter).setOnItemMenuClickListener(new ActiveJobsItemMenuClickListener(this));

        // Must come after the adapter is created, since loadDatas reads adapter.nowPage.
        loadDatas();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility work runs on the UI thread through ActiveJobsVisibleRunnable.
        if (isVisibleToUser && getActivity() != null) {


            // The hint can become true before the fragment is attached, so getActivity() is
            // checked first.
            getActivity().runOnUiThread(new ActiveJobsVisibleRunnable(this));


        }
    }

    // accessors used by the list, menu and request callbacks
    public static TWBaseAdapter getAdapter(ActiveJobsFrament fragment) {
        // Static helpers take the fragment as an argument so the listener classes can reach its
        // private members and protected adapter.
        return fragment.adapter;
    }

    public static void addJobs(ActiveJobsFrament fragment, List jobs) {
        fragment.addDatas(jobs);
    }

    public static void openWorkbenchFrom(ActiveJobsFrament fragment, JobBean job) {
        fragment.openWorkbench(job);
    }

    public static void openEditTranslateFrom(ActiveJobsFrament fragment, JobBean job) {
        fragment.openEditTranslate(job);
    }

    public static void openReviewSourceFrom(ActiveJobsFrament fragment, JobBean job) {
        fragment.openReviewSource(job);
    }

    public static void openReviewTargetFrom(ActiveJobsFrament fragment, JobBean job) {
        fragment.openReviewTarget(job);
    }

    public static void finishJobFrom(ActiveJobsFrament fragment, JobBean job) {
        fragment.finishJob2(job);
    }

    public static void addToCalendarFrom(ActiveJobsFrament fragment, JobBean job) {
        fragment.addToCalendar(job);
    }

    /**
     * Passes the job to EditTranslateActivity under the "job" extra.
     */
    private void openEditTranslate(JobBean nowProject) {

        if (nowProject == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("job", nowProject);
        intent.setClass(getActivity(), EditTranslateActivity.class);
        startActivity(intent);

    }

    /**
     * ReviewActivity is opened with "type" set to "source"; openReviewTarget below differs only by
     * passing "target".
     */
    private void openReviewSource(JobBean nowProject) {

        if (nowProject == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("job", nowProject);
        intent.putExtra("type", "source");
        intent.setClass(getActivity(), ReviewActivity.class);
        startActivity(intent);

    }

    private void openReviewTarget(JobBean nowProject) {

        if (nowProject == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("job", nowProject);
        intent.putExtra("type", "target");
        intent.setClass(getActivity(), ReviewActivity.class);
        startActivity(intent);

    }

    /**
     * Shows the loading view before the request; FinishJobCallback receives the result and must
     * handle the loading view afterwards.
     */
    private void finishJob2(final JobBean job) {

        if (job == null)
            return;

        showAlertLoadingView();

        JobsApiImpl jobModel = new JobsApiImpl();
        jobModel.finishJob(job.id,  new FinishJobCallback(this));

    }

    private void openWorkbench(JobBean nowProject) {

        if (nowProject == null)
            return;

        // When file_trados_finish is "no", a toast is shown and the workbench does not open. Any
        // other value lets it open.
        if (nowProject.file_trados_finish.equals("no")) {
            Toast.makeText(getContext(), getString(R.string.pjt_dialog_cannot_open_workbench_tips_content), Toast.LENGTH_SHORT).show();
            return;
        }

        // Old workbench data is cleared before the new job is set, so nothing from a previous job
        // carries over into WorkbenchActivity.
        WorkbachManager.getManager().cleanData();
        WorkbachManager.getManager().nowProject = nowProject;

        Intent intent = new Intent();
        intent.setClass(getActivity(), WorkbenchActivity.class);
        // Started for a result with request code 0.
        startActivityForResult(intent, 0);

    }

    private void addToCalendar(JobBean nowProject) {

        if (nowProject == null)
            return;

        // Adds the job as an event through the shared CalendarManager.
        CalendarManager.shareInstance().addEvent(getContext(), nowProject);

    }
}
