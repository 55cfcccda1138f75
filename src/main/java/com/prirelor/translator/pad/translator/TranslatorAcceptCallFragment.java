/*
 * Shows a live-interpretation job offer to a translator and lets them accept it. On each resume
 * the job id from the fragment arguments is fetched with loadJobInfo(false, ...), which fills in
 * the price, duration, languages and flags and enables or greys out the buttons. Tapping accept
 * runs network, login, microphone-permission, job-state and mobile-data checks, then calls
 * loadJobInfo(true, ...) to re-fetch the job. acceptJob then asks the server to take it and opens
 * the video or voice call screen. The current job lives in the shared
 * ConnectionManager.mLiveJobBean, and the fields jobBean and customerId are written by the fetch
 * and read by the later accept steps.
 */
package com.prirelor.translator.pad.translator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorLiveInterpretationActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.activity.video.TranslatorVideoActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.ui.widget.NoLongerShowAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_translator_accept_live_interpretation)
public class TranslatorAcceptCallFragment extends BaseFragment{

    /**
     * Argument key that carries the job id when the fragment is not opened from a notification.
     */
    public static final String TYPE_JOB_ID = "job_id";

    /**
     * The two button icons are kept as fields and replaced together by updateButtonDrawables, so
     * both buttons always show the same enabled or disabled state.
     */
    private Drawable declineDrawable = null;
    private Drawable acceptDrawable = null;

    /**
     * The last job returned by getJobInfo, assigned even if the cast result is null; the accept
     * click and the accept callback read it to check sign_level and talk_type.
     */
    private JobBean jobBean;

    @ViewInject(R.id.ry_translator_accept)
    private RelativeLayout acceptLayout;
    @ViewInject(R.id.tv_translator_decline)
    private TextView declineButton;
    @ViewInject(R.id.tv_translator_accept)
    private TextView acceptButton;
    @ViewInject(R.id.tv_translator_accept_job_warning_text)
    private TextView jobWarningText;

    @ViewInject(R.id.tv_translator_accept_live_interpretation_approx_price)
    private TextView approxPriceText;
    @ViewInject(R.id.tv_translator_accept_live_interpretation_time)
    private TextView timeText;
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
     * Passed as the whole request to requestPermissions when the microphone is not yet granted,
     * since a call cannot start without audio capture.
     */
    private static String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Copied from the fetched job; acceptJob needs it to be non-empty to open the voice screen and
     * shows a network-failure toast when it is empty.
     */
    private String customerId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is set before injecting; what it controls lives in BaseFragment.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once when the host activity is created, so the job card starts hidden with enabled
        // buttons until a fetch fills it in.
        dismissEarnDialog();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than once at creation means the card is fetched again every time
        // the fragment comes back to the foreground, so its state stays current.
        loadJobFromArguments();
    }

    private void dismissEarnDialog(){
        // The card stays hidden until a successful fetch in loadJobInfo makes it visible again.
        acceptLayout.setVisibility(View.GONE);
        updateButtonDrawables(true);
        setTitleText(getString(R.string.str_over_the_phone));
    }

    private void loadJobFromArguments(){
        // With no arguments nothing is fetched and the card stays hidden.
        if (getArguments() != null) {
            String isFromNotifi = getArguments().getString("isNotif", "");
            // An isNotif value of "1" marks a launch from a push notification, whose extras carry
            // the id under "job_id" and a type that must match the new-job type; any other value
            // uses the TYPE_JOB_ID argument directly.
            if(!StringUtils.isEmpty(isFromNotifi) && isFromNotifi.equals("1")){
                String type = getArguments().getString("type");
                String jobId = getArguments().getString("job_id");
                String from = getArguments().getString("st_from");
                if ("live_interpretation_new_job".equals(type)) {
                    //新任务通知
                    loadJobInfo(false, jobId);
                }
            }else{
                // Passing false means this fetch only fills in the display and never goes on to
                // accept.
                loadJobInfo(false, getArguments().getString(TYPE_JOB_ID));
            }
        }
    }

    /**
     * True selects the enabled icon pair and false the disabled pair; the choice is only visual,
     * since the click handlers check sign_level themselves.
     */
    private void updateButtonDrawables(boolean isEnable){
        if(isEnable){
            declineDrawable = getResources().getDrawable(R.drawable.live_decline_enable);
            acceptDrawable = getResources().getDrawable(R.drawable.live_accept_enable);
        }else{
            declineDrawable = getResources().getDrawable(R.drawable.live_decline_disable);
            acceptDrawable = getResources().getDrawable(R.drawable.live_accept_disable);
        }

        // setCompoundDrawables draws nothing unless bounds are set, so each icon is sized to its
        // own minimum width and height and placed above the button text.
        declineDrawable.setBounds(0, 0, declineDrawable.getMinimumWidth(), declineDrawable.getMinimumHeight());
        declineButton.setCompoundDrawables(null, declineDrawable, null, null);

        acceptDrawable.setBounds(0, 0, acceptDrawable.getMinimumWidth(), acceptDrawable.getMinimumHeight());
        acceptButton.setCompoundDrawables(null, acceptDrawable, null, null);
    }

    @Event(R.id.ibtn_utils_back)
    private void onClickBackListener(View v){
        PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_TRANS_ACCEPT_CALL);
    }

    @Event(R.id.tv_translator_decline)
    private void onClickDeclineListener(View v){
        // Decline only closes the host activity while the shared job is still open to take,
        // meaning its sign_level is non-empty and not "2"; otherwise the tap does nothing.
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.sign_level)
                && !"2".equals(ConnectionManager.getInstance().mLiveJobBean.sign_level)){
            getActivity().finish();
        }
    }

    @Event(R.id.tv_translator_accept)
    private void onClickAcceptListener(View v){
        // Offline taps stop here with a toast before any login or permission check.
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
            return;
        }

        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        // A stored translator with a user id counts as logged in; otherwise the login dialog is
        // shown and nothing else happens.
        if(bean != null && !StringUtils.isEmpty(bean.user_id)){
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED){
                // The permission request ends this tap and the accept flow does not go on, so the
                // user has to tap accept again once audio is granted.
                ActivityCompat.requestPermissions(getActivity(), audioPermissions, PermissionRequestCode.PERMISSION_REQUEST_AUDIO);
            }else {
                // An empty sign_level or "2" marks a job that can no longer be taken, matching the
                // disabled icons set in loadJobInfo; if jobBean is still null the flow goes on.
                if(jobBean != null && (StringUtils.isEmpty(jobBean.sign_level) || jobBean.sign_level.equals("2"))){
                    return;
                }

                boolean noLongerShow = LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_NO_LONGER_SHOW_MOBILE_DATA);
                Logger.e("showData-----translatormap"+noLongerShow);
                // The mobile-data warning appears only off Wi-Fi and only until the user asks not
                // to see it again. In every other case the job is fetched straight away.
                if(!DeviceUtils.isWifi(getActivity()) && !noLongerShow){
                    showMobileDataAlert();
                }else{
                    if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
                        // The re-fetch uses the id in the shared ConnectionManager job, not the
                        // argument id, and true makes loadJobInfo check whether the customer
                        // closed the order before accepting.
                        loadJobInfo(true, ConnectionManager.getInstance().mLiveJobBean.id);
                    }
                }
            }

        }else{
            DeviceUtils.goLoginDialog(getActivity());
        }
    }


    private void showMobileDataAlert(){
        NoLongerShowAlertView.Builder customBuilder = new NoLongerShowAlertView.Builder(getActivity());
        customBuilder.setMessage(getString(R.string.str_data_on_flows_note));
        customBuilder.setCancelable(false);
        // Choosing no just closes the dialog, so the job is neither fetched nor accepted.
        customBuilder.setLeftButtonTitle(getString(R.string.str_no), new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView mAlertView) {
                mAlertView.dismiss();
            }
        });
        customBuilder.setRightButtonTitle(getString(R.string.Yes), new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView mAlertView) {
                mAlertView.dismiss();
                // The fetch is posted to the main thread after the dialog closes, and uses the
                // same shared-job guard as the Wi-Fi path in the accept click.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
                            loadJobInfo(true, ConnectionManager.getInstance().mLiveJobBean.id);
                        }
                    }
                });

            }
        });
        customBuilder.create().show();
    }

    /**
     * An empty jobID returns without showing the loading view or making a request. Both result
     * callbacks move to the main thread before touching views, since the model reports them from
     * its own thread.
     */
    private void loadJobInfo(final boolean isCheckedCloseOrder, String jobID){
        if(!StringUtils.isEmpty(jobID)){
            showAlertLoadingView();
            TwilioModelImpl model = new TwilioModelImpl();
            model.getJobInfo(jobID, true, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast result is stored before the null check, so a null result
                            // also clears the previous jobBean.
                            jobBean = (JobBean) obj;
                            if(jobBean != null) {
                                dismisAlertLoadingView();
                                // Publishing the job to the shared ConnectionManager is what lets
                                // the decline, accept and acceptJob checks read it, so this must
                                // happen before acceptJob runs below.
                                ConnectionManager.getInstance().mLiveJobBean = jobBean;
                                customerId = jobBean.customer_id;

                                acceptLayout.setVisibility(View.VISIBLE);

                                // On the accept path the fetch is only a freshness check: it
                                // returns before any display field is redrawn.
                                if(isCheckedCloseOrder){
                                    Logger.e("getJobInfo-----is_close_order: "+jobBean.is_close_order);
                                    // Any is_close_order other than exactly "no", including null,
                                    // is treated as cancelled by the customer and only shows a
                                    // toast.
                                    if(!"no".equals(jobBean.is_close_order)){
                                        DeviceUtils.showShortToast(getActivity(), getString(R.string.trans_receive_cus_cancel_job));
                                    }else{
                                        //跳转匹配页面
                                        acceptJob();
                                    }
                                    return;
                                }

                                approxPriceText.setText(jobBean.give_translator_money_title);
                                timeText.setText(jobBean.spend_time+"");
                                // Only a duration of exactly 1 gets the singular unit; for example
                                // 1 shows "Min" and 1.5 or 2 show the plural string.
                                if(1.0 == jobBean.spend_time){
                                    timeUnitText.setText(getString(R.string.Min));
                                }else{
                                    timeUnitText.setText(getString(R.string.str_mins));
                                }

                                // This applies the same sign_level rule as the click handlers: a
                                // non-empty value other than "2" gets enabled icons and the accept
                                // prompt, while empty or "2" gets disabled icons and the taken-job
                                // message.
                                if(!StringUtils.isEmpty(jobBean.sign_level) && !jobBean.sign_level.equals("2")){
                                    updateButtonDrawables(true);
                                    jobWarningText.setText(getString(R.string.str_accept_job_prompting_language));
                                }else{
                                    updateButtonDrawables(false);
                                    jobWarningText.setText(getString(R.string.str_jobs_are_taken));
                                }

                                // The flag drawable is found by name from the lowercased language
                                // code plus "_s", so a source of "EN" looks for a drawable named
                                // en_s; getIdentifier gives 0 when no such drawable exists.
                                int resId = getResources().getIdentifier(jobBean.source.toLowerCase()+"_s", "drawable", getActivity().getPackageName());
                                sourceFlagImage.setImageResource(resId);

                                int resIdTarget = getResources().getIdentifier(jobBean.target.toLowerCase()+"_s", "drawable", getActivity().getPackageName());

                                targetFlagImage.setImageResource(resIdTarget);

                                if(!StringUtils.isEmpty(jobBean.source_lang)){
                                    // Long names are cut at the first "(": a name over 20
                                    // characters that contains one shows only the text before it,
                                    // so "Portuguese (Brazil, Standard)" becomes "Portuguese ",
                                    // while shorter names or names with no bracket are shown
                                    // whole.
                                    String[] splitCustomer = jobBean.source_lang.split("\\(");
                                    if(jobBean.source_lang.length() >20 && splitCustomer.length > 1){
                                        sourceLangText.setText(splitCustomer[0]);
                                    }else {
                                        sourceLangText.setText(jobBean.source_lang);
                                    }
                                }else {
                                    // An empty or missing name clears the label, so no text from
                                    // an earlier job is left behind.
                                    sourceLangText.setText("");
                                }

                                if(!StringUtils.isEmpty(jobBean.target_lang)){
                                    String[] splitCustomer = jobBean.target_lang.split("\\(");
                                    Logger.e("------splitTarget: "+splitCustomer.length+"-----0: "+splitCustomer[0]);
                                    if(jobBean.target_lang.length() >20 && splitCustomer.length > 1){
                                        targetLangText.setText(splitCustomer[0]);
                                    }else {
                                        targetLangText.setText(jobBean.target_lang);
                                    }
                                }else {
                                    targetLangText.setText("");
                                }
                            }

                        }
                    });

                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed fetch leaves the card as it was and shows the model's
                            // message as a toast.
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    private void acceptJob(){
        // The shared job must have an id, since the server accept call is keyed by it.
        if(ConnectionManager.getInstance().mLiveJobBean == null || StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
            return;
        }

        // Login is checked again here because this runs later, after the re-fetch completes.
        boolean islogin = DeviceUtils.checkIsLogin(getActivity());
        if (!islogin) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }

        // Re-checks sign_level on the job just re-fetched, so a job taken in the meantime is not
        // sent to the server.
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.sign_level)
                && !"2".equals(ConnectionManager.getInstance().mLiveJobBean.sign_level)){
            JobModelImpl model = new JobModelImpl();
            model.acceptJobs(ConnectionManager.getInstance().mLiveJobBean.id, new OnLoadDataListenerNew() {
                @Override
                public void onLoadSuccess(Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // customerId comes from the earlier fetch; without it the accept
                            // counts as failed and no call screen opens.
                            if(!StringUtils.isEmpty(customerId)){
                                Logger.e("-------talk_type: "+jobBean.talk_type);
                                if(jobBean != null && !StringUtils.isEmpty(jobBean.talk_type)){
                                    Intent intent = new Intent();
                                    // A talk_type of "video" opens the video screen keyed by job
                                    // id; any other non-empty value opens the voice screen keyed
                                    // by customer id. In both cases this host activity finishes,
                                    // so back does not return to the offer.
                                    if("video".equals(jobBean.talk_type)){
                                        intent.setClass(getActivity(), TranslatorVideoActivity.class);
                                        intent.putExtra("job_id", ConnectionManager.getInstance().mLiveJobBean.id);
                                    }else{
                                        intent.setClass(getActivity(), TranslatorLiveInterpretationActivity.class);
                                        intent.putExtra("customer_id", customerId);
                                    }
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }else{
                                DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
                            }
                        }
                    });
                }

                @Override
                public void onLoadFaild(final int errorCode, final String errorMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // Only this error code gets the dialog offering to open the profile;
                            // every other error is shown as a plain toast.
                            if(410026 == errorCode){
                                showErrorAlert(errorMsg);
                            }else{
                                DeviceUtils.showShortToast(getActivity(), errorMsg);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading view still showing so it does not outlive the fragment.
        dismisAlertLoadingView();
    }

    private void showErrorAlert(String errorText){
        // An empty error text shows no dialog at all.
        if(!StringUtils.isEmpty(errorText)) {
            PrirelorAlertViewNew.Builder customBuilder = new PrirelorAlertViewNew.Builder(getActivity());
            customBuilder.setMessage2(errorText);
            customBuilder.setCancelable(true);
            customBuilder.setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew mAlertView) {
                    mAlertView.dismiss();
                }
            });
            customBuilder.setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew mAlertView) {
                    mAlertView.dismiss();
                    // On a tablet the profile replaces the current content inside the host menu
                    // activity, which this cast requires to be a TranslatorMenuActivityNew; on a
                    // phone a generic fragment activity is started with the profile class name and
                    // slides up from the bottom.
                    if (DeviceUtils.isPad()) {
                        TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                        activity.switchFragment(activity.mContent, new MyProfileFragment());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AutoFragmentActivity.class);
                        intent.putExtra("cls", MyProfileFragment.class.getName());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                    }
                }
            });
            customBuilder.create().show();
        }
    }

}
