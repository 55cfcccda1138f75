/*
 * Fetches job info for a notification screen: loadJobInfo passes the given job id to the job
 * model's jobInfoForNotif with a NotifJobInfoCallback built on this presenter.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.model.IJobModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.view.INotifTranslateView;

import unnamed.NotifJobInfoCallback;

public class NotifTranslatePersenter {

    public INotifTranslateView view;
    public IJobModel jobModel;

    public NotifTranslatePersenter(INotifTranslateView view) {
        this.view = view;
        jobModel = new JobModelImpl();
    }

    public void loadJobInfo(String jobId) {
        jobModel.jobInfoForNotif(jobId, new NotifJobInfoCallback(this));
    }

}
