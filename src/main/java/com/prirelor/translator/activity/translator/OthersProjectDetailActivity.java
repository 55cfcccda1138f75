/*
 * Shows one job's details, fetched by the project id passed in the launching intent, and lets the
 * user accept or reject it. The screen starts with its content hidden and a loading view shown. A
 * successful fetch stores the job in jobBean and fills the views, and jobBean is what the accept
 * handler later sends to the presenter. The presenter then reports back through
 * showAcceptJobSuccess, which puts the job into the shared WorkbachManager and opens the matching
 * work screen, or through showAcceptJobFail.
 */
package com.prirelor.translator.activity.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.SearchJobPersenter;
import com.prirelor.translator.mvp.view.ISearchJobView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The injected fields are read from setContentVisible right after super.onCreate, so binding must
 * be done by the time onCreate reaches that call.
 */
@ContentView(R.layout.activity_others_project_detail)
public class OthersProjectDetailActivity extends BaseActivity implements ISearchJobView {

    /**
     * Key of the intent extra holding the project id that the load step reads.
     */
    public static final String TYPE_PROJECT_ID = "type_project_id";
    public static final String TYPE_SIGN_LEVEL = "sign_level";

    @ViewInject(R.id.ly_others_project_detail_btn)
    private LinearLayout btnLayout;//按钮布局
    @ViewInject(R.id.ly_others_project_detail_content)
    private LinearLayout  contentLayout;//内容布局

    @ViewInject(R.id.iv_others_project_detail_type_icon)
    private ImageView typeIcon;
    @ViewInject(R.id.tv_others_project_detail_type_text)
    private TextView typeText;
    @ViewInject(R.id.tv_others_project_detail_desc)
    private TextView descText;
    @ViewInject(R.id.tv_ordinary_project_detail_warning)
    private TextView warningText;
    /**
     * Built in the loading step with this activity as its view, so accept results arrive through
     * the ISearchJobView callbacks below.
     */
    private SearchJobPersenter presenter;
    /**
     * Replaced by the intent extra, which is null if the launcher did not put one.
     */
    private String projectId = "";
    /**
     * Stays null until the fetch succeeds, and the accept handler does nothing while it is null.
     */
    private JobBean jobBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_project_detail));
        // Keeps both buttons and content hidden until data arrives, so nothing can be tapped on an
        // empty screen.
        setContentVisible(false);
        hideKeyboard();
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden layouts also give up their space.
     */
    private void setContentVisible(boolean isShow){
        if(isShow){
            btnLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }else{
            btnLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the presenter, reads the id, shows the loading view and requests the job; both
     * callbacks hop to the UI thread because they change views.
     */
    private void hideKeyboard() {
        presenter = new SearchJobPersenter(OthersProjectDetailActivity.this);
        projectId = getIntent().getStringExtra(TYPE_PROJECT_ID);
        showLoadingAlertView();
        new JobModelImpl().jobInfoForNotif(projectId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        setContentVisible(true);
                        // The success payload is cast to JobBean, so any other type would throw
                        // here.
                        JobBean jobBean = (JobBean) data;
                        OthersProjectDetailActivity.this.jobBean = jobBean;
                        showEarnView(jobBean);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // On failure the content stays hidden and the user only sees the error
                        // toast.
                        setContentVisible(false);
                        DeviceUtils.showShortToast(OthersProjectDetailActivity.this, err);
                    }
                });

            }
        });
    }

    /**
     * Example: order_type_new "temp" shows the one-on-one icon and the live intro text; any other
     * value, null included, shows the translate icon and source_part as the description. A null
     * bean leaves the views unchanged.
     */
    private void showEarnView(JobBean bean) {
        if(bean!=null) {
            if ("temp".equals(bean.order_type_new)) {
                typeIcon.setImageResource(R.drawable.oneonone_type);
                typeText.setText(getString(R.string.OneonOne));
            } else {
                typeIcon.setImageResource(R.drawable.live_type);
                typeText.setText(getString(R.string.PRIRELOR_TRANSLATE));
            }
            if (!"temp".equals(bean.order_type_new)) {
                descText.setText(bean.source_part);
            } else {
                descText.setText(getString(R.string.str_live_human_translate_intro));
            }
            //sign_level为空或为2时，任务不可接受
            if (StringUtils.isEmpty(bean.sign_level) || bean.sign_level.equals("2")) {
                // Only the colour and warning change here; the accept handler repeats the same
                // sign_level test to actually block the action.
                findViewById(R.id.tv_others_project_detail_accept).setBackgroundColor(Color.parseColor("#BFBFBF"));
                warningText.setText(getString(R.string.str_jobs_are_taken));
            } else {
                findViewById(R.id.tv_others_project_detail_accept).setBackgroundColor(Color.parseColor("#f96147"));
                warningText.setText(getString(R.string.str_accept_job_prompting_language));
            }
        }
    }

    @Event(value = R.id.tv_others_project_detail_reject)
    private void onClickCancelJobs(View view){
        // Dismisses any loading view before finishing so no dialog stays attached to the closing
        // window.
        dismissLoadingAlertView();
        finish();
    }
    @Event(value = R.id.tv_others_project_detail_accept)
    private void onClickAcceptJobs(View view){
        // The login check runs first, so a user who is not logged in gets the login dialog even if
        // the job is not acceptable.
        boolean isLogin = DeviceUtils.checkIsLogin(this);
        if(!isLogin){
            DeviceUtils.goLoginDialog(this);
            return ;
        }
        // Also guards taps made before the fetch has finished, when jobBean is still null.
        if(jobBean==null||StringUtils.isEmpty(jobBean.sign_level)||"2".equals(jobBean.sign_level)){
            return;
        }
        showAlertLoadingView();
        // The outcome returns asynchronously through showAcceptJobSuccess or showAcceptJobFail.
        presenter.loadAcceptJob(jobBean.id);
    }

    /**
     * Left empty, so search results are ignored on this screen.
     */
    @Override
    public void showSearchJob(boolean hasJob, JobsResponseBean jobBean) {

    }

    /**
     * Left empty; search failures are not shown here.
     */
    @Override
    public void showSearchJobFail(String errStr) {

    }

    /**
     * Routing example: translation_type "review" opens ReviewAllActivity; otherwise order_type_new
     * "temp" calls goOOOPage with the job id, and anything else opens WorkbenchActivity. The
     * screen then finishes; a null job only removes the loading view and the screen stays open.
     */
    @Override
    public void showAcceptJobSuccess(final JobBean job) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                if (job != null) {
                    if (job.translation_type.equals("review")) {
                        // Clears the manager before setting nowProject so data from an earlier job
                        // is not carried into the new screen.
                        WorkbachManager.getManager().cleanData();
                        WorkbachManager.getManager().nowProject = job;
                        Intent intent = new Intent(OthersProjectDetailActivity.this, ReviewAllActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        if("temp".equals(job.order_type_new)){
                            goOOOPage(job.id);
                        }else{
                            WorkbachManager.getManager().cleanData();
                            WorkbachManager.getManager().nowProject = job;
                            Intent intent = new Intent();
                            intent.setClass(getContext(), WorkbenchActivity.class);
                            startActivityForResult(intent, 0);
                        }

                    }
                    finish();
                }
            }
        });
    }



    /**
     * Left empty; this screen never shows a zero-result state.
     */
    @Override
    public void showZeroResult() {

    }

    /**
     * Error code 410026 opens the dialog in isVersionBelow with the server message; any other code
     * only shows the message as a toast.
     */
    @Override
    public void showAcceptJobFail(final int errorCode, final String err_msg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("-------errorCode: " + errorCode);
                dismissLoadingAlertView();
                if (410026 == errorCode) {
                    isVersionBelow(err_msg);
                } else {
                    DeviceUtils.showShortToast(OthersProjectDetailActivity.this, err_msg);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return OthersProjectDetailActivity.this;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy; the loading view is dismissed last, after the activity is
        // already being torn down.
        checkActivityAndGoMainViewIfNeed();
        super.onDestroy();
        dismissLoadingAlertView();
    }

    /**
     * Shows nothing when the message is empty. Cancel only closes the dialog. OK opens
     * AutoFragmentActivity with MyProfileFragment's class name under the "cls" extra, sliding it
     * in from the bottom.
     */
    private void isVersionBelow(String err_msg) {
        if (!StringUtils.isEmpty(err_msg)) {
            new PrirelorAlertViewNew.Builder(this).setMessage2(err_msg)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                        }
                    }).setRightButtonTitle(getString(R.string.OK)
                    , new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(OthersProjectDetailActivity.this, AutoFragmentActivity.class);
                            intent.putExtra("cls", MyProfileFragment.class.getName());
                            startActivity(intent);
                            OthersProjectDetailActivity.this.overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    }).create().show();
        }
    }
}
