/*
 * Builds system notifications that open a chosen screen when tapped. All methods except
 * toNewOOOMessageNotifi read a NotificationBean from the view. Each method builds an Intent with
 * the extras its target activity reads and wraps it in a PendingIntent with FLAG_UPDATE_CURRENT.
 * It then shows the notification through a NotifyUtil constructed with that same request code.
 * Most methods draw a random request code, but toNewJobPage2 uses the fixed code 1.
 */
package com.prirelor.translator.mvp.persenter;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.common.NotifyUtil;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.view.ITransNotificationView;

import java.util.Random;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class TranslatorNotifPresenter {

    private ITransNotificationView view;

    public TranslatorNotifPresenter(ITransNotificationView view) {
        this.view = view;
    }

    /**
     * Opens WorkbenchActivity with isNotif "1", type, job_id, an optional from, and
     * isNeedReceiveMessage "1".
     */
    public void toNewJobPage() {
        NotificationBean notificationBean = view.getNotificationBean();
        // ACTION_MAIN with CATEGORY_LAUNCHER plus CLEAR_TOP: if WorkbenchActivity is already in
        // the task, the activities above it are closed before it gets this intent.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), WorkbenchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type", notificationBean.extras.type);
        intent.putExtra("job_id", notificationBean.extras.job_id);
        // from is added only when non-empty, so the receiving screen may find no "from" extra at
        // all.
        if (!StringUtils.isEmpty(notificationBean.extras.from))
            intent.putExtra("from", notificationBean.extras.from);
        intent.putExtra("isNeedReceiveMessage", "1");
        // nextInt(10000) + 100 gives 100 to 10099. If two calls draw the same code, the intents
        // differ only in extras, so Android returns the same PendingIntent and FLAG_UPDATE_CURRENT
        // gives it the later extras.
        int requestCode = new Random().nextInt(10000) + 100;
        // The pending intent uses the notification id as its request code, so a newer
        // notification does not replace the extras of an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = notificationBean.alert;
        String msg = notificationBean.content;
        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), requestCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, notificationBean.title, msg, true, true, false);
    }

    /**
     * Same target and flags as toNewJobPage, but the whole extras object goes under one "extras"
     * key. The type of extras must be one that Intent.putExtra accepts, and there is no
     * isNeedReceiveMessage extra.
     */
    public void toNewJobPage1() {
        NotificationBean notificationBean = view.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), WorkbenchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("extras", notificationBean.extras);
        int requestCode = new Random().nextInt(10000) + 100;
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = notificationBean.alert;
        String msg = notificationBean.content;
        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), requestCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, notificationBean.title, msg, true, true, false);
    }

    /**
     * Starts PrirelorTranslateActivity directly, with the job id under the key "jobId" rather than
     * "job_id", and shows a single-line notification.
     */
    public void toNewJobPage2() {
        NotificationBean notificationBean = view.getNotificationBean();
        Intent intent = new Intent(view.getContext(), PrirelorTranslateActivity.class);
        // SINGLE_TOP delivers to a PrirelorTranslateActivity already on top instead of starting a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("jobId", notificationBean.extras.job_id);
        // With the fixed request code 1, every call gets the same PendingIntent back, and
        // FLAG_UPDATE_CURRENT swaps in the newest job id. NotifyUtil is also given 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = notificationBean.alert;
        String msg = notificationBean.content;

        // API 21 and later use prirelor_logo_s; older versions pass the fixed integer as the icon.
        int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.prirelor_logo_s : 2130838187;
        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), 1);
        notifyUtil.notify_normal_singline(pendingIntent, icon, title, notificationBean.title, msg, true, true, false);
    }


    /**
     * Like toNewJobPage, but it opens TranslatorMenuActivityNew, always puts "from" even when
     * empty or null, and adds no isNeedReceiveMessage extra.
     */
    public void toRatedPrirelorTranslateNotPage() {
        NotificationBean notificationBean = view.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), TranslatorMenuActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type", notificationBean.extras.type);
        intent.putExtra("job_id", notificationBean.extras.job_id);
        intent.putExtra("from", notificationBean.extras.from);
        int requestCode = new Random().nextInt(10000) + 100;
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = notificationBean.alert;
        String msg = notificationBean.content;
        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), requestCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, notificationBean.title, msg, true, true, false);
    }


    /**
     * Same extras as toRatedPrirelorTranslateNotPage, but it targets WorkbenchActivity.
     */
    public void toWaitJobAreadyFinished() {
        NotificationBean notificationBean = view.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), WorkbenchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type", notificationBean.extras.type);
        intent.putExtra("job_id", notificationBean.extras.job_id);
        intent.putExtra("from", notificationBean.extras.from);
        // nextInt(100000) + 10000 gives 10000 to 109999, a range that overlaps the 100 to 10099
        // used by the other methods.
        int requestCode = new Random().nextInt(100000) + 10000;
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = notificationBean.alert;
        String msg = notificationBean.content;
        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), requestCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, notificationBean.title, msg, true, true, false);
    }

    /**
     * Reads no NotificationBean: the job id comes from the message bean, the prirelor_translator
     * string fills both title slots, and unfinished_notif is the body. No isNotif extra is set.
     */
    public void toNewOOOMessageNotifi(PrirelorTranslateItemBean bean) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), PrirelorTranslateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("job_id", bean.job_id);
        // nextInt(100000 + 1) gives 0 to 100000.
        int callbackCode = new Random().nextInt(100000 + 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), callbackCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = x.app().getString(R.string.prirelor_translator);
        String title2 = x.app().getString(R.string.prirelor_translator);
        String msg = x.app().getString(R.string.unfinished_notif);
        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), callbackCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, title2, msg, true, true, false);
    }

    /**
     * Same extras as toRatedPrirelorTranslateNotPage, but it opens PrirelorTranslateActivity.
     */
    public void toNewOneOnOneJobPage() {
        NotificationBean notificationBean = view.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), PrirelorTranslateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotif", "1");
        intent.putExtra("type", notificationBean.extras.type);
        intent.putExtra("job_id", notificationBean.extras.job_id);
        intent.putExtra("from", notificationBean.extras.from);
        int requestCode = new Random().nextInt(10000) + 100;
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = notificationBean.alert;
        String msg = notificationBean.content;
        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), requestCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, notificationBean.title, msg, true, true, false);
    }

    /**
     * The job id comes from the accept response, and the texts come from the view's
     * NotificationBean. Its title fills both title slots, and alert is not used.
     */
    public void toOOOAcceptNotif(OOOAccepteResponseBean bean) {
        NotificationBean notificationBean = view.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), PrirelorTranslateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("job_id", bean.job_id);
        int requestCode = new Random().nextInt(10000) + 100;
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = notificationBean.title;

        String title2 = notificationBean.title;

        String msg = notificationBean.content;

        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), requestCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, title2, msg, true, true, false);
    }

    /**
     * Same as toOOOAcceptNotif, except that the job id is passed in as a string.
     */
    public void toOOOEndNotif(String jobId) {
        NotificationBean notificationBean = view.getNotificationBean();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(view.getContext(), PrirelorTranslateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("job_id", jobId);
        int requestCode = new Random().nextInt(10000) + 100;
        PendingIntent pendingIntent = PendingIntent.getActivity(view.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = notificationBean.title;

        String title2 = notificationBean.title;

        String msg = notificationBean.content;

        NotifyUtil notifyUtil = new NotifyUtil(view.getContext(), requestCode);
        notifyUtil.notify_normail_moreline(pendingIntent, R.drawable.prirelor_logo, title, title2, msg, true, true, false);
    }

}
