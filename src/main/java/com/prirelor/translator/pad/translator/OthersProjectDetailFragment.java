/*
 * Shows the detail of one job opened from a notification and lets a logged-in translator accept
 * it. When the activity is created, the job is fetched by the id in the arguments. Until that
 * fetch succeeds, the content and button rows stay hidden and job stays null, so the accept button
 * sends nothing. A successful fetch fills the header, the description and the accept state from
 * the JobBean. Accepting goes through SearchJobPersenter, which answers in showAcceptJobSuccess or
 * showAcceptJobFail: success routes to a review, workbench or chat screen, and failure shows a
 * toast or, for one error code, a dialog that can lead to the profile screen.
 */
package com.prirelor.translator.pad.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.SearchJobPersenter;
import com.prirelor.translator.mvp.view.ISearchJobView;
import com.prirelor.translator.pad.chat.PrirelorTranslateFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_others_project_detail)
public class OthersProjectDetailFragment extends BaseFragment implements ISearchJobView {

    /**
     * Argument key under which the caller passes the job id that dismissEarnDialog reads.
     */
    public static final String TYPE_PROJECT_ID = "type_project_id";
    public static final String TYPE_SIGN_LEVEL = "sign_level";

    /**
     * Created in dismissEarnDialog with this fragment as its view, so accept-job results come back
     * through the ISearchJobView callbacks below.
     */
    private SearchJobPersenter presenter;
    /**
     * Stays empty when the fragment has no arguments, and the fetch is then made with an empty id.
     */
    private String projectId = "";
    /**
     * Set only by a successful fetch; onClickAcceptJobs reads its id and sign_level, so accepting
     * does nothing before the detail has loaded.
     */
    private JobBean job;

    @ViewInject(R.id.iv_others_project_detail_type_icon)
    private ImageView typeIcon;
    @ViewInject(R.id.tv_others_project_detail_type_text)
    private TextView typeText;
    @ViewInject(R.id.tv_others_project_detail_desc)
    private TextView descText;
    @ViewInject(R.id.tv_ordinary_project_detail_warning)
    private TextView warningText;

    @ViewInject(R.id.ly_others_project_detail_btn)
    private LinearLayout btnLayout;
    @ViewInject(R.id.ly_others_project_detail_content)
    private LinearLayout contentLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the layout named by @ContentView, binds the @ViewInject fields and wires
        // the @Event methods as click handlers.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText(getString(R.string.str_project_detail));
        // Hides both rows while the fetch runs, so no empty detail or usable button is shown.
        setContentVisible(false);
        // Creates the presenter and starts the job fetch.
        dismissEarnDialog();
    }

    /**
     * Toggles the button row and the content row together; GONE rather than INVISIBLE, so hidden
     * rows take no space.
     */
    private void setContentVisible(boolean visible){
        if (visible){
            btnLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }else {
            btnLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the job id, shows the loading view and requests the job through
     * JobModelImpl.jobInfoForNotif. Both callbacks post their work to the main thread, because
     * views may only be changed there.
     */
    private void dismissEarnDialog(){
        presenter = new SearchJobPersenter(this);
        // 获取数据
        if (getArguments() != null) {
            projectId = getArguments().getString(OthersProjectDetailFragment.TYPE_PROJECT_ID, "");
        }
        showAlertLoadingView();
        new JobModelImpl().jobInfoForNotif(projectId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        setContentVisible(true);
                        // The result is cast to JobBean without a check and stored in job before
                        // rendering, so the accept button works as soon as the detail is visible.
                        JobBean bean = (JobBean) data;
                        job = bean;
                        showEarnDialog(bean);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // On failure the rows stay hidden, job stays null and only the server
                        // message is shown as a toast.
                        setContentVisible(false);
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });

            }
        });
    }

    /**
     * A null bean leaves the views unchanged. Order type "temp" gets the oneonone icon, the
     * OneonOne label and a fixed intro text. Any other value, null included, gets the live icon,
     * the PRIRELOR_TRANSLATE label and the job's source_part as its description.
     */
    private void showEarnDialog(JobBean bean) {
        if (bean != null) {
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

            //判断项目是否可以申请
            if (StringUtils.isEmpty(bean.sign_level) || bean.sign_level.equals("2")) {
                //主动接单按钮设置
                getActivity().findViewById(R.id.tv_others_project_detail_accept).setBackgroundColor(Color.parseColor("#BFBFBF"));
                // An empty sign_level or the value "2" marks the job as not open. The accept
                // button, looked up in the host activity's view tree, gets the #BFBFBF background
                // and the taken-job warning is shown. onClickAcceptJobs applies the same test, so
                // clicks then send no request.
                warningText.setText(getString(R.string.str_jobs_are_taken));
            } else {
                //主动接单按钮设置
                getActivity().findViewById(R.id.tv_others_project_detail_accept).setBackgroundColor(Color.parseColor("#f96147"));
                // Any other sign_level, for example "1", gives the #f96147 background and the
                // accept prompt.
                warningText.setText(getString(R.string.str_accept_job_prompting_language));
            }
        }
    }


    @Event(R.id.tv_common_project_detail_title_back_btn)
    private void onClickBackListener(View v) {
        PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_DETAIL_OTHER);
    }

    @Event(R.id.tv_others_project_detail_reject)
    private void onClickCancelJobs(View v) {
        // Reject hides any loading view and finishes the whole host activity, not only this
        // fragment.
        dismisAlertLoadingView();
        getActivity().finish();
    }

    @Event(R.id.tv_others_project_detail_accept)
    private void onClickAcceptJobs(View v) {

        // A user who is not logged in gets the login dialog and no request is sent.
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else if (job != null && !StringUtils.isEmpty(job.sign_level)
                && !"2".equals(job.sign_level)) {
            //项目可以申请时
            showAlertLoadingView();
            // The loading view shown just before this is dismissed by whichever accept callback
            // the presenter calls.
            presenter.loadAcceptJob(job.id);
        }
    }

    @Override
    public void showSearchJob(boolean isLoad, JobsResponseBean job2) {

    }

    @Override
    public void showSearchJobFail(String message) {

    }

    @Override
    public void showZeroResult() {

    }

    /**
     * Routes to the right screen for the accepted job. Review jobs and non-"temp" jobs load it
     * into WorkbachManager and start an activity. "temp" jobs swap in a PrirelorTranslateFragment
     * with job_id.
     */
    @Override
    public void showAcceptJobSuccess(final JobBean job) {
        // Posted to the main thread because it dismisses views and starts activities or fragments.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                if (job != null) {
                    // translation_type is dereferenced directly here, so it must be non-null in a
                    // successful response; order_type_new is compared null-safely.
                    if (job.translation_type.equals("review")) {

                        // WorkbachManager is a shared singleton holding the current project; it is
                        // cleared first and then given this job.
                        WorkbachManager.getManager().cleanData();
                        WorkbachManager.getManager().nowProject = job;
                        Intent intent = new Intent(getActivity(), ReviewAllActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        if ("temp".equals(job.order_type_new)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("job_id", job.id);
                            PrirelorTranslateFragment fragment = new PrirelorTranslateFragment();
                            fragment.setArguments(bundle);
                            // The cast requires the host to be TranslatorMenuActivityNew;
                            // switchFragment swaps from its mContent to the chat fragment.
                            TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                            activity.switchFragment(activity.mContent, fragment);
                            return;
                        } else {
                            WorkbachManager.getManager().cleanData();
                            WorkbachManager.getManager().nowProject = job;
                            Intent intent = new Intent();
                            intent.setClass(getContext(), WorkbenchActivity.class);
                            startActivityForResult(intent, 0);
                        }
                    }
                    // The host activity is finished once a job screen was started; the chat
                    // fragment stays inside it.
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void showAcceptJobFail(final int errorCode, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("-------errorCode: " + errorCode);
                dismisAlertLoadingView();
                // Only error code 410026 is shown through showErrorAlert, where an empty message
                // shows nothing at all; every other code shows the message as a toast.
                if (410026 == errorCode) {
                    showErrorAlert(message);
                } else {
                    DeviceUtils.showShortToast(getActivity(), message);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        // The host-activity check runs before the framework teardown in super.onDestroy, and a
        // loading view left by an unfinished request is dismissed after it.
        checkActivityAndGoMainViewIfNeed();
        super.onDestroy();
        dismisAlertLoadingView();
    }

    /**
     * Shows msg in a cancelable two-button dialog. Cancel only closes it. OK closes it and
     * replaces the host's current fragment with MyProfileFragment, which requires a
     * TranslatorMenuActivityNew host. An empty msg shows no dialog.
     */
    private void showErrorAlert(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(msg)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                        }
                    }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                    savn.dismiss();
                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                    activity.switchFragment(activity.mContent, new MyProfileFragment());
                }
            }).create().show();
        }
    }

}
