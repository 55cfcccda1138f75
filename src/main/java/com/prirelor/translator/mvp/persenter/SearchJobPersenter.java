/*
 * Connects a job-search screen to the job model. It loads pages of open jobs and accepts one by
 * id, and passes each result or failure straight to the matching view method.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.IJobModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.view.ISearchJobView;

public class SearchJobPersenter {

    private ISearchJobView searchJobView;
    private IJobModel jobModel;

    public SearchJobPersenter(ISearchJobView searchJobView) {
        this.searchJobView = searchJobView;
        this.jobModel = new JobModelImpl();
    }

    /**
     * The refresh flag goes to the model and, unchanged, to showSearchJob, so the view gets back
     * the same flag it asked with. A success result is cast to JobsResponseBean.
     */
    public void loadSearchJob(final boolean refresh, int page,int refreshPageSize){
        jobModel.loadSearchJobs(refresh, page,refreshPageSize, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                searchJobView.showSearchJob(refresh, (JobsResponseBean) object);
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                searchJobView.showSearchJobFail(errorMsg);
            }
        });
    }

    /**
     * jobId is passed as given, with no empty check. A success is cast to JobBean, and a failure
     * passes on both the code and the message.
     */
    public void loadAcceptJob(String jobId){
        jobModel.acceptJobs(jobId, new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(Object object) {
                JobBean jobs = (JobBean) object;
                searchJobView.showAcceptJobSuccess(jobs);
            }

            @Override
            public void onLoadFaild(int code, String errorMsg) {
                searchJobView.showAcceptJobFail(code,errorMsg);
            }
        });
    }
}
