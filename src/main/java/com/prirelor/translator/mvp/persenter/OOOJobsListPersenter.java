/*
 * Loads a paged list of "temp" jobs for a list screen. loadDatas picks a callback by the user's
 * role in UserCenter, and loadOOOJobs picks the job model call by the view's type. The callback
 * hands the response back through the static onJobsResponse, which shows either the empty state or
 * the list.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.IJobModel;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.view.IOOOJobsListView;
import com.prirelor.translator.usercenter.UserCenter;

import unnamed.CustomerOrderListCallback;
import unnamed.TranslatorJobsCallback;

public class OOOJobsListPersenter {

    private IOOOJobsListView view;
    private IJobModel jobModel;
    private IOrderModel orderModel;

    public OOOJobsListPersenter(IOOOJobsListView view){
        this.view = view;
        jobModel = new JobModelImpl();
        orderModel = new OrderModelImpl();
    }

    // Gives the callbacks access to the view.
    public static IOOOJobsListView getView(OOOJobsListPersenter o){
        return o.view;
    }

    /**
     * A null response is ignored and leaves the view as it was. A list_num of "0" shows the
     * no-data view, and any other value shows result.list.
     */
    private void showJobs(JobsResponseBean result) {
        if (result != null) {
            if (result.list_num.equals("0")) {
                view.showNoData();
            } else {

                view.showSuccess(result.list);
            }

        }
    }

    /**
     * Static entry point that lets the callbacks reach the private showJobs.
     */
    public static void onJobsResponse(OOOJobsListPersenter o, JobsResponseBean jobsResponseBean){
        o.showJobs(jobsResponseBean);
    }

    public void loadDatas(){
        // A userType of exactly "customer" uses CustomerOrderListCallback; any other value uses
        // TranslatorJobsCallback. A null userType throws NullPointerException.
        if(UserCenter.userType.equals("customer")){
            loadOOOJobs(view.getType(),view.getNowPage(),new CustomerOrderListCallback(this));
        }else{
            loadOOOJobs(view.getType(),view.getNowPage(),new TranslatorJobsCallback(this));
        }

    }

    // One-on-one jobs are the "temp" order type of the job lists, which follow the user's role:
    // type 1 active, 2 finalized, 4 unpaid (on hold), any other all of them.
    private void loadOOOJobs(int type, int page, OnLoadDataLister listener) {
        // For example, type 3 has no case of its own and falls through to allJobs.
        if (type == 1) {
            jobModel.activeJobs(page, "temp", listener);
        } else if (type == 2) {
            jobModel.completedJobs(page, "temp", listener);
        } else if (type == 4) {
            jobModel.getPendingJobs(page, "temp", listener);
        } else {
            jobModel.allJobs(page, "temp", listener);
        }
    }
}
