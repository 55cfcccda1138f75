/*
 * Loads one page of jobs for the view. The view's type picks which list JobModelImpl fetches, and
 * getJobType is passed along with the page. Every branch casts the result to JobsResponseBean and
 * reports through the same showSuccess and showFailure, so the callback does not tell the view
 * which list arrived.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.view.IJobsView;

public class JobsPersenter {
	private IJobsView view;
	private JobModelImpl model;
	
	public JobsPersenter(IJobsView view){
		this.view=view;
		model=new JobModelImpl();
	}
	
	/**
	 * The page and job type are read from the view when this runs, so the view must already hold
	 * the wanted page.
	 */
	public void loadDatas(){
		int type=view.getType();
		// Type maps to request as follows: 1 active, 2 completed, 4 all, 5 overdue, 6 pending.
		// Type 3 and any other value send nothing and leave the view without a callback.
		if(type==1){
			model.activeJobs(view.getPage(),view.getJobType(), new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object o) {
					JobsResponseBean activeJobsResponse=(JobsResponseBean)o;
					view.showSuccess(activeJobsResponse);
				}
				
				@Override
				public void onLoadFailed(String message) {
					view.showFailure(message);
				}
			});
		}else if(type==2){
			model.completedJobs(view.getPage(),view.getJobType(), new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object o) {
					JobsResponseBean completedJobsResponse=(JobsResponseBean)o;
					view.showSuccess(completedJobsResponse);
				}
				
				@Override
				public void onLoadFailed(String message) {
					view.showFailure(message);
				}
			});
		}else if(type==4){
			model.allJobs(view.getPage(),view.getJobType(), new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object o) {
					JobsResponseBean allJobsResponse=(JobsResponseBean)o;
					view.showSuccess(allJobsResponse);
				}
				
				@Override
				public void onLoadFailed(String message) {
					view.showFailure(message);
				}
			});
		}else if(type==5){
			model.overdueJobs(view.getPage(),view.getJobType(), new OnLoadDataLister() {

				@Override
				public void onLoadSuccess(Object o) {
					JobsResponseBean allJobsResponse=(JobsResponseBean)o;
					view.showSuccess(allJobsResponse);
				}

				@Override
				public void onLoadFailed(String message) {
					view.showFailure(message);
				}
			});
		} else if (type == 6) {
			model.getPendingJobs(view.getPage(), view.getJobType(), new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object o) {
					JobsResponseBean allJobsResponse=(JobsResponseBean)o;
					view.showSuccess(allJobsResponse);
				}

				@Override
				public void onLoadFailed(String message) {
					view.showFailure(message);
				}
			});
		}
	}

}
