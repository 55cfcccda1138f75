package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.mvp.view.IJobView;

import unnamed.FinishJobCallback2;

/**
 * view is never assigned in this class, so it stays null unless set somewhere else.
 */
public class JobPersenter {

    private IJobView view;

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
