package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.mvp.view.IJobView;

import unnamed.FinishJobCallback2;

/**
 * Finishes the job whose id the view gives, and hands the finished job back to the view.
 */
public class JobPersenter {

    private IJobView view;

    public JobPersenter(IJobView view) {
        this.view = view;
    }

    // Gives the callbacks access to the view.
    public static IJobView getView(JobPersenter j){
        return j.view;
    }

    public void finishJob(){

        view.getJobId();
        // A new JobsApiImpl is built on every call rather than kept in a field.
        new JobsApiImpl().finishJob(view.getJobId(),new FinishJobCallback2(this));
    }

}
