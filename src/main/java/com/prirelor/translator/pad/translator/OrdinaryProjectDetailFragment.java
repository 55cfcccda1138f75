/*
 * Shows one job's details, loaded by the project id in the fragment arguments, and lets the
 * translator accept it and then opens the matching work screen. onActivityCreated hides the
 * content and calls dismissEarnDialog, which fetches the job; on success showEarnDialog fills the
 * injected views and stores the job in jobBean. The accept button calls acceptJob, which asks
 * searchJobPresenter to accept; its result comes back through showAcceptJobSuccess or
 * showAcceptJobFail. On success openProjectWorkspace loads the job again and, through the
 * WorkbachManager singleton, starts the review or workbench activity, or switches the host
 * activity to a chat fragment.
 */
package com.prirelor.translator.pad.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.mvp.persenter.SearchJobPersenter;
import com.prirelor.translator.mvp.view.ISearchJobView;
import com.prirelor.translator.pad.chat.PrirelorTranslateFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Job详情页
 */

@ContentView(R.layout.activity_ordinary_project_detail)
public class OrdinaryProjectDetailFragment extends BaseFragment implements ISearchJobView {

    /**
     * Argument key read in dismissEarnDialog; with no arguments or no such key, projectId stays ""
     * and that empty id is still sent to jobInfoForNotif.
     */
    public static final String TYPE_PROJECT_ID = "type_project_id";
    public static final String TYPE_SIGN_LEVEL = "sign_level";

    @ViewInject(R.id.iv_ordinary_project_detail_type_icon)
    private ImageView typeIcon;
    @ViewInject(R.id.tv_ordinary_project_detail_title)
    private TextView title;
    @ViewInject(R.id.tv_ordinary_project_detail_desc)
    private TextView desc;
    @ViewInject(R.id.tv_ordinary_project_detail_note)
    private TextView note;
    @ViewInject(R.id.tv_ordinary_project_detail_money)
    private TextView money;
    @ViewInject(R.id.tv_ordinary_project_detail_words)
    private TextView words;
    @ViewInject(R.id.tv_ordinary_project_detail_create_time)
    private TextView createTime;
    @ViewInject(R.id.tv_ordinary_project_detail_due_time)
    private TextView dueTime;
    @ViewInject(R.id.tv_ordinary_project_detail_industry)
    private TextView industry;
    @ViewInject(R.id.iv_ordinary_project_detail_source_flag)
    private RoundImageView sourceFlag;
    @ViewInject(R.id.iv_ordinary_project_detail_target_flag)
    private RoundImageView targetFlag;
    @ViewInject(R.id.tv_ordinary_project_detail_source_lang)
    private TextView sourceLang;
    @ViewInject(R.id.tv_ordinary_project_detail_target_lang)
    private TextView targetLang;
    @ViewInject(R.id.ly_ordinary_project_detail_btn)
    private LinearLayout buttonLayout;
    @ViewInject(R.id.sv_ordinary_project_detail_content)
    private ScrollView contentScroll;
    @ViewInject(R.id.ly_ordinary_project_detail_note)
    private LinearLayout noteLayout;
    @ViewInject(R.id.ly_ordinary_project_detail_type_warnning)
    private LinearLayout typeWarningLayout;
    @ViewInject(R.id.tv_ordinary_project_detail_type_warning)
    private TextView typeWarning;
    @ViewInject(R.id.tv_ordinary_project_detail_need_warnning)
    private TextView needWarning;

    /**
     * Set only when the detail load succeeds, so acceptJob does nothing if it is tapped before the
     * data arrives or after a failed load.
     */
    private JobBean jobBean;
    /**
     * Created in dismissEarnDialog with this fragment as its view, so acceptJob relies on that
     * method having run first, which onActivityCreated ensures.
     */
    private SearchJobPersenter searchJobPresenter;

    private String projectId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the layout named in @ContentView, fills every @ViewInject field and
        // binds the @Event click methods; the fields are null until this has run.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleText(getString(R.string.str_project_detail));

        // Buttons and scroll view start hidden so no empty page or usable accept button shows
        // while the job is loading.
        showContent(false);

        // Despite its name, this creates the presenter and starts the detail request.
        dismissEarnDialog();
    }

    /**
     * Toggles the button bar and the scroll view together; the warning and note layouts are set
     * separately in showEarnDialog.
     */
    private void showContent(boolean isShow){
        if(isShow){
            buttonLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.VISIBLE);
        }else{
            buttonLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.GONE);
        }
    }

    private void dismissEarnDialog() {
        searchJobPresenter = new SearchJobPersenter(this);

        if (getArguments() != null) {
            projectId = getArguments().getString(TYPE_PROJECT_ID, "");
        }

        // Each of the two callbacks below dismisses this loading view again.
        showAlertLoadingView();

        JobModelImpl jm = new JobModelImpl();
        jm.jobInfoForNotif(projectId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // Both callbacks hand their work to runOnMainThread before touching any view.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();

                        showContent(true);

                        // The data is cast to JobBean; any other type would throw a
                        // ClassCastException here.
                        jobBean = (JobBean)data;

                        showEarnDialog(jobBean);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();

                        // On failure the page stays empty and only a toast with the error text is
                        // shown.
                        showContent(false);

                        DeviceUtils.showShortToast(getActivity(), error);
                    }
                });
            }
        });
    }

    private void showEarnDialog(JobBean job) {
        // A null job or an empty order_type_new returns before any field is filled, although
        // showContent(true) has already made the layout visible.
        if (job == null || StringUtils.isEmpty(job.order_type_new)) {
            return;
        }

        desc.setVisibility(View.VISIBLE);

        // A review job takes precedence: it gets the review icon and hint whatever its
        // order_type_new is, and its description stays visible even for temp orders.
        if ("review".equals(job.translation_type)) {
            typeIcon.setImageResource(R.drawable.review_type);
            typeWarningLayout.setVisibility(View.VISIBLE);
            typeWarning.setText(getString(R.string.str_review_hint));
        } else {
            typeWarningLayout.setVisibility(View.GONE);
            // An order_type_new matching none of these values leaves the icon from the layout
            // unchanged.
            if (job.order_type_new.equals("default")) {
                typeIcon.setImageResource(R.drawable.document_type);
            } else if (job.order_type_new.equals("realtime")) {
                typeIcon.setImageResource(R.drawable.live_type);
            } else if (job.order_type_new.equals("temp")) {
                typeIcon.setImageResource(R.drawable.oneonone_type);
            } else if (job.order_type_new.equals("termwiki")) {
                typeIcon.setImageResource(R.drawable.termwiki_type);
            } else if (job.order_type_new.equals("facebook")) {
                typeIcon.setImageResource(R.drawable.facebook_type);
            } else if (job.order_type_new.equals("twitter")) {
                typeIcon.setImageResource(R.drawable.twitter_type);
            } else if (job.order_type_new.equals("postedit")) {
                // Post-edit jobs split two ways: service_type "Editing" (compared in lower case)
                // or job_type "mtpe" gives the mtpe icon with no warning; anything else gets the
                // post-edit icon plus the accept-post-edit warning.
                if ((!StringUtils.isEmpty(job.service_type) && "editing".equals(job.service_type.toLowerCase())) || (!StringUtils.isEmpty(job.job_type) && "mtpe".equals(job.job_type))) {
                    typeIcon.setImageResource(R.drawable.mtpe_type);
                } else {
                    typeIcon.setImageResource(R.drawable.postedit_type);
                    typeWarningLayout.setVisibility(View.VISIBLE);
                    typeWarning.setText(getString(R.string.str_accept_post_edit));
                }
            }

            // Temp orders hide the description line; every other non-review type shows it.
            if (job.order_type_new.equals("temp")) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
            }
        }

        //项目标题
        title.setText(job.order_name);
        desc.setText(job.source_part);

        //摘要
        if (StringUtils.isEmpty(job.summary)) {
            noteLayout.setVisibility(View.GONE);
        } else {
            noteLayout.setVisibility(View.VISIBLE);
            note.setText(job.summary);
        }

        //tranlator给的钱数
        if (StringUtils.isEmpty(job.give_translator_money) || "0".equals(job.give_translator_money) || "0.0".equals(job.give_translator_money)
                || "0.00".equals(job.give_translator_money)) {
            // Empty, "0", "0.0" and "0.00" show the free label; any other spelling, such as
            // "0.000", shows give_translator_money_title.
            money.setText(getString(R.string.str_free_text));
        } else {
            money.setText(job.give_translator_money_title);
        }

        String wordCounts;
        // Counts that are empty, "1" or "0" take the singular unit string, others the plural;
        // sources ZH, ZS, ZT, JA and KO count characters, the rest words. For example "1500" with
        // source "ja" gives the formatted number plus the Characters label. job.source must be
        // non-null because toUpperCase is called on it.
        if (StringUtils.isEmpty(job.need_translate_words_num) || "1".equals(job.need_translate_words_num) || "0".equals(job.need_translate_words_num)) {
            if ("ZH".equals(job.source.toUpperCase()) || "ZS".equals(job.source.toUpperCase()) || "ZT".equals(job.source.toUpperCase())
                    || "JA".equals(job.source.toUpperCase()) || "KO".equals(job.source.toUpperCase()) ) {//中文，日文，韩文
                wordCounts = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>"
                        + getString(R.string.str_single_character) + "</small></small></font>";
            } else {
                wordCounts = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>"
                        + getString(R.string.str_single_word) + "</small></small></font>";

            }
        } else {
            if ("ZH".equals(job.source.toUpperCase()) || "ZS".equals(job.source.toUpperCase()) || "ZT".equals(job.source.toUpperCase())
                    || "JA".equals(job.source.toUpperCase()) || "KO".equals(job.source.toUpperCase())) {//中文，日文，韩文
                wordCounts = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>"
                        + getString(R.string.Characters) + "</small></small></font>";
            } else {
                wordCounts = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>"
                        + getString(R.string.Words) + "</small></small></font>";
            }
        }

        // Html.fromHtml renders the font and small tags, so the unit is grey and smaller than the
        // number, and &nbsp; keeps the two on one line.
        words.setText(Html.fromHtml(wordCounts));

        //创建时间
        createTime.setText(Html.fromHtml(getString(R.string.str_create_time, "<font color=\"#6a6a6a\">" + job.create_time_title) + "</font>"));
        //过期时间
        dueTime.setText(Html.fromHtml(getString(R.string.str_due_time, "<font color=\"#6a6a6a\">" + job.due_time_title) + "</font>"));
        //产业
        industry.setText(Html.fromHtml(getString(R.string.str_industry, "<font color=\"#6a6a6a\">" + job.industry) + "</font>"));

        //显示语种国旗
        int id = getResources().getIdentifier(job.source.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
        // Flags are found by drawable name, built as the lower-cased language code plus "_s", e.g.
        // "EN" becomes en_s; getIdentifier returns 0 when no drawable has that name.
        sourceFlag.setImageResource(id);
        int id_Target = getResources().getIdentifier(job.target.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
        targetFlag.setImageResource(id_Target);

        //显示语种名称
        if (!StringUtils.isEmpty(job.source_lang)) {
            // Names longer than 20 characters that contain "(" are cut before the first bracket:
            // "Chinese Simplified (Mainland China)" has 35 characters and shows "Chinese
            // Simplified ". Shorter names keep their brackets.
            String[] splitSource = job.source_lang.split("\\(");

            if (job.source_lang.length() > 20 && splitSource.length > 1) {
                sourceLang.setText(splitSource[0]);
            } else {
                sourceLang.setText(job.source_lang);
            }
        } else {
            sourceLang.setText("");
        }

        if (!StringUtils.isEmpty(job.target_lang)) {
            String[] splitTarget = job.target_lang.split("\\(");

            // Debug log of the split result for the target language.
            Logger.e("------splitTarget: " + splitTarget.length + "-----0: " + splitTarget[0]);

            if (job.target_lang.length() > 20 && splitTarget.length > 1) {
                targetLang.setText(splitTarget[0]);
            } else {
                targetLang.setText(job.target_lang);
            }
        } else {
            targetLang.setText("");
        }

        // An empty sign_level or "2" greys the accept button and shows the taken warning;
        // acceptJob applies the same test, so a grey button does nothing when tapped.
        if (StringUtils.isEmpty(job.sign_level) || job.sign_level.equals("2")) {
            getActivity().findViewById(R.id.tv_ordinary_project_detail_accept).setBackgroundColor(Color.parseColor("#BFBFBF"));
            needWarning.setText(getString(R.string.str_jobs_are_taken));
        } else {
            getActivity().findViewById(R.id.tv_ordinary_project_detail_accept).setBackgroundColor(Color.parseColor("#f96147"));
            needWarning.setText(getString(R.string.str_accept_job_prompting_language));
        }
    }

    @Event(R.id.ly_ordinary_project_detail_back)
    private void onClickBackListener(View v){
        // Back goes through PadBackStackUtil with the ordinary-detail tag instead of popping the
        // fragment directly.
        PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_DETAIL_ORDINARY);
    }

    /**
     * 取消接单
     */
    @Event(R.id.tv_ordinary_project_detail_cancel)
    private void onClickCancelJobs(View v){
        // Cancel finishes the whole host activity, not just this fragment.
        dismisAlertLoadingView();

        getActivity().finish();
    }

    /**
     * 接单
     */
    @Event(R.id.tv_ordinary_project_detail_accept)
    private void onClickAcceptJobs(View v){
        acceptJob();
    }

    private void acceptJob() {
        // Accepting needs a loaded job whose sign_level is present and not "2"; a user who is not
        // logged in only gets the login dialog and no request is sent.
        if (jobBean != null && !StringUtils.isEmpty(jobBean.sign_level) && !"2".equals(jobBean.sign_level)) {
            if (!DeviceUtils.checkIsLogin(getActivity())) {
                DeviceUtils.goLoginDialog(getActivity());
                return;
            }
            showAlertLoadingView();

            // The loading view stays up until showAcceptJobSuccess or showAcceptJobFail, or
            // openProjectWorkspace after them, dismisses it.
            searchJobPresenter.loadAcceptJob(jobBean.id);
        }
    }

    /**
     * The search callbacks of ISearchJobView are left empty; this fragment only uses the accept
     * flow.
     */
    @Override
    public void showSearchJob(boolean IsFirst, JobsResponseBean JobsResponseBean) {

    }

    @Override
    public void showSearchJobFail(String msg) {

    }

    @Override
    public void showAcceptJobSuccess(final JobBean job) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without a project_id the workspace cannot be opened, so the loading view is
                // closed and the user stays on this page.
                if (job != null && !StringUtils.isEmpty(job.project_id)) {
                    openProjectWorkspace(job.project_id);
                } else {
                    dismisAlertLoadingView();

                }
            }
        });
    }

    @Override
    public void showAcceptJobFail(final int errorCode, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();

                Logger.e("-------errorCode: "+errorCode);
                // Error code 410026 opens the dialog from showErrorAlert, whose OK button leads to
                // MyProfileFragment; every other code is shown as a toast.
                if (410026 == errorCode) {
                    showErrorAlert(msg);
                } else {
                    DeviceUtils.showShortToast(getActivity(), msg);
                }
            }
        });
    }

    @Override
    public void showZeroResult() {

    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null once the fragment is detached.
        return getActivity();
    }

    @Override
    public void onDestroy() {
        // The BaseFragment check runs before super.onDestroy, and the loading view is dismissed
        // only after it.
        checkActivityAndGoMainViewIfNeed();
        super.onDestroy();
        dismisAlertLoadingView();
    }

    private void showErrorAlert(String msg) {
        // An empty message shows no dialog at all, so that failure only closes the loading view.
        if (!StringUtils.isEmpty(msg)) {
            PrirelorAlertViewNew.Builder dialog = new PrirelorAlertViewNew.Builder(getActivity());
            dialog.setMessage2(msg).
                    setCancelable(true).
                    setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                            dialog.dismiss();
                        }
                    }).
                    setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                            dialog.dismiss();
                            // The host must be a TranslatorMenuActivityNew; any other activity
                            // makes this cast throw.
                            TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew)getActivity();
                            activity.switchFragment(activity.mContent,new MyProfileFragment());
                        }
                    }).
                    create().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 returning a non-empty "phone" extra retries acceptJob, which runs the
        // sign_level and login checks again.
        if (100 == requestCode && data != null && !StringUtils.isEmpty(data.getStringExtra("phone"))) {
            acceptJob();
        }
    }

    /**
     * 项目正式开始
     * 可以进入工作区
     */
    private void openProjectWorkspace(String projectId) {
        // The caller already checks the id, but this guard still closes the loading view left open
        // by acceptJob.
        if (StringUtils.isEmpty(projectId)) {
            dismisAlertLoadingView();
            return;
        }
        TranslateModelImpl jm = new TranslateModelImpl();

        // Fetches the translator's own copy of the job; the loading view from acceptJob stays up
        // until this returns.
        jm.getMyJobInfo(projectId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();

                        JobBean job = (JobBean)data;

                        if (job != null) {
                            // Review jobs go to ReviewAllActivity; the job reaches it through
                            // WorkbachManager, which is cleared first so no data from an earlier
                            // project remains.
                            if(!StringUtils.isEmpty(job.translation_type) && job.translation_type.equals("review")){ //进入review
                                WorkbachManager.getManager().cleanData();
                                WorkbachManager.getManager().nowProject = job;
                                Intent i = new Intent(getActivity(), ReviewAllActivity.class);
                                startActivityForResult(i,0);
                            }else {
                                // order_type_new must be non-null here; temp orders open the chat
                                // fragment with the job id, and the return skips the finish call
                                // below, so the host activity stays open to show it.
                                if (job.order_type_new.equals("temp")) {//进IM
                                    Bundle b = new Bundle();
                                    b.putString("job_id", job.id);
                                    PrirelorTranslateFragment fragment = new PrirelorTranslateFragment();
                                    fragment.setArguments(b);
                                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew)getActivity();
                                    activity.switchFragment(activity.mContent,fragment);
                                    return;
                                } else {//进工作区
                                    WorkbachManager.getManager().cleanData();//清空数据
                                    WorkbachManager.getManager().nowProject = job;
                                    Intent i = new Intent();
                                    // Outside review and temp, service_type "editing" (any case)
                                    // opens ReviewAllActivity and everything else
                                    // WorkbenchActivity, both with request code 0.
                                    if (!StringUtils.isEmpty(job.service_type) && "editing".equals(job.service_type.toLowerCase())) {
                                        i.setClass(getContext(), ReviewAllActivity.class);
                                    } else {
                                        i.setClass(getContext(), WorkbenchActivity.class);
                                    }
                                    startActivityForResult(i,0);
                                }
                            }
                            // This activity is finished once a job screen was started; the
                            // chat fragment stays inside it.
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the user stays on the detail page with the accept button
                        // still active and sees the error as a toast.
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), error);
                    }
                });
            }
        });
    }
}
