/*
 * Shows the details of one job, fetched by the project id from the launching intent, and lets the
 * user accept it. onCreate hides the content and calls hideKeyboard, which creates the presenter
 * and asks JobModelImpl.jobInfoForNotif for the job; on success the job is stored and rendered by
 * showEarnView. A tap on accept goes through dismissEarnView, which checks login and calls
 * presenter.loadAcceptJob; the presenter answers through showAcceptJobSuccess or
 * showAcceptJobFail. On success, openWorkbench fetches the user's copy of the job, loads it into
 * the shared WorkbachManager, opens the matching work screen and finishes this one. Every network
 * callback posts its UI work through runOnUiThread.
 */
package com.prirelor.translator.activity.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.mvp.persenter.SearchJobPersenter;
import com.prirelor.translator.mvp.view.ISearchJobView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 普通项目详情
 *
 */
@ContentView(R.layout.activity_ordinary_project_detail)
public class OrdinaryProjectDetailActivity extends BaseActivity implements ISearchJobView {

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
    private ScrollView contentScrollView;
    @ViewInject(R.id.ly_ordinary_project_detail_note)
    private LinearLayout noteLayout;
    @ViewInject(R.id.ly_ordinary_project_detail_type_warnning)
    private LinearLayout typeWarningLayout;
    @ViewInject(R.id.tv_ordinary_project_detail_type_warning)
    private TextView typeWarning;
    @ViewInject(R.id.tv_ordinary_project_detail_need_warnning)
    private TextView needWarning;
    /**
     * Null until jobInfoForNotif succeeds; dismissEarnView checks for null, so an accept tap
     * before loading finishes does nothing.
     */
    private JobBean job;
    /**
     * Created in hideKeyboard during onCreate, so it exists before any accept tap can reach
     * loadAcceptJob.
     */
    private SearchJobPersenter presenter;
    public static final String TYPE_PROJECT_ID = "type_project_id";
    public static final String TYPE_SIGN_LEVEL = "sign_level";

    /**
     * Replaced by the TYPE_PROJECT_ID intent extra in hideKeyboard, which is null if the caller
     * did not set it.
     */
    private String projectId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleText(this.getString(R.string.str_project_detail));
        // The button bar and scroll content stay hidden until the job has loaded, so no empty
        // layout or usable accept button is shown.
        setContentVisible(false);
        // Despite its name, this starts the job load and creates the presenter.
        hideKeyboard();
    }

    /**
     * True shows and false removes both the button bar and the content scroll view; GONE also
     * frees their layout space.
     */
    private void setContentVisible(boolean state) {
        if (state) {
            buttonLayout.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        presenter = new SearchJobPersenter(OrdinaryProjectDetailActivity.this);
        projectId = this.getIntent().getStringExtra(TYPE_PROJECT_ID);
        // The loading view stays up until one of the two callbacks below dismisses it.
        showLoadingAlertView();
        new JobModelImpl().jobInfoForNotif(projectId, new OnLoadDataLister() {

            @Override
            public void onLoadSuccess(final Object data) {
                OrdinaryProjectDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // Content is made visible before showEarnView runs, so a null job or one
                        // with an empty order_type_new leaves the layout shown with its default
                        // contents.
                        setContentVisible(true);
                        job = (JobBean) data;
                        showEarnView(job);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String tip) {
                OrdinaryProjectDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // On failure the content stays hidden and only the toast with the server
                        // tip is shown; the user can still leave with the back action.
                        setContentVisible(false);
                        DeviceUtils.showShortToast(OrdinaryProjectDetailActivity.this, tip);
                    }
                });
            }

        });
    }

    /**
     * Fills every detail view from the job; all of it is skipped when the job is null or has no
     * order_type_new.
     */
    private void showEarnView(final JobBean job) {
        if (job != null && !StringUtils.isEmpty(job.order_type_new)) {
            desc.setVisibility(View.VISIBLE);
            // A review translation type takes priority over the order type: it always gets the
            // review icon and hint, and desc stays visible.
            if ("review".equals(job.translation_type)) {
                typeIcon.setImageResource(R.drawable.review_type);
                typeWarningLayout.setVisibility(View.VISIBLE);
                typeWarning.setText(this.getString(R.string.str_review_hint));
            } else {
                // Order types not matched below keep whatever icon the layout already had.
                typeWarningLayout.setVisibility(View.GONE);
                // 图标
                if (job.order_type_new.equals("default")) { // 文档项目
                    // 文档图标
                    typeIcon.setImageResource(R.drawable.document_type);
                } else if (job.order_type_new.equals("realtime")) { // 现场口译
                    // 现场口译图标
                    typeIcon.setImageResource(R.drawable.live_type);
                } else if (job.order_type_new.equals("temp")) { // 在线口译
                    // 一对一图标
                    typeIcon.setImageResource(R.drawable.oneonone_type);
                } else if (job.order_type_new.equals("termwiki")) { // termwiki项目
                    // termwiki图标
                    typeIcon.setImageResource(R.drawable.termwiki_type);
                } else if (job.order_type_new.equals("facebook")) { // 社交媒体项目
                    // facebook图标
                    typeIcon.setImageResource(R.drawable.facebook_type);
                } else if (job.order_type_new.equals("twitter")) { // 社交媒体项目
                    // twitter图标
                    typeIcon.setImageResource(R.drawable.twitter_type);
                } else if (job.order_type_new.equals("postedit")) { // post edit
                    // Post-edit jobs get the MTPE icon when service_type is "editing" in any case
                    // or job_type is exactly "mtpe"; otherwise they get the post-edit icon plus
                    // the acceptance warning.
                    if ((!StringUtils.isEmpty(job.service_type) && "editing".equals(job.service_type.toLowerCase())) || (!StringUtils.isEmpty(job.job_type) && "mtpe".equals(job.job_type))) {
                        typeIcon.setImageResource(R.drawable.mtpe_type);
                    } else {
                        // post edit图标
                        typeIcon.setImageResource(R.drawable.postedit_type);
                        typeWarningLayout.setVisibility(View.VISIBLE);
                        typeWarning.setText(this.getString(R.string.str_accept_post_edit));
                    }
                }
                // Only "temp" (online interpreting) jobs hide the description.
                if (job.order_type_new.equals("temp")) {
                    desc.setVisibility(View.GONE);
                } else {
                    desc.setVisibility(View.VISIBLE);
                }
            }

            // 标题
            title.setText(job.order_name);
            // desc holds source_part, the source text excerpt.
            desc.setText(job.source_part);

            // The note row is shown only when there is a summary.
            if (StringUtils.isEmpty(job.summary)) {
                noteLayout.setVisibility(View.GONE);
            } else {
                noteLayout.setVisibility(View.VISIBLE);
                note.setText(job.summary);
            }

            // An empty amount or the exact strings "0", "0.0" or "0.00" count as free; "0.000" or
            // "0,00" would fall through and show give_translator_money_title.
            if (StringUtils.isEmpty(job.give_translator_money) || "0".equals(job.give_translator_money)
                    || "0.0".equals(job.give_translator_money) || "0.00".equals(job.give_translator_money)) {
                money.setText(this.getString(R.string.str_free_text));
            } else {
                money.setText(job.give_translator_money_title);
            }

            // The word count is rendered as HTML: the number, a non-breaking space, then a unit
            // label in small grey text.
            String wordsText = "";
            // The plural label is used for any non-empty count other than "1" and "0"; empty, "1"
            // and "0" all take the singular label. For example, "1500" with source "en" gives the
            // formatted number followed by the Words label.
            if (!StringUtils.isEmpty(job.need_translate_words_num) && !"1".equals(job.need_translate_words_num) && !"0".equals(job.need_translate_words_num)) {
                // Source codes ZH, ZS, ZT, JA and KO, compared after upper-casing, are counted in
                // characters; all other sources are counted in words.
                if ("ZH".equals(job.source.toUpperCase()) || "ZS".equals(job.source.toUpperCase()) || "ZT".equals(job.source.toUpperCase()) || "JA".equals(job.source.toUpperCase()) || "KO".equals(job.source.toUpperCase())) {
                    wordsText = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>" + this.getString(R.string.Characters) + "</small></small></font>";
                } else {
                    wordsText = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>" + this.getString(R.string.Words) + "</small></small></font>";
                }
            } else {
                // An empty count is formatted as "0" here.
                if ("ZH".equals(job.source.toUpperCase()) || "ZS".equals(job.source.toUpperCase()) || "ZT".equals(job.source.toUpperCase()) || "JA".equals(job.source.toUpperCase()) || "KO".equals(job.source.toUpperCase())) {
                    wordsText = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>" + this.getString(R.string.str_single_character) + "</small></small></font>";
                } else {
                    wordsText = DeviceUtils.formatNumber(StringUtils.isEmpty(job.need_translate_words_num) ? "0" : job.need_translate_words_num) + "&nbsp;<font color=\"#696969\"><small><small>" + this.getString(R.string.str_single_word) + "</small></small></font>";
                }
            }
            // Html.fromHtml turns the font and small tags into spans, so the unit appears smaller
            // and grey.
            words.setText(Html.fromHtml(wordsText));
            // The opening font tag goes in as part of the format argument and the closing tag is
            // added after formatting, so the value is grey while the label from the string
            // resource keeps the default colour.
            createTime.setText(Html.fromHtml(this.getString(R.string.str_create_time, "<font color=\"#6a6a6a\">" + job.create_time_title) + "</font>"));
            dueTime.setText(Html.fromHtml(this.getString(R.string.str_due_time, "<font color=\"#6a6a6a\">" + job.due_time_title) + "</font>"));
            industry.setText(Html.fromHtml(this.getString(R.string.str_industry, "<font color=\"#6a6a6a\">" + job.industry) + "</font>"));

            // 语种
            int sourceFlagId = this.getResources().getIdentifier(job.source.toLowerCase() + "_s", "drawable", this.getPackageName());
            // The flag drawable is found by name: source "EN" looks up drawable "en_s" in this
            // package. getIdentifier returns 0 when no such drawable exists.
            sourceFlag.setImageResource(sourceFlagId);
            int targetFlagId = this.getResources().getIdentifier(job.target.toLowerCase() + "_s", "drawable", this.getPackageName());
            targetFlag.setImageResource(targetFlagId);
            // Long names are cut at the first "(": "Chinese (Simplified, China)" has 27
            // characters, so it shows as "Chinese " with the trailing space kept. Names of 20
            // characters or fewer, or names without "(", are shown whole.
            if (!StringUtils.isEmpty(job.source_lang)) {
                String[] splitSource = job.source_lang.split("\\(");
                if (job.source_lang.length() > 20 && splitSource.length > 1) {
                    sourceLang.setText(splitSource[0]);
                } else {
                    sourceLang.setText(job.source_lang);
                }
            } else {
                sourceLang.setText("");
            }
            // The target language name follows the same 20-character cut rule as the source.
            if (!StringUtils.isEmpty(job.target_lang)) {
                String[] splitTarget = job.target_lang.split("\\(");
                Logger.e("------splitTarget: " + splitTarget.length + "-----0: " + splitTarget[0]);
                if (job.target_lang.length() > 20 && splitTarget.length > 1) {
                    targetLang.setText(splitTarget[0]);
                } else {
                    targetLang.setText(job.target_lang);
                }
            } else {
                targetLang.setText("");
            }

            // A non-empty sign_level other than "2" means the job can be taken: the accept button
            // turns orange and a prompt is shown. Otherwise the button is grey and the taken
            // message is shown; dismissEarnView checks the same condition, so a tap on the grey
            // button does nothing.
            if (!StringUtils.isEmpty(job.sign_level) && !job.sign_level.equals("2")) {
                this.findViewById(R.id.tv_ordinary_project_detail_accept).setBackgroundColor(Color.parseColor("#f96147"));
                needWarning.setText(this.getString(R.string.str_accept_job_prompting_language));
            } else {
                this.findViewById(R.id.tv_ordinary_project_detail_accept).setBackgroundColor(Color.parseColor("#BFBFBF"));
                needWarning.setText(this.getString(R.string.str_jobs_are_taken));
            }
        }

    }

    // 不接受项目
    @Event(R.id.tv_ordinary_project_detail_done)
    private void onClickCancelJobs(View v) {
        // Leaving without accepting closes any loading view first, then finishes the screen.
        dismissLoadingAlertView();
        this.finish();
    }

    @Event(R.id.tv_ordinary_project_detail_accept)
    private void onClickAcceptJobs(View view) {
        // Despite its name, dismissEarnView runs the accept flow.
        dismissEarnView();
    }

    // 接受项目
    private void dismissEarnView() {
        // Runs only for a loaded job whose sign_level is non-empty and not "2", the same rule that
        // colours the button orange in showEarnView.
        if (job != null && !StringUtils.isEmpty(job.sign_level) && !"2".equals(job.sign_level)) {
            // Users who are not logged in get the login dialog instead, and no request is sent.
            if (!DeviceUtils.checkIsLogin(OrdinaryProjectDetailActivity.this)) {
                DeviceUtils.goLoginDialog(OrdinaryProjectDetailActivity.this);
            } else {
                showAlertLoadingView();
                // The result comes back through showAcceptJobSuccess or showAcceptJobFail.
                presenter.loadAcceptJob(job.id);
            }
        }

    }

    /**
     * No body; the only presenter call this screen makes is loadAcceptJob.
     */
    @Override
    public void showSearchJob(boolean isNeed, JobsResponseBean response) {
    }

    @Override
    public void showAcceptJobSuccess(final JobBean bean) {
        OrdinaryProjectDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a project id, the loading view stays up while openWorkbench loads the job.
                // Without one, only the loading view is dismissed and the user stays here.
                if (bean != null && !StringUtils.isEmpty(bean.project_id)) {
                    openWorkbench(bean.project_id);
                } else {
                    dismisAlertLoadingView();
                }
            }
        });

    }

    @Override
    public void showZeroResult() {

    }

    /**
     * A failure dismisses the loading view, then either shows the dialog for error code 410026 or
     * toasts the tip.
     */
    @Override
    public void showAcceptJobFail(final int errorCode, final String tip) {
        OrdinaryProjectDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                Logger.e("-------errorCode: " + errorCode);
                if (410026 == errorCode) {
                    isVersionBelow(tip);
                } else {
                    DeviceUtils.showShortToast(OrdinaryProjectDetailActivity.this, tip);
                }
            }
        });

    }

    @Override
    public void showSearchJobFail(String tip) {

    }

    @Override
    public Context getContext() {
        // Returns this activity as the Context the view interface asks for.
        return this;
    }

    @Override
    protected void onDestroy() {
        // The base class check runs before the base teardown; any loading view still shown is
        // dismissed last.
        this.checkActivityAndGoMainViewIfNeed();
        super.onDestroy();
        this.dismissLoadingAlertView();
    }

    /**
     * Shows nothing when the message is empty. Cancel only closes the dialog; OK closes it and
     * opens the profile screen.
     */
    private void isVersionBelow(final String msg) {
        if (!StringUtils.isEmpty(msg)) {
            PrirelorAlertViewNew alertDialog = new PrirelorAlertViewNew.Builder(OrdinaryProjectDetailActivity.this)
                    .setMessage2(msg)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel),
                            new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(
                                        PrirelorAlertViewNew savn) {
                                    savn.dismiss();
                                }
                            })
                    .setRightButtonTitle(getString(R.string.OK),
                            new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(
                                        PrirelorAlertViewNew savn) {
                                    savn.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(OrdinaryProjectDetailActivity.this, AutoFragmentActivity.class);
                                    // AutoFragmentActivity is given the fragment to host by its
                                    // class name in the "cls" extra.
                                    intent.putExtra("cls",
                                            MyProfileFragment.class.getName());
                                    startActivity(intent);
                                    overridePendingTransition(
                                            R.anim.activity_open_from_bottom,
                                            R.anim.activity_stay);

                                }
                            }).create();
            alertDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 100 that carries a non-empty "phone" extra runs the accept flow
        // again; other results are ignored.
        if (100 == requestCode) {
            if (data != null && !StringUtils.isEmpty(data.getStringExtra("phone"))) {
                dismissEarnView();
            }
        }
    }

    private void openWorkbench(final String jobId) {
        // An empty id only dismisses the loading view; showAcceptJobSuccess already filters these,
        // so this guards other callers.
        if (StringUtils.isEmpty(jobId)) {
            dismissLoadingAlertView();
        } else {
            new TranslateModelImpl().getMyJobInfo(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    OrdinaryProjectDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // This is the user's copy from getMyJobInfo, not the field loaded by
                            // hideKeyboard; it is a local variable that shadows the field.
                            JobBean job = (JobBean) data;
                            if (job != null) {
                                // Review jobs always go to ReviewAllActivity, whatever their order
                                // type.
                                if (!StringUtils.isEmpty(job.translation_type) && job.translation_type.equals("review")) {
                                    // The shared manager is cleared, then given this job, before
                                    // the next screen starts.
                                    WorkbachManager.getManager().cleanData();
                                    WorkbachManager.getManager().nowProject = job;
                                    // 转到review界面
                                    Intent intent = new Intent(OrdinaryProjectDetailActivity.this, ReviewAllActivity.class);
                                    OrdinaryProjectDetailActivity.this.startActivityForResult(intent, 0);
                                } else {
                                    // Non-review "temp" jobs go to the one-on-one page by id and
                                    // skip the shared manager.
                                    if (job.order_type_new.equals("temp")) { // 在线口译
                                        // 一对一口译项目
                                        goOOOPage(job.id);
                                    } else {
                                        WorkbachManager.getManager().cleanData();
                                        WorkbachManager.getManager().nowProject = job;

                                        Intent intent = new Intent();
                                        // Jobs whose service_type is "editing" in any case open
                                        // the review screen; all others open the workbench.
                                        if (!StringUtils.isEmpty(job.service_type) && "editing".equals(job.service_type.toLowerCase())) {
                                            intent.setClass(OrdinaryProjectDetailActivity.this.getContext(), ReviewAllActivity.class);
                                        } else {
                                            intent.setClass(OrdinaryProjectDetailActivity.this.getContext(), WorkbenchActivity.class);
                                        }
                                        OrdinaryProjectDetailActivity.this.startActivityForResult(intent, 0);
                                    }
                                }
                                // Runs for every non-null job, so this screen closes once the next
                                // one is started. A null job leaves it open with the loading view
                                // dismissed.
                                OrdinaryProjectDetailActivity.this.finish();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    OrdinaryProjectDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The job was already accepted at this point; only the follow-up load
                            // failed, and the screen stays open with a toast.
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(OrdinaryProjectDetailActivity.this, msg);
                        }
                    });
                }
            });
        }
    }
}
