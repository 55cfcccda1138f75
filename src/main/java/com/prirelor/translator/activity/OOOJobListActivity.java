/*
 * Lists jobs of one kind (active, finalized or cancelled), chosen by the integer "type" intent
 * extra, with pull-to-refresh paging in both directions. Loading is delegated to a presenter,
 * which calls back through IOOOJobsListView for the page number, the type and the results. Results
 * are handed to the UI thread before being appended. Tapping a row opens either the translation
 * screen or the history screen, depending on the job's status. Static accessors let the separate
 * listener and runnable classes reach the private list, adapter and methods.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.adapter.OOOJobListAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.persenter.OOOJobsListPersenter;
import com.prirelor.translator.mvp.view.IOOOJobsListView;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;

import unnamed.OOOJobListRefreshListener;
import unnamed.OOOJobListItemClickListener;
import unnamed.OOOJobListShowRunnable;

/**
 * 接单列表
 *
 */
@ContentView(R.layout.activity_jobs_list)
public class OOOJobListActivity extends BaseActivity implements IOOOJobsListView {

    private OOOJobsListPersenter presenter;

    /**
     * Holds one of the OOOJobListActivity$OOOJobType codes, or 0 when the extra is missing. Both 0
     * and TYPE_OOO_UN_PAY get no title and no empty-list text.
     */
    private int jobType;

    private void initViews() {
        switch (jobType) {
            case OOOJobListActivity$OOOJobType.TYPE_OOO_ACTIVE:
                setTitleText(getString(R.string.title_custom_current_order));
                break;
            case OOOJobListActivity$OOOJobType.TYPE_OOO_FINALIZED:
                setTitleText(getString(R.string.title_custom_history_order));
                break;
            case OOOJobListActivity$OOOJobType.TYPE_OOO_CANCEL:
                setTitleText(getString(R.string.title_custom_cancel_job));
                break;

            default:
                break;
        }

        listView = (PullToRefreshListView) findViewById(R.id.activity_job_list_list_listview);
        listView.setRefreshing();

        adapter = new OOOJobListAdapter(this);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new OOOJobListRefreshListener(this));
        listView.setOnItemClickListener(new OOOJobListItemClickListener(this));
    }

    public static void refreshList(OOOJobListActivity jobListActivity) {
        jobListActivity.reflash();
    }

    public static void openJob(OOOJobListActivity jobListActivity, JobBean job) {
        jobListActivity.openJobDetail(job);
    }

    public static void appendJobs(OOOJobListActivity jobsListActivity, List currentList) {
        jobsListActivity.addDatas(currentList);
    }

    private void openJobDetail(JobBean job) {
        Intent intent = new Intent();
        // Any status other than "translator_finish" or "cancel" counts as open and goes to the
        // translation screen by id. Finished or cancelled jobs pass the whole bean to the history
        // screen. A null status throws here.
        if (!job.status.equals("translator_finish") && !job.status.equals("cancel")) {
            intent.setClass(getApplicationContext(), PrirelorTranslateActivity.class);
            intent.putExtra("job_id", job.id);
        } else {
            intent.setClass(getApplicationContext(), OOOHistoryActivity.class);
            intent.putExtra("job", job);
        }
        startActivity(intent);
    }

    public static TWBaseAdapter getAdapter(OOOJobListActivity jobListActivity) {
        return jobListActivity.adapter;
    }

    public static PullToRefreshListView getListView(OOOJobListActivity jobListActivity) {
        return jobListActivity.listView;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getNowPage() {
        // Post-increment returns the page to fetch and moves the counter on, so every call
        // consumes a page; calling it twice for one request would skip a page.
        return adapter.nowPage++;
    }

    @Override
    public int getType() {
        return jobType;
    }

    @Override
    public void loadDatas() {
        presenter.loadDatas();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initViews, which picks the title from it, and before the presenter, which
        // asks for it through getType.
        jobType = getIntent().getIntExtra("type", 0);

        initViews();
        // Created after initViews so that the adapter exists for getNowPage. loadDatas needs this
        // presenter, and onStart, which calls reflash, runs only after onCreate has assigned it.
        presenter = new OOOJobsListPersenter(this);
    }

    @Override
    public void showNoData() {
        switch (jobType) {
            case OOOJobListActivity$OOOJobType.TYPE_OOO_ACTIVE:
                showTextInView(getString(R.string.text_ooo_active_job_list_no_data));
                break;
            case OOOJobListActivity$OOOJobType.TYPE_OOO_FINALIZED:
                showTextInView(getString(R.string.text_ooo_history_job_list_no_data));
                break;
            case OOOJobListActivity$OOOJobType.TYPE_OOO_CANCEL:
                showTextInView(getString(R.string.text_ooo_cancelled_job_list_no_data));
                break;
            default:
                break;
        }
    }

    @Override
    public void showSuccess(List<JobBean> jobList) {
        // The presenter may call back off the main thread. runOnUiThread posts the append, or runs
        // it at once when already on the UI thread.
        runOnUiThread(new OOOJobListShowRunnable(this, jobList));
    }

    @Override
    protected void onStart() {
        super.onStart();
        reflash();
    }
}
