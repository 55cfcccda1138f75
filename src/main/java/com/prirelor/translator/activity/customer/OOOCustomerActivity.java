/*
 * Shows a customer's job conversation and polls the job's state. initData reads the job id and
 * type from the intent, creates the presenter and opens the local database. onCreate then asks the
 * presenter to check for unfinished jobs and builds the list, input and voice views. A daemon
 * Timer runs PollJobTask every five seconds from onCreate until onDestroy cancels it; the task
 * reaches the presenter through getPersenter, and results come back through the IOOOCustomerView
 * methods.
 */
package com.prirelor.translator.activity.customer;

import android.content.Context;
import android.os.Bundle;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.CustomerOOOActivity;
import com.prirelor.translator.common.DBManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;
import com.prirelor.translator.mvp.view.IOOOCustomerView;

import java.io.IOException;
import java.util.Timer;

import org.xutils.view.annotation.ContentView;

import unnamed.PollJobTask;

@ContentView(R.layout.ac_ooo)
public class OOOCustomerActivity extends  CustomerOOOActivity implements IOOOCustomerView{

	private OOOCustomerPersenter persenter;

	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// persenter is assigned in initData, so initData must already have run inside
		// super.onCreate before this call.
		persenter.checkUnFinishJob();
		initViews();
		initListView();
		initMessageInputToolBox();
		initVoicePath();
		initVoiceView();
		startTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	@Override
	public void initData() {
		super.initData();

		// Defaults to 1 when the intent has no "type" extra.
		type = this.getIntent().getIntExtra("type", 1);
		// 获取传过来的job id
		jobId = this.getIntent().getStringExtra("job_id");
		persenter = new OOOCustomerPersenter(this);
		dbManager = new DBManager(this);
		try {
			dbManager.openDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// accessor used by the polling task
	public static OOOCustomerPersenter getPersenter(OOOCustomerActivity activity) {
		return activity.persenter;
	}

	@Override
	public void startTimer() {
		// The null check keeps a second call from starting another timer. The first run comes 5000
		// ms after scheduling and then every 5000 ms, on a daemon thread that does not keep the
		// process alive.
		if(timer == null){
			timer = new Timer(true);
			PollJobTask pollTask = new PollJobTask(this);
			timer.schedule(pollTask, 5000, 5000);}
	}

	@Override
	public void stopTimer(){
		if(timer != null){
			// timer is not reset to null, so a later startTimer does nothing.
			timer.cancel();
		}
	}

	/**
	 * ======================================实现 IOOOCustomerView============================
	 */

	@Override
	public void setJob(JobBean job) {
		this.job = job;
	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public String getJobId() {
		return jobId;
	}

	@Override
	public void showHaveUnFinishView() {

	}

	@Override
	public void showCheckStatusFalid(String error) {

	}
}
