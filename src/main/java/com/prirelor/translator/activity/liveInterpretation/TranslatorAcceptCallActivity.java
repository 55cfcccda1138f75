/*
 * Shows a translator an incoming live interpretation job and lets them accept or decline it. Each
 * onResume reads the job id from the launch intent and calls loadJobInfo in display mode, which
 * fills in the price, duration, language flags and names, and sets the button style from
 * sign_level. Tapping accept checks the network, the logged-in translator, the RECORD_AUDIO
 * permission and, off Wi-Fi, a mobile-data warning. It then calls loadJobInfo in accept mode to
 * fetch the job again, and acceptJob opens the video or phone screen. The job field, customerId
 * and ConnectionManager's shared mLiveJobBean are overwritten on each successful load and read by
 * the accept and decline paths.
 */
package com.prirelor.translator.activity.liveInterpretation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.video.TranslatorVideoActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.ui.widget.NoLongerShowAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_translator_accept_live_interpretation)
public class TranslatorAcceptCallActivity extends BaseActivity {

    /**
     * Intent extra key for the job id, read when the activity is launched and written again when
     * the video screen is started.
     */
    public static final String TYPE_JOB_ID = "job_id";

    @ViewInject(R.id.tv_translator_decline)
    private TextView declineButton;

    @ViewInject(R.id.tv_translator_accept)
    private TextView acceptButton;

    @ViewInject(R.id.ry_translator_accept)
    private RelativeLayout acceptLayout;

    @ViewInject(R.id.tv_translator_accept_live_interpretation_approx_price)
    private TextView approxPriceText;

    @ViewInject(R.id.tv_translator_accept_live_interpretation_time)
    private TextView timeText;

    @ViewInject(R.id.tv_translator_accept_job_warning_text)
    private TextView jobWarningText;

    @ViewInject(R.id.tv_translator_accept_live_interpretation_time_unit)
    private TextView timeUnitText;

    @ViewInject(R.id.iv_translator_accept_live_interpretation_source_flag)
    private ImageView sourceFlagImage;

    @ViewInject(R.id.tv_translator_accept_live_interpretation_source_lang)
    private TextView sourceLangText;

    @ViewInject(R.id.iv_translator_accept_live_interpretation_target_flag)
    private ImageView targetFlagImage;

    @ViewInject(R.id.tv_translator_accept_live_interpretation_target_lang)
    private TextView targetLangText;

    /**
     * Last job returned by getJobInfo; it stays null until a load succeeds, and the accept check
     * lets a null job through to the re-fetch.
     */
    private JobBean job;

    /**
     * Replaced on every updateButtonStyles call; kept only long enough to size it and attach it
     * above the decline text.
     */
    private Drawable declineDrawable = null;

    private Drawable acceptDrawable = null;

    /**
     * Copied from each loaded job; while it is empty, a successful accept shows the
     * network-failure toast instead of opening a call screen.
     */
    private String customerId = "";

    /**
     * Only RECORD_AUDIO is asked for; the accept tap that triggers the request goes no further in
     * this method.
     */
    private static String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().setContext(this);
        // Runs before any job is loaded: it hides the job panel, shows the enabled button style by
        // default and sets the title.
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not in onCreate, means every return to the foreground fetches the job
        // again and redraws it with the current sign_level.
        dismissEarnView();
    }

    private void hideKeyboard() {
        // The panel stays hidden until a job loads successfully, and loadJobInfo then makes it
        // visible.
        acceptLayout.setVisibility(View.GONE);
        updateButtonStyles(true);

        setTitleText(getString(R.string.str_over_the_phone));
    }

    private void dismissEarnView() {
        // An isNotif value of "1" marks a launch from a notification; only a type of
        // "live_interpretation_new_job" then loads the job, and any other type leaves the panel
        // hidden.
        String notifType = getIntent().getStringExtra("isNotif");

        if (!StringUtils.isEmpty(notifType) && notifType.equals("1")) {
            String type = getIntent().getStringExtra("type");
            String job_id = getIntent().getStringExtra(TYPE_JOB_ID);
            getIntent().getStringExtra("st_from");
            if ("live_interpretation_new_job".equals(type)) {
                loadJobInfo(false, job_id);
            }
        } else {
            // Any other launch loads the id straight from the extra; a missing or empty id makes
            // loadJobInfo return without a request.
            loadJobInfo(false, getIntent().getStringExtra(TYPE_JOB_ID));
        }
    }

    /**
     * 状态切换 true:启用状态false:禁用状态
     */
    private void updateButtonStyles(boolean type) {
        if (type) {
            declineDrawable = this.getResources().getDrawable(R.drawable.live_decline_enable);
            acceptDrawable = this.getResources().getDrawable(R.drawable.live_accept_enable);
        } else {
            declineDrawable = this.getResources().getDrawable(R.drawable.live_decline_disable);
            acceptDrawable = this.getResources().getDrawable(R.drawable.live_accept_disable);
        }

        // setCompoundDrawables draws nothing useful without explicit bounds, so each drawable is
        // sized to its minimum width and height before being placed on top of its button.
        declineDrawable.setBounds(0, 0, declineDrawable.getMinimumWidth(), declineDrawable.getMinimumHeight());
        declineButton.setCompoundDrawables(null, declineDrawable, null, null);

        acceptDrawable.setBounds(0, 0, acceptDrawable.getMinimumWidth(), acceptDrawable.getMinimumHeight());
        acceptButton.setCompoundDrawables(null, acceptDrawable, null, null);
    }

    @Event(value = R.id.tv_translator_decline)
    private void onClickDeclineListener(View view) {
        // Decline sends nothing to the server; it only closes the screen while the shared job has
        // a non-empty sign_level other than "2", so on a taken job the tap does nothing.
        if (ConnectionManager.getInstance().mLiveJobBean != null
                && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.sign_level)
                && !"2".equals(ConnectionManager.getInstance().mLiveJobBean.sign_level)) {
            finish();
        }
    }

    @Event(value = R.id.tv_translator_accept)
    private void onClickAcceptListener(View view) {
        // The checks run in order (network, logged-in translator, permission, job state), and the
        // first failing one ends the tap.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            DeviceUtils.showShortToast(TranslatorAcceptCallActivity.this, getString(R.string.httpFaildMsg));
        } else {
            TranslatorBean tb = UserCenter.defaultUserCenter().getTranslator();
            // Without a translator record or with an empty user_id, the login dialog is shown
            // instead.
            if(tb != null && !StringUtils.isEmpty(tb.user_id)){
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, audioPermissions, PermissionRequestCode.PERMISSION_REQUEST_AUDIO);
                } else {
                    // Because && binds tighter than ||, this reads as: job == null, or sign_level
                    // is non-empty and not "2". For example, "1" passes, while "" or "2" ends the
                    // tap silently.
                    if (job == null || !StringUtils.isEmpty(job.sign_level) && !job.sign_level.equals("2")) {
                        boolean isNoLongerShowMobileData = LangUtils.getBooleanSharedPref(this,
                                LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_NO_LONGER_SHOW_MOBILE_DATA);
                        Logger.e("showData-----translatormap"+isNoLongerShowMobileData);
                        // Off Wi-Fi the mobile-data warning appears until the user asks not to see
                        // it again; otherwise the accept flow starts straight away.
                        if (!DeviceUtils.isWifi(TranslatorAcceptCallActivity.this) && !isNoLongerShowMobileData) {
                            showMobileDataAlert();
                        } else {
                            // Accepting fetches the job again by the shared bean's id, so the
                            // is_close_order check in loadJobInfo sees the current server state.
                            if (ConnectionManager.getInstance().mLiveJobBean != null
                                    && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                                loadJobInfo(true, ConnectionManager.getInstance().mLiveJobBean.id);
                            }
                        }
                    }
                }
            } else {
                DeviceUtils.goLoginDialog(this);
            }
        }
    }

    private void showMobileDataAlert() {
        // Not cancelable, so the dialog can only close through one of its two buttons.
        new NoLongerShowAlertView.Builder(this)
                .setMessage(getString(R.string.str_data_on_flows_note))
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.str_no), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        // "No" only closes the dialog; the job is neither fetched again nor
                        // accepted.
                        alertView.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.Yes), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                        // "Yes" continues exactly like the Wi-Fi branch: it fetches the job again
                        // in accept mode from the shared bean's id.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ConnectionManager.getInstance().mLiveJobBean != null
                                        && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                                    loadJobInfo(true, ConnectionManager.getInstance().mLiveJobBean.id);
                                }
                            }
                        });
                    }
                }).create().show();
    }

    /**
     * isAccept false fills the panel from the job; isAccept true skips the display and either
     * reports the job as cancelled or hands on to acceptJob, with the loading view still showing.
     */
    private void loadJobInfo(final boolean isAccept, String job_id) {
        // An empty id shows no loading view and sends no request.
        if (!StringUtils.isEmpty(job_id)) {
            showLoadingAlertView();
            TwilioModelImpl twilioModel = new TwilioModelImpl();
            twilioModel.getJobInfo(job_id, true, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    // Both callbacks switch to the UI thread before touching the job field, the
                    // views or the loading view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            job = (JobBean) data;
                            if (job != null) {
                                // Overwriting the shared bean makes the decline check, the accept
                                // check and acceptJob all read this fresh copy.
                                ConnectionManager.getInstance().mLiveJobBean = job;
                                customerId = job.customer_id;

                                acceptLayout.setVisibility(View.VISIBLE);
                                if (isAccept) {
                                    Logger.e("getJobInfo-----is_close_order: " + job.is_close_order);
                                    // Any value other than exactly "no", null included, counts as
                                    // closed: the loading view is closed and the "customer
                                    // cancelled" toast shown, so nothing is accepted.
                                    if (!"no".equals(job.is_close_order)) {
                                        dismissLoadingAlertView();
                                        DeviceUtils.showShortToast(TranslatorAcceptCallActivity.this,
                                                getString(R.string.trans_receive_cus_cancel_job));
                                    } else {
                                        // The loading view is left open here; acceptJob closes it
                                        // once the accept request returns.
                                        acceptJob();
                                    }
                                } else {
                                    dismissLoadingAlertView();
                                    approxPriceText.setText(job.give_translator_money_title);
                                    timeText.setText("" + job.spend_time);

                                    // The singular unit is used only for exactly 1: spend_time 1
                                    // shows "1 Min", while 0 or 5 shows the plural unit.
                                    if (1 == job.spend_time) {
                                        timeUnitText.setText(getString(R.string.Min));
                                    } else {
                                        timeUnitText.setText(getString(R.string.str_mins));
                                    }

                                    // The taken-job rule matches the accept and decline handlers:
                                    // an empty sign_level or "2" shows disabled buttons and the
                                    // taken warning.
                                    if (StringUtils.isEmpty(job.sign_level) || job.sign_level.equals("2")) {
                                        updateButtonStyles(false);
                                        jobWarningText.setText(getString(R.string.str_jobs_are_taken));
                                    } else {
                                        updateButtonStyles(true);
                                        jobWarningText.setText(getString(R.string.str_accept_job_prompting_language));
                                    }

                                    //设置语言图片
                                    int sourceImg = getResources().
                                            getIdentifier(job.source.toLowerCase() + "_s", "drawable", getPackageName());
                                    sourceFlagImage.setImageResource(sourceImg);

                                    int targetImg = getResources().
                                            getIdentifier(job.target.toLowerCase() + "_s", "drawable", getPackageName());
                                    targetFlagImage.setImageResource(targetImg);
                                    //语言名称

                                    if (!StringUtils.isEmpty(job.source_lang)) {
                                        // A name longer than 20 characters that contains "(" is
                                        // cut before the first "(". "Chinese (Simplified,
                                        // Mainland)" has 30 characters and shows as "Chinese "
                                        // with its trailing space, while "Thai (TH)" has 9 and is
                                        // shown whole.
                                        String[] splitSource = job.source_lang.split("\\(");
                                        if (job.source_lang.length() > 20 && splitSource.length > 1) {
                                            sourceLangText.setText(splitSource[0]);
                                        } else {
                                            sourceLangText.setText(job.source_lang);
                                        }
                                    } else {
                                        sourceLangText.setText("");
                                    }

                                    // Same shortening rule as the source name, applied to the
                                    // target name.
                                    if (!StringUtils.isEmpty(job.target_lang)) {
                                        String[] splitTarget = job.target_lang.split("\\(");
                                        Logger.e("------splitTarget: " + splitTarget.length + "-----0: " + splitTarget[0]);
                                        if (job.target_lang.length() > 20 && splitTarget.length > 1) {
                                            targetLangText.setText(splitTarget[0]);
                                        } else {
                                            targetLangText.setText(job.target_lang);
                                        }
                                    } else {
                                        targetLangText.setText("");
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the loading view is closed and the model's message is
                            // shown as is; the panel and the shared bean keep their previous
                            // contents.
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(TranslatorAcceptCallActivity.this, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * 接单：根据job详情任务类型跳转到对应的界面
     */
    private void acceptJob() {
        // Only loadJobInfo's accept mode calls this, after is_close_order was "no", so the shared
        // bean already holds the job just fetched.
        if (ConnectionManager.getInstance().mLiveJobBean != null
                && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            // 判断用户是否登录
            if (!DeviceUtils.checkIsLogin(this)) {
                DeviceUtils.goLoginDialog(this);
                return;
            }
            // The same sign_level rule as in the UI: an empty value or "2" means the job is taken,
            // so nothing is sent and the loading view is dismissed.
            if (ConnectionManager.getInstance().mLiveJobBean != null
                    && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.sign_level)
                    && !"2".equals(ConnectionManager.getInstance().mLiveJobBean.sign_level)) {
                // The accept request uses the shared bean's id; both of its callbacks close the
                // loading view on the UI thread.
                JobModelImpl jobModel = new JobModelImpl();
                jobModel.acceptJobs(ConnectionManager.getInstance().mLiveJobBean.id, new OnLoadDataListenerNew() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                // customerId comes from the same fresh load, and it is checked
                                // before talk_type because the phone screen needs it.
                                if (!StringUtils.isEmpty(customerId)) {
                                    Logger.e("-------talk_type: " + job.talk_type);
                                    if (job != null) {
                                        if (!StringUtils.isEmpty(job.talk_type)) {
                                            Intent intent = new Intent();
                                            // The video screen receives the job id, and any other
                                            // non-empty talk_type opens the phone screen with the
                                            // customer id; an empty talk_type leaves the user here
                                            // with the loading view closed.
                                            if ("video".equals(job.talk_type)) { //如果是视频
                                                intent.setClass(TranslatorAcceptCallActivity.this, TranslatorVideoActivity.class);
                                                intent.putExtra(TYPE_JOB_ID, ConnectionManager.getInstance().mLiveJobBean.id);
                                            } else { //否则是电话
                                                intent.setClass(TranslatorAcceptCallActivity.this, TranslatorLiveInterpretationActivity.class);
                                                intent.putExtra("customer_id", customerId);
                                            }
                                            startActivity(intent);
                                            // Finishing after the start removes the offer screen,
                                            // so going back from the call does not return to an
                                            // accepted job.
                                            finish();
                                        }
                                    }
                                } else {
                                    DeviceUtils.showShortToast(TranslatorAcceptCallActivity.this, getString(R.string.httpFaildMsg));
                                }
                            }
                        });

                    }

                    @Override
                    public void onLoadFaild(final int code, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                // Failure code 410026 shows the server message in the two-button
                                // dialog from isVersionBelow; every other code shows the message
                                // as a short toast.
                                if (code == 410026) {
                                    isVersionBelow(msg);
                                } else {
                                    DeviceUtils.showShortToast(TranslatorAcceptCallActivity.this, msg);
                                }

                            }
                        });
                    }
                });
            } else {
                // Reached when the shared job counts as taken at this point; closing the loading
                // view here stops it from staying on screen.
                dismissLoadingAlertView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading view still open from a request that has not returned, so it does not
        // outlive the activity.
        dismissLoadingAlertView();
    }

    private void isVersionBelow(String msg) {
        // An empty message shows no dialog at all.
        if (!StringUtils.isEmpty(msg)) {
            new PrirelorAlertViewNew.Builder(this)
                    .setMessage2(msg)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew builder) {
                            builder.dismiss();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew builder) {
                            builder.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(TranslatorAcceptCallActivity.this, AutoFragmentActivity.class);
                            // AutoFragmentActivity receives the profile fragment's class name
                            // under "cls"; this screen is not finished, so it stays underneath.
                            intent.putExtra("cls", MyProfileFragment.class.getName());
                            startActivity(intent);
                            // overridePendingTransition takes effect only when called right after
                            // startActivity, which is why it follows it directly.
                            TranslatorAcceptCallActivity.this.overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    }).create().show();
        }
    }
}
