package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.IJobModel;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.view.IOOOJobsListView;
import com.prirelor.translator.usercenter.UserCenter;

import unnamed.CustomerOrderListCallback;
import unnamed.TranslatorJobsCallback;

/**
 * Lists one-on-one jobs; customers get their orders and everyone else gets translator jobs.
 */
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

    private void showJobs(JobsResponseBean result) {
        if (result != null) {
            // Only the string "0" means empty; a null list_num throws, and a null result does
            // nothing.
            if (result.list_num.equals("0")) {
                view.showNoData();
            } else {

                view.showSuccess(result.list);
            }

        }
    }

    public static void onJobsResponse(OOOJobsListPersenter o, JobsResponseBean jobsResponseBean){
        o.showJobs(jobsResponseBean);
    }

    public void loadDatas(){
        // Compares with userType.equals, so a null UserCenter.userType throws.
        if(UserCenter.userType.equals("customer")){
            orderModel.loadCustomerOOOOrderList(view.getType(),view.getNowPage(),new CustomerOrderListCallback(this));
        }else{
            jobModel.loadTranslatorOOOJobs(view.getType(),view.getNowPage(),new TranslatorJobsCallback(this));
        }

    }
}
