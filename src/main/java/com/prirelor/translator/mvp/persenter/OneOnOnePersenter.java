/*
 * Drives a one-on-one translation job screen. It reads every input it needs (job id, payment type,
 * estimated time, source and target namespaces, message data) from the view interface, sends it to
 * the order, job or translate model, and passes each model callback back to a matching view
 * method. Messages are routed by file_type ("image", "audio" or "text") to customer-side or
 * translator-side push methods. Images are first compressed with Luban on a worker thread, then
 * decoded to a Bitmap on a second thread, and only then uploaded. The view is the only shared
 * state, and the job id is read from it at call time, so the view must hold the current job id
 * before any push, finish or rating call.
 */
package com.prirelor.translator.mvp.persenter;

import android.graphics.Bitmap;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.IJobModel;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.ITranslateModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.mvp.view.IOneOnOneView;

import java.io.File;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Keeps no job data of its own. The three models are created once per presenter and reused for
 * every call, so two calls for different jobs differ only in what the view returns at that moment.
 */
public class OneOnOnePersenter {

    /**
     * Source of every request argument and target of every result. Its getters are called each
     * time a request starts, never cached here.
     */
    private IOneOnOneView oneOnOneView;

    private IOrderModel orderModel;
    private IJobModel jobModel;
    private ITranslateModel translateModel;

    /**
     * Only the view is passed in. The models are concrete implementations built here, so this
     * presenter always talks to OrderModelImpl, JobModelImpl and TranslateModelImpl.
     */
    public OneOnOnePersenter(IOneOnOneView oneOnOneView) {
        this.oneOnOneView = oneOnOneView;
        this.orderModel = new OrderModelImpl();
        this.jobModel = new JobModelImpl();
        this.translateModel = new TranslateModelImpl();
    }

    /**
     * Shows the alert loading view before the request. Both the success and the failure callback
     * dismiss it before reporting, so it comes down whichever way the request ends. The finish
     * reason is read from the view together with the job id.
     */
    public void transFinishJob(){
        oneOnOneView.showAlertLoadingView();
        translateModel.transFinishOOOJob(oneOnOneView.getJobId(), oneOnOneView.getFinishReason(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                oneOnOneView.dismisAlertLoadingView();
                oneOnOneView.showTranslatorFinishJobSuccess((JobBean) object);
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.dismisAlertLoadingView();
                oneOnOneView.showFail(errorMsg);
            }
        });
    }

    /**
     * Any failure is shown as "no unfinished job" rather than as an error message. A failed
     * request and an empty result therefore look the same to the view. On success the result is
     * cast to JobBean.
     */
    public void loadUnFinishJob(){
        translateModel.loadUnFinishOOOJob(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                oneOnOneView.showHaveUnFinishView((JobBean) object);
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.showNoUnFinishView();
            }
        });
    }

    /**
     * message.file_type must be non-null because equals is called on it. A value other than the
     * three handled types, for example "video", sends nothing and gives the view no feedback.
     */
    public void customerPushMessage(PrirelorTranslateItemBean message){
        if(message.file_type.equals("image")){
            pushCustomerImage(message);
        }else if(message.file_type.equals("audio")){
            pushCustomerVoice(message);
        }else if(message.file_type.equals("text")){
            pushCustomerText(message);
        }
    }

    /**
     * Same routing as customerPushMessage, but to the translator-side push methods, which pass an
     * extra empty string to the model.
     */
    public void translatorPushMessage(PrirelorTranslateItemBean message){

        if(message.file_type.equals("image")){
            pushTranslatorImage(message);
        }else if(message.file_type.equals("audio")){
            pushTranslatorVoice(message);
        }else if(message.file_type.equals("text")){
            pushTranslatorText(message);
        }
    }


    /**
     * Sends data.content as the order text, with data.message_token. Payment type, estimated time
     * and both namespaces are read from the view when this call starts. A success result is cast
     * to JobBean, and a failure passes on both the code and the message.
     */
    public void createOrderByText(PrirelorTranslateItemBean data) {
        orderModel.createOrderByString(oneOnOneView.getPaymentType(), oneOnOneView.getEsTime(), oneOnOneView.getSourceNameSpace(), oneOnOneView.getTargetNameSpace(), data.content,data.message_token,new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(Object object) {
                JobBean jobBean = (JobBean) object;
                oneOnOneView.createOrderFinished(jobBean);
            }

            @Override
            public void onLoadFaild(int code, String errorMsg) {
                oneOnOneView.showCreateFaild(code,errorMsg);
            }
        });
    }

    /**
     * voice_time is parsed with Integer.parseInt, so it must be a decimal integer string: "12"
     * becomes 12. A non-numeric value throws NumberFormatException on the calling thread before
     * any request is sent. The voice file is wrapped as a File from data.voicePath.
     */
    public void createOrderByVoice(PrirelorTranslateItemBean data) {
        orderModel.createOrderByVoice(oneOnOneView.getPaymentType(), oneOnOneView.getEsTime(), oneOnOneView.getSourceNameSpace(), oneOnOneView.getTargetNameSpace(), new File(data.voicePath),Integer.parseInt(data.voice_time),data.message_token,new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(Object object) {
                JobBean jobBean = (JobBean) object;
                oneOnOneView.createOrderFinished(jobBean);
            }

            @Override
            public void onLoadFaild(int code, String errorMsg) {
                oneOnOneView.showCreateFaild(code,errorMsg);
            }
        });
    }

    /*
     * Compresses the image, decodes the result to a Bitmap and creates the order with it.
     */
    public void createOrderByImage(final PrirelorTranslateItemBean data) {
        // Runs on a new thread. Luban compresses the file and, on success, a second thread decodes
        // it to a Bitmap and creates the order. If data is null or the file is missing, nothing
        // reaches the view, so the search view shown by createOrder gets no result callback. A
        // compression failure is reported through showCreateFaild.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(data != null){
                    final File file = new File(data.imagePath);
                    if(file.exists()){
                        // Logs the original file size in bytes before compression starts.
                        Logger.e("file size = "+file.length());
                        Luban.get(x.app())
                                .load(file)
                                .setCompressListener(new OnCompressListener() { //设置回调

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(final File compressFile) {
                                        // Decoding and the upload run on their own new thread,
                                        // started from inside Luban's success callback with the
                                        // compressed file.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                               Bitmap bitmap = BitmapUtils.decodeBitmapNoCompress(compressFile);
                                                // The view getters are read on this worker thread at
                                                // upload time, not when createOrder was called.
                                                // Changes made in the view during compression
                                                // therefore end up in the order.
                                                orderModel.createOrderByImage(oneOnOneView.getPaymentType(), oneOnOneView.getEsTime(), oneOnOneView.getSourceNameSpace(), oneOnOneView.getTargetNameSpace(), bitmap,data.message_token,new OnLoadDataListenerNew() {
                                                    @Override
                                                    public void onLoadSuccess(Object object) {
                                                        JobBean jobBean = (JobBean) object;
                                                        oneOnOneView.createOrderFinished(jobBean);
                                                    }

                                                    @Override
                                                    public void onLoadFaild(int code, String errorMsg) {
                                                        oneOnOneView.showCreateFaild(code,errorMsg);
                                                    }
                                                });
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        oneOnOneView.showCreateFaild(-1, e.getMessage());
                                    }
                                }).launch();    //启动压缩
                    }
                }
            }
        }).start();
    }


    /**
     * If jobId is empty, no request is made and the view gets no callback. A success result is
     * cast to JobBean, and a failure passes its code to showAcceptFaild.
     */
    public void acceptJob(String jobId) {

        if (!StringUtils.isEmpty(jobId)) {
            jobModel.acceptJobs(jobId, new OnLoadDataListenerNew() {
                @Override
                public void onLoadSuccess(Object object) {
                    JobBean jobList = (JobBean) object;
                    oneOnOneView.showAcceptJobSuccess(jobList);
                }

                @Override
                public void onLoadFaild(int code, String errorMsg) {
                    oneOnOneView.showAcceptFaild(code,errorMsg);
                }
            });
        }
    }

    /**
     * Shorthand that asks for the page with a null sort.
     */
    public void loadJobTranslateList(String jobId,int page){
        loadJobTranslateList(jobId, page, null);
    }

    /** sort ("ASC"/"DESC", null for the server's order) is the order of the page's messages. */
    public void loadJobTranslateList(String jobId,int page,String sort){
        // The view's timer is started before the request, whatever its outcome. Only a successful
        // load calls the view, with the result cast to LiveTranslateResponseBean.
        oneOnOneView.startTimer();
        translateModel.loadJobTranslateList(jobId,page,sort,new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                oneOnOneView.showLoadTranslateListFinished((LiveTranslateResponseBean)object);
            }

            @Override
            public void onLoadFailed(String errorMsg) {

            }
        });
    }

    /**
     * Sends message.content for the current job, with an empty string as the second model
     * argument. A success calls nothing on the view; only a failure is shown.
     */
    private void pushTranslatorText(PrirelorTranslateItemBean message) {
        String jobId = oneOnOneView.getJobId();
        translateModel.translatorPushString(jobId, "",  message.content,message.message_token,new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {

            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.showFail(errorMsg);
            }
        });
    }

    /**
     * Customer-side text push for the job id the view returns now. Only a failure reaches the
     * view, through showFail.
     */
    private void pushCustomerText(PrirelorTranslateItemBean message) {
        String jobId = oneOnOneView.getJobId();
        translateModel.customerPushString(jobId, message.content,message.message_token,new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {

            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.showFail(errorMsg);
            }
        });
    }

    /**
     * voice_time goes through Integer.parseInt, so a non-numeric value throws before the upload,
     * for example "abc", while "8" becomes 8. Only a failure from the model reaches the view.
     */
    private void pushCustomerVoice(PrirelorTranslateItemBean message) {
        String jobId = oneOnOneView.getJobId();
        translateModel.customerPushVoice(jobId,new File(message.voicePath),Integer.parseInt(message.voice_time),message.message_token,new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {

            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.showFail(errorMsg);
            }
        });
    }

    /**
     * The job id is captured on the calling thread before the worker thread starts. An upload that
     * finishes after compression still goes to the job that was current when the push began. The
     * image is sent only if message.imagePath names an existing file, and the view hears only of a
     * failure from the model.
     */
    private void pushCustomerImage(final PrirelorTranslateItemBean message) {
        final String jobId = oneOnOneView.getJobId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(message.imagePath);
                if(file.exists()){
                    Luban.get(x.app())
                            .load(file)
                            .setCompressListener(new OnCompressListener() { //设置回调

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(final File compressFile) {
                                    // The compressed file is decoded and pushed on a second thread
                                    // started from Luban's success callback, the same pattern as
                                    // createOrderByImage.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = BitmapUtils.decodeBitmapNoCompress(compressFile);
                                            translateModel.customerPushImage(jobId, bitmap,message.message_token,new OnLoadDataLister() {
                                                @Override
                                                public void onLoadSuccess(Object object) {

                                                }

                                                @Override
                                                public void onLoadFailed(String errorMsg) {
                                                    oneOnOneView.showFail(errorMsg);
                                                }
                                            });
                                        }
                                    }).start();
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();
                }
            }
        }).start();

    }

    /**
     * The job id is captured before the thread starts, as in pushCustomerImage. Here the file goes
     * to Luban without an existence check, and the upload passes an empty string as the second
     * model argument.
     */
    private void pushTranslatorImage(final PrirelorTranslateItemBean message) {
        final String jobId = oneOnOneView.getJobId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(message.imagePath);
                Luban.get(x.app())
                        .load(file)
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(final File compressFile) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = BitmapUtils.decodeBitmapNoCompress(compressFile);
                                            translateModel.translatorPushImage(jobId,"", bitmap,message.message_token,new OnLoadDataLister() {
                                                @Override
                                                public void onLoadSuccess(Object object) {

                                                }

                                                @Override
                                                public void onLoadFailed(String errorMsg) {
                                                    oneOnOneView.showFail(errorMsg);
                                                }
                                            });
                                        }
                                    }).start();

                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();
            }
        }).start();
    }

    /**
     * Translator-side voice push with an empty second argument. voice_time must parse as an int,
     * for example "5" becomes 5. Only a failure is shown.
     */
    private void pushTranslatorVoice(PrirelorTranslateItemBean message) {
        String jobId = oneOnOneView.getJobId();
        translateModel.translatorPushVoice(jobId, "", new File(message.voicePath),Integer.parseInt(message.voice_time),message.message_token,new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {

            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.showFail(errorMsg);
            }
        });
    }


    /**
     * Does nothing when the view's job id is empty. getJobId is read once for the check and again
     * for the request.
     */
    public void sendTranslatorTyping(){
        if (!StringUtils.isEmpty(oneOnOneView.getJobId())) {
            translateModel.sendTyping(oneOnOneView.getJobId(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {

                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    oneOnOneView.showFail(errorMsg);
                }
            });
        }
    }

    /**
     * Sends the same finishOOOJob request as finishJob, but a success does nothing on the view.
     * Only a failure is reported.
     */
    public void finishJobAuto(){
        if (!StringUtils.isEmpty(oneOnOneView.getJobId())) {
            translateModel.finishOOOJob(oneOnOneView.getJobId(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {

                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    oneOnOneView.showFail(errorMsg);
                }
            });
        }
    }

    /**
     * The finish request is made only for a non-empty job id. A success passes the JobBean to
     * showFinishJobSuccess, the path that differs from finishJobAuto and sysFinishJob.
     */
    public void finishJob(){
        if (!StringUtils.isEmpty(oneOnOneView.getJobId())) {
            translateModel.finishOOOJob(oneOnOneView.getJobId(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {
                    oneOnOneView.showFinishJobSuccess((JobBean) object);
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    oneOnOneView.showFail(errorMsg);
                }
            });
        }
    }

    /**
     * Ends the job for the app itself (no translator found, customer idle): like finishJob, but
     * success goes to systemFinishJobSuccess, with no rating screen.
     */
    public void sysFinishJob(){
        if (!StringUtils.isEmpty(oneOnOneView.getJobId())) {
            translateModel.finishOOOJob(oneOnOneView.getJobId(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {
                    oneOnOneView.systemFinishJobSuccess((JobBean) object);
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    oneOnOneView.showFail(errorMsg);
                }
            });
        }
    }

    /**
     * The rating is passed to the model unchanged, with no range check here, and no job id check,
     * unlike the finish methods. A success calls showRatedFinish with no data.
     */
    public void rateJob(int rating){
        translateModel.ratingJob(oneOnOneView.getJobId(),rating,new OnLoadDataLister(){

            @Override
            public void onLoadSuccess(Object object) {
                oneOnOneView.showRatedFinish();
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.showFail(errorMsg);
            }
        });
    }

    /**
     * Returns without any view call when getCreateOrderData gives null. Otherwise the search view
     * is shown before routing by file_type. A file_type other than "audio", "image" or "text"
     * leaves the search view up with no request behind it.
     */
    public void createOrder(){
        PrirelorTranslateItemBean data = oneOnOneView.getCreateOrderData();
        if(data != null){
            oneOnOneView.showSearchTranslatorView();
            if(data.file_type.equals("audio")){
                createOrderByVoice(data);
            }else if(data.file_type.equals("image")){
                createOrderByImage(data);
            }else if(data.file_type.equals("text")){
                createOrderByText(data);
            }
        }
    }

    /**
     * Shows the search view before the request. A success result is cast to String and passed to
     * showSwitchPaymentResult, and a failure goes to its own view method rather than showFail.
     */
    public void switchOrderToPayment(){
        oneOnOneView.showSearchTranslatorView();
        translateModel.switchOrderPayement(oneOnOneView.getJobId(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                oneOnOneView.showSwitchPaymentResult((String) object);
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                oneOnOneView.showSwitchPaymentResultFail(errorMsg);
            }
        });
    }
}
