/*
 * Lists the test jobs for one industry, and can open the workbench in test mode for a job. The
 * caller sets the public industry field, which is kept in saved state across recreation. It is
 * used as the title and sent with the job request made as soon as the view is built. The load and
 * accept callbacks reach the adapter and the workbench launch through the static accessors.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.R;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.adapter.TestJobsAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;

import unnamed.AcceptTestJobClickListener;
import unnamed.LoadTestJobsCallback;

public class TestJobFragment extends BaseFragment {
    /**
     * Set by whoever creates the fragment, and restored in onCreate.
     */
    public String industry;
    public ListView listView;

    @Override
    protected void loadDatas() {
        JobModelImpl impl = new JobModelImpl();
        impl.getTranslatorJobs(industry, "", "", 0, new LoadTestJobsCallback(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is used only when industry is still null, so a value set on the new instance
        // wins.
        if (savedInstanceState != null && industry == null) {
            industry = savedInstanceState.getString("industry");
        }
        // Logs the industry set on the instance or restored from saved state.
        Logger.e(industry);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("industry", industry);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout_* attributes from XML are
        // not applied.
        View view = inflater.inflate(2130968645, null);
        setTitleText(industry);

        view.setBackgroundColor(Color.parseColor("#FFFFFF"));

        msgFl = (FrameLayout) view.findViewById(R.id.fl_msg);
        listView = (ListView) view.findViewById(R.id.tw_plv_list);
        adapter = new TestJobsAdapter(getActivity());
        listView.setAdapter(adapter);
        ((TestJobsAdapter) adapter).setOnItemAcceptBtnClickListener(new AcceptTestJobClickListener(this));

        // The request is made only after the adapter exists, so the load callback can reach it
        // through getAdapter.
        loadDatas();
        return view;
    }

    // accessors used by the load and accept callbacks
    public static TWBaseAdapter getAdapter(TestJobFragment fragment) {
        return fragment.adapter;
    }

    public static void startWorkbenchFrom(TestJobFragment fragment, JobBean job) {
        fragment.startWorkbench(job);
    }

    private void startWorkbench(JobBean nowProject) {
        if (nowProject != null) {
            // Unlike the search screen, the manager's data is not cleared first. isTest is set,
            // and the workbench is started without a result request.
            WorkbachManager.getManager().nowProject = nowProject;
            WorkbachManager.getManager().isTest = true;
            Intent intent = new Intent();
            intent.setClass(getActivity(), WorkbenchActivity.class);
            startActivity(intent);
        }
    }
}
