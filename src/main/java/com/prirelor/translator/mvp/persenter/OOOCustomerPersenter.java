/*
 * Drives the customer's screen for an OOO job. Outgoing messages are routed by file_type to the
 * translate model. The job's info is fetched from the job model, and handleJobStatus maps it to
 * one of the view's screens; the job can also be finished, rated, or have its message list paged.
 * Each request passes a callback built on this presenter, and the callbacks and the image upload
 * task reach the private view and translate model through the static getters. The job id is read
 * from the view on each call, not stored.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.IJobModel;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.ITranslateModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.mvp.view.IOOOCustomerView;

import java.io.File;

import org.kymjs.kjframe.utils.StringUtils;

import unnamed.PushTextCallback;
import unnamed.PushVoiceCallback;
import unnamed.PushImageRunnable;
import unnamed.JobStatusCallback;
import unnamed.FinishOOOJobCallback;
import unnamed.UnfinishJobCallback;
import unnamed.RateJobCallback;
import unnamed.TranslateListCallback;

public class OOOCustomerPersenter {

    private IOOOCustomerView view;
    private ITranslateModel translateModel;
    private IOrderModel orderModel;
    private IJobModel jobModel;

    public OOOCustomerPersenter(IOOOCustomerView view){
        this.view = view;
        translateModel = new TranslateModelImpl();
        orderModel = new OrderModelImpl();
        jobModel = new JobModelImpl();
    }

    // Gives the callbacks access to the view.
    public static IOOOCustomerView getView(OOOCustomerPersenter o){
        return o.view;
    }

    // Gives the image upload task access to the translate model.
    public static ITranslateModel getTranslateModel(OOOCustomerPersenter o){
        return o.translateModel;
    }


    /**
     * Only "image", "audio" and "text" are handled; any other file_type does nothing, and a null
     * file_type throws NullPointerException.
     */
    public void customerPushMessage(PrirelorTranslateItemBean pushBean){
        if(pushBean.file_type.equals("image"))
            pushImageMessage(pushBean);
        else if(pushBean.file_type.equals("audio"))
            pushVoiceMessage(pushBean);
        else if(pushBean.file_type.equals("text"))
            pushTextMessage(pushBean);
    }

    private void pushTextMessage(PrirelorTranslateItemBean pushBean){
        String jobId = view.getJobId();
        translateModel.customerPushString(jobId, pushBean.content, pushBean.message_token, new PushTextCallback(this));
    }

    private void pushVoiceMessage(PrirelorTranslateItemBean pushBean){
        String jobId = view.getJobId();
        File file = new File(pushBean.voicePath);
        // voice_time must be a decimal integer string: "12" gives a duration of 12, while anything
        // else makes Integer.valueOf throw NumberFormatException.
        int duration = Integer.valueOf(pushBean.voice_time).intValue();
        translateModel.customerPushVoice(jobId, file, duration, pushBean.message_token, new PushVoiceCallback(this));
    }

    // Images are pushed from a background thread.
    private void pushImageMessage(final PrirelorTranslateItemBean pushBean){
        // The job id is read on the calling thread before the new thread starts, and it is handed
        // to PushImageRunnable together with the bean.
        final String jobId = view.getJobId();
        new Thread(new PushImageRunnable(this,pushBean,jobId)).start();
    }


    /**
     * The loading view is shown before the request; the job's info then goes to JobStatusCallback.
     */
    public void checkJobStatus(){
        view.showAlertLoadingView();
        jobModel.jobInfoForNotif(view.getJobId(), new JobStatusCallback(this));

    }


    /**
     * Routes the view's order data by file_type to one of the three createOrderBy methods; null
     * data or any other file_type does nothing.
     */
    public void createOrder(){
        PrirelorTranslateItemBean createOrderData = view.getCreateOrderData();
        if(createOrderData!=null){
            if(createOrderData.file_type.equals("audio")){
                createOrderByVoice(createOrderData);
            }else if(createOrderData.file_type.equals("image")){
                createOrderByImage(createOrderData);
            }else if(createOrderData.file_type.equals("text")){
                createOrderByText(createOrderData);
            }
        }

    }

    public void createOrderByVoice(PrirelorTranslateItemBean createOrderData){


    }

    public void createOrderByText(PrirelorTranslateItemBean createOrderData){

    }

    public void createOrderByImage(PrirelorTranslateItemBean createOrderData){

    }


    /**
     * Maps the view's current job to a screen. "translator_finish" leads to rating or cancel as
     * below, "cancel" to the cancel view, "translator_accept" to the continue view, and any other
     * status to the unfinished view. A null status throws NullPointerException.
     */
    public void handleJobStatus(){
        JobBean jobBean = view.getJob();

        if(jobBean.status.equals("translator_finish")){
            // A finished job without a rating asks the customer to rate it.
            if(StringUtils.isEmpty(jobBean.rating)||jobBean.rating.equals("0")){
                view.showJobRatingView();
            }else if(!StringUtils.isEmpty(jobBean.rating)||Integer.valueOf(jobBean.rating).intValue() > 0){
                view.showJobCancelView();
            }
        }else if(jobBean.status.equals("cancel")){
            view.showJobCancelView();
        }else if(jobBean.status.equals("translator_accept")){
            view.showJobContinueView();
        }else{
            view.showHaveUnFinishView();
        }
    }

    // After an image is sent the job's status is checked again, so the screen follows the
    // translator's handling of it.
    public void startDetectxxxImage(){
        checkJobStatus();
    }

    public void loadJobTranslateList(String jobId,int page){
        translateModel.loadJobTranslateList(jobId,page,new TranslateListCallback(this));
    }


    /**
     * Nothing is sent when the view has no job id; otherwise FinishOOOJobCallback receives the
     * result.
     */
    public void finishJob(){
        if(!StringUtils.isEmpty(view.getJobId())){
            translateModel.finishOOOJob(view.getJobId(), new FinishOOOJobCallback(this));
        }
    }


    /**
     * Needs no job id: it asks the translate model for unfinished OOO jobs and reports to
     * UnfinishJobCallback.
     */
    public void checkUnFinishJob(){
        translateModel.loadUnFinishOOOJob(new UnfinishJobCallback(this));
    }


    /**
     * The rating value is passed through unchecked along with the view's current job id.
     */
    public void rateJob(int rete){
        translateModel.ratingJob(view.getJobId(), rete, new RateJobCallback(this));
    }

}
