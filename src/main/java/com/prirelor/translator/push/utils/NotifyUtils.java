/*
 * Turns a tapped notification into the screen it points at. Each method builds an explicit Intent
 * to one activity, copies job identifiers and related fields from the NotificationBean that the
 * view supplies, and starts the activity through the view's context. The ITransNotificationView
 * passed to the constructor is the only source of both the bean and the context, so it must return
 * a bean with its extras filled before any method runs. Every intent except the one from
 * toNewJobDetailPage carries isNotif "1", and the key for the identifier varies by target, for
 * example type_project_id, job_id or order_id.
 */
package com.prirelor.translator.push.utils;

import android.content.Intent;

import com.prirelor.translator.activity.OrderDetailActivity;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.activity.liveInterpretation.LiveInterpretationSelectLangActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorAcceptCallActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.activity.translator.OthersProjectDetailActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.view.ITransNotificationView;

import org.kymjs.kjframe.utils.StringUtils;

public class NotifyUtils {
    /**
     * Static, so one value is shared by every instance; toNewBookJobPage passes it to
     * BookDetailActivity as is_accept.
     */
    public static boolean mIsFromNotify = true;
    /**
     * Supplies the context used to start activities and the NotificationBean whose extras fill the
     * intents; mBean.extras is read directly, so it must not be null.
     */
    private ITransNotificationView mView;

    public NotifyUtils(ITransNotificationView view) {
        this.mView = view;
    }

    /**
     * 针对普通翻译下的新项目通知，进入项目详情页
     */
    public void toNewJobDetailPage() {
        // This is the only method that puts no isNotif extra. The job id travels under
        // type_project_id, the same key that toWaitJobAreadyFinished gives
        // OrdinaryProjectDetailActivity.
        NotificationBean mBean = mView.getNotificationBean();
        // Each method starts from ACTION_MAIN with the launcher category and then sets an explicit
        // class, so the intent is delivered to that activity alone.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), OrdinaryProjectDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type_project_id", mBean.extras.job_id);
        mView.getContext().startActivity(intent);
    }

    /**
     * new job for review
     */
    public void toNewReviewJobPage() {
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), ReviewAllActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The review screen receives the job id under job_id rather than type_project_id.
        intent.putExtra("isNotif", "1");
        intent.putExtra("job_id",mBean.extras.job_id);
        mView.getContext().startActivity(intent);
    }


    /**
     * 针对进行中的订单通知，进入项目详情页
     */
    public void toWaitJobAreadyFinished() {
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), OrdinaryProjectDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isNotif", "1");
        // Same target and key as toNewJobDetailPage, plus isNotif "1".
        intent.putExtra("type_project_id", mBean.extras.job_id);
        mView.getContext().startActivity(intent);
    }


    /**
     * 这是针对一对一的通知，比如特急，节约，加急等订单的通知
     */
    public void toNewOneOnOneJobPage() {
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), OthersProjectDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isNotif", "1");
        // Besides the job id, one-on-one jobs pass the notification type and the notification's
        // from field, under the key st_from.
        intent.putExtra("type", mBean.extras.type);
        intent.putExtra("type_project_id", mBean.extras.job_id);
        intent.putExtra("st_from", mBean.extras.from);
        mView.getContext().startActivity(intent);
    }


    /**
     * 这是针对OOO(普通翻译消息)
     */
    public void toNewOOOMessageNotifi(PrirelorTranslateItemBean bean) {
        // Takes the job id from the message bean passed in, not from the view's NotificationBean.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), PrirelorTranslateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isNotif", "1");
        intent.putExtra("job_id", bean.job_id);
        mView.getContext().startActivity(intent);
    }

    public void toOOOAcceptNotif(OOOAccepteResponseBean bean){
        mView.getNotificationBean();
        // Builds the same intent as toNewOOOMessageNotifi, with the job id read from the accept
        // response bean.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), PrirelorTranslateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isNotif", "1");
        intent.putExtra("job_id", bean.job_id);
        mView.getContext().startActivity(intent);
    }


    /**
     * 这是针对OOO(end)
     */
    public void toOOOEndNotif(String jobId) {
        mView.getNotificationBean();
        // The job id comes from the argument, and this intent carries FLAG_ACTIVITY_CLEAR_TOP
        // alone.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), PrirelorTranslateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("job_id", jobId);
        intent.putExtra("isNotif", "1");
        mView.getContext().startActivity(intent);
    }


    /**
     * 现场口译下的新订单
     */
    public void toNewLiveInterpretationPage() {
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), TranslatorAcceptCallActivity.class);
        // Passes job_id, the type and isNeedReceiveMessage "1". When kjframe's StringUtils.isEmpty
        // reports from as empty, st_from is left out entirely instead of being sent as an empty
        // value.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type", mBean.extras.type);
        intent.putExtra("job_id", mBean.extras.job_id);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        mView.getContext().startActivity(intent);
    }

    /**
     * 进入预约详情页面
     */
    public void toNewBookJobPage() {
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), BookDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("job_id",  mBean.extras.job_id);
        // is_accept comes from the static mIsFromNotify, which starts as true. The notification
        // type travels under notify_type, not under the type key the other methods use.
        intent.putExtra("is_accept",mIsFromNotify);
        intent.putExtra("notify_type",mBean.extras.type);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        mView.getContext().startActivity(intent);
    }

    public void toBookFinishJob(){
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), BookDetailActivity.class);
        // Uses SINGLE_TOP instead of CLEAR_TOP, so if BookDetailActivity is already on top the
        // intent goes to that instance's onNewIntent; is_create false is passed with it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type",  mBean.extras.type);
        intent.putExtra("job_id",  mBean.extras.job_id);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        intent.putExtra("is_create",false);
        mView.getContext().startActivity(intent);
    }


    public void toTranslatorMenuPage(){
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), TranslatorMenuActivityNew.class);
        // Uses addFlags, and SINGLE_TOP is the only flag set on this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type",  mBean.extras.type);
        intent.putExtra("job_id",  mBean.extras.job_id);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        mView.getContext().startActivity(intent);
    }

    /**
     *进行中的订单页面
     */
    public void toBookInProgressPage(){
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Carries the same extras as toTranslatorMenuPage but targets BookInProgressActivity with
        // CLEAR_TOP.
        intent.setClass(mView.getContext(), BookInProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type",  mBean.extras.type);
        intent.putExtra("job_id",  mBean.extras.job_id);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        mView.getContext().startActivity(intent);

    }


    public void toCustomerMenuPage(){
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), CustomerMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags followed by addFlags leaves both CLEAR_TOP and SINGLE_TOP set, so an existing
        // CustomerMenuActivity in the task is reused rather than created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type",  mBean.extras.type);
        intent.putExtra("job_id",  mBean.extras.job_id);

        // st_from is put without the emptiness check the other methods use, so a null or empty
        // from still reaches the target.
        intent.putExtra("st_from", mBean.extras.from);
        mView.getContext().startActivity(intent);
    }

    /**
     *book页
     */
    public void toBookPage(){
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Same target as toBookInProgressPage, adding st_page and tmp_id from the extras.
        intent.setClass(mView.getContext(), BookInProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type",  mBean.extras.type);
        intent.putExtra("job_id",  mBean.extras.job_id);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        intent.putExtra("st_page", mBean.extras.st_page);
        intent.putExtra("tmp_id", mBean.extras.tmp_id);
        mView.getContext().startActivity(intent);

    }


    /**
     *start talk
     */
    public void toTakTranslatePage(){
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Carries the same extras as toBookPage and sends them to
        // LiveInterpretationSelectLangActivity.
        intent.setClass(mView.getContext(), LiveInterpretationSelectLangActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type",  mBean.extras.type);
        intent.putExtra("job_id",  mBean.extras.job_id);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        intent.putExtra("st_page", mBean.extras.st_page);
        intent.putExtra("tmp_id", mBean.extras.tmp_id);
        mView.getContext().startActivity(intent);

    }


    public void toCustomerOrderPage(){
        NotificationBean mBean = mView.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mView.getContext(), OrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type",  mBean.extras.type);
        // The order screen is keyed by order_id rather than a job id and gets no
        // isNeedReceiveMessage extra.
        intent.putExtra("order_id",  mBean.extras.order_id);
        if(!StringUtils.isEmpty(mBean.extras.from))
            intent.putExtra("st_from", mBean.extras.from);
        intent.putExtra("st_page", mBean.extras.st_page);
        intent.putExtra("tmp_id", mBean.extras.tmp_id);
        mView.getContext().startActivity(intent);

    }
}
