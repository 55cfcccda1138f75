/*
 * Hosts the translator workbench: a ViewPager of term, translation, reference and preview pages,
 * with title-bar counters and a bottom menu of job actions. onCreate hands off to
 * handleLaunchIntent, which either builds the pager at once or first runs a notification flow that
 * fetches a job or opens a job-detail screen instead. The job being worked on is read from the
 * shared WorkbachManager singleton's nowProject, and its isTest flag suppresses login checks,
 * cancelling and the menu button. Back presses and the title-bar menu both go through handleBack,
 * which closes open overlays first and then steers the pager back to the translation page. Each
 * overlay is kept in a field that the dismiss helpers null out, so isShown checks and lazy
 * creation stay consistent.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.activity.translator.OthersProjectDetailActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.WorkbechViewPagerAdapter;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.WorkbenchLeftFragment;
import com.prirelor.translator.fragment.WorkbenchPreviewFragment;
import com.prirelor.translator.fragment.WorkbenchRightFragment;
import com.prirelor.translator.fragment.WorkbenchTranslateFragment;
import com.prirelor.translator.model.MenuBtnModel;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.ui.view.RiseNumberTextView;
import com.prirelor.translator.ui.widget.AcceptJobInfoAlertView;
import com.prirelor.translator.ui.widget.NoteAlertView;
import com.prirelor.translator.ui.widget.NotifNoteNewJobToTranslateView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.TranslateMenuView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.avtivity_workbach)
public class WorkbenchActivity extends BaseActivity{
    /** 编辑译文*/
    public static final int TYPE_EDIT_TRANSLATE = 1;
    /** 已完成*/
    public static final int TYPE_COMPLETED = 2;
    /** 已取消*/
    public static final  int TYPE_CANCEL = 3;

    /**
     * Static, so every instance shares it; hideKeyboard fills it from the "status" launch extra (0
     * when absent), and it is compared with the TYPE_ constants to pick menu entries, the edit
     * path and the message-center flag.
     */
    public static int mType = 0;

    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout titleBarLeftMenu;

    @ViewInject(R.id.ry_workbench_menu)
    private RelativeLayout workbenchMenu;

    @ViewInject(R.id.title_workbench_trans_wordnum_tv)
    private RiseNumberTextView transWordNumView;

    @ViewInject(R.id.title_workbench_wordnum_tv)
    private TextView wordNumView;

    @ViewInject(R.id.title_workbench_trans_linenum_tv)
    private RiseNumberTextView transLineNumView;

    @ViewInject(R.id.title_workbench_linenum_tv)
    private TextView lineNumView;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.tv_workbench_word_title)
    private TextView wordLabelView;

    @ViewInject(R.id.tv_workbech_title2)
    private TextView lineLabelView;


    /**
     * Stays null until hideKeyboard runs; the title-bar click handler uses that null to tell a
     * workbench that never set up its pages, such as one opened from a notification, from one that
     * did.
     */
    private WorkbechViewPagerAdapter pagerAdapter;

    /*
     *用户菜单
     * */
    private TranslateMenuView menuView;
    /*
     * 译员, 消息中心菜单
     * */
    private AcceptJobInfoAlertView acceptJobAlertView;
    /*
     *译员, 用户note菜单
     * */
    private NoteAlertView noteAlertView = null;
    /*
     * 编辑译文
     * */
    private PrirelorAlertViewNew editAlertView = null;

    /**
     * Reason id sent with a cancel request, overwritten with the picked list position plus one
     * just before cancelJob is called.
     */
    private String cancelReasonId = "0";
    /**
     * Index of the visible page, kept in step with the pager so handleBack can tell which fragment
     * is showing.
     */
    private int currentPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleLaunchIntent decides whether the pager is built now or only after a notification
        // flow finishes.
        handleLaunchIntent();
    }

    private void hideKeyboard(){
        // Builds the pager, picks the starting page, tracks page changes and sets the menu
        // button's visibility; it is reached directly on a normal launch or after a job fetch for
        // the "trans_wait_job_ready" notification.
        mType = getIntent().getIntExtra("status",0);

        pagerAdapter = new WorkbechViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        Logger.e("------pageCount: "+pagerAdapter.getCount());
        /** 设置预加载的个数*/
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        /** 设置初始手动Item*/
        viewPager.setCurrentItem(4==pagerAdapter.getCount() ? 2 : 1);
        // The listener is added only afterwards, so the initial setCurrentItem never reaches
        // onPageSelected and currentPage must be set by hand; with four pages the translation page
        // is index 2, otherwise index 1.
        currentPage = 4==pagerAdapter.getCount() ? 2 : 1;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // handleBack reads this to decide whether to jump back to the translation page or
                // to show the close prompt.
                currentPage = position;
                Logger.e("onPageSelected--------position: "+position);
                // Hides the soft keyboard on every page change so it does not stay open over a
                // page that has no text input.
                DeviceUtils.hideSoftMethod(WorkbenchActivity.this);


                // Only a preview fragment at index 0 is asked for its URL; on other pages nothing
                // extra happens.
                if (position == 0 && pagerAdapter.getItem(position) instanceof WorkbenchPreviewFragment){
                    ((WorkbenchPreviewFragment)pagerAdapter.getItem(position)).getUrl();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Updates the menu button's visibility from the job that is current at the time the pager
        // is built.
        dismissEarnView();
    }

    /**
     * Fills the title-bar counters. Nothing changes unless all four strings are non-empty, and
     * each must hold a decimal integer because Integer.parseInt throws NumberFormatException on
     * anything else.
     */
    public void setTitleNum(String transWordNum, String wordNum, String transLineNum, String lineNum){
        if (!StringUtils.isEmpty(transWordNum) && !StringUtils.isEmpty(wordNum) && !StringUtils.isEmpty(transLineNum) && !StringUtils.isEmpty(lineNum)){

            // The two translated counts animate up to their value through RiseNumberTextView,
            // while the totals are set as plain text.
            transWordNumView.withNumber(Integer.parseInt(transWordNum)).start();
            transLineNumView.withNumber(Integer.parseInt(transLineNum)).start();

            wordNumView.setText(wordNum);
            lineNumView.setText(lineNum);

            // The label is singular only for a count of exactly 1: wordNum "1" shows the
            // single-word label, while "0" or "25" show the plural Words label.
            if (1 != Integer.parseInt(wordNum)){
                wordLabelView.setText(getString(R.string.Words));
            } else{
                wordLabelView.setText(getString(R.string.str_single_word));
            }

            if (1 != Integer.parseInt(lineNum)){
                lineLabelView.setText(getString(R.string.Lines));
            } else{
                lineLabelView.setText(getString(R.string.str_single_line));
            }
        }
    }

    /**
     * 隐藏赚钱View
     */
    private void dismissEarnView(){

        // In test mode the menu button is always hidden; outside it, a temp job whose
        // percent_title is non-empty also hides it.
        if (WorkbachManager.getManager().isTest){
            workbenchMenu.setVisibility(View.GONE);
        } else {

            JobBean job = WorkbachManager.getManager().nowProject;
            // With no current project the visibility is left as the layout sets it.
            if (job != null){
                if (!StringUtils.isEmpty(job.percent_title) && job.order_type_new.equals("temp")){
                    workbenchMenu.setVisibility(View.GONE);
                } else{
                    workbenchMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /************************************************** 初始化View ************************************************/
    @Override
    protected void initWidget() {
        super.initWidget();


        // Wires the title-bar menu click that mirrors the hardware back key.
        bindTitleBarListener();
    }

    private void bindTitleBarListener(){

        // The translator is read once here and captured, so the click handler sees the login state
        // as it was when the widgets were set up.
        final TranslatorBean translator = UserCenter.defaultUserCenter(getApplicationContext()).getTranslator();
        titleBarLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No pager means no workbench was built. Without a translator, the login dialog
                // appears only if this is the sole open activity; with a translator and no current
                // project, the translator menu is started when this is the sole activity, and the
                // workbench closes.
                if (pagerAdapter == null){
                    if (translator == null){
                        if (ActivityManager.shareInstance().getActivities().size() == 1){
                            DeviceUtils.goLoginDialog(getApplicationContext());
                        }
                    } else{
                        if (WorkbachManager.getManager().nowProject == null){

                            if (ActivityManager.shareInstance().getActivities().size() == 1){
                                startActivity(new Intent(getApplicationContext(), TranslatorMenuActivityNew.class));
                            }

                            finish();
                        }
                    }
                } else{

                    // Once the pager exists, a missing project just closes the screen, and
                    // otherwise the same handling as the hardware back key runs.
                    if (WorkbachManager.getManager().nowProject == null){
                        finish();
                    } else{
                        handleBack();
                    }

                }
            }
        });
    }

    /**
     * Handles back one step at a time: any open overlay is handled and the method returns, an
     * absent or empty pager closes the screen, a side page returns to the translation page, and
     * from the translation page the fragment shows its close prompt.
     */
    private void handleBack() {

        /// 1.解决 门户菜单, 添加评论显示时，   显示当前界面
        if (menuView != null && menuView.isShown()){
            dismissMenu();
            return;
        }

        /// 2.解决 显示 note 等
        if (noteAlertView != null && noteAlertView.isShown()){
            // While the note is shown, back is swallowed, so the note only closes through its own
            // close button.
            return;
        }

        /// 3.解决弹出 编辑译文确定框
        if (editAlertView != null && editAlertView.isShown()){
            // When the edit-confirm dialog is shown, dismissMenu is called and back goes no
            // further.
            dismissMenu();
            return;
        }

        /** 跳转业务*/
        if (pagerAdapter == null || pagerAdapter.getCount() == 0 || pagerAdapter.getItem(1) == null){
            finish();
            return;
        }

        if (pagerAdapter.getItem(currentPage) instanceof WorkbenchLeftFragment ||
                pagerAdapter.getItem(currentPage) instanceof WorkbenchRightFragment ||
                pagerAdapter.getItem(currentPage) instanceof WorkbenchPreviewFragment){ //// 左侧术语或右侧参考

            // The translation page sits at index 2 with four pages and at index 1 with three; any
            // other count leaves the pager where it is.
            if (4 == pagerAdapter.getCount()){
                viewPager.setCurrentItem(2);
            } else if (3 == pagerAdapter.getCount()){
                viewPager.setCurrentItem(1);
            }

        }  else {

            // 显示关闭提示 , 退出 关闭
            if (4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment){
                ((WorkbenchTranslateFragment)pagerAdapter.getItem(2)).showClickTitleBack();
            } else if (3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment){
                ((WorkbenchTranslateFragment)pagerAdapter.getItem(1)).showClickTitleBack();
            } else{
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            // Returning true consumes the key, so the default back handling never finishes the
            // activity behind handleBack's back.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /***************************** 门户菜单选项 *********************************/
    @Event(R.id.ry_workbench_menu)
    private void clickNoteBtn(View v){
        // Builds the bottom-menu entries. Each MenuBtnModel id is matched in showMenu's click
        // handler: 10 note, 7 finalize, 3 review, 6 edit, 9 cancel job, 12 messages, 13 cancel.
        ArrayList<MenuBtnModel> menuBtns = new ArrayList<MenuBtnModel>();
        JobBean mProjectModel = WorkbachManager.getManager().nowProject;

        // Customers, or any session without a current project, get only the message center and a
        // plain cancel entry.
        if (isCustomer || mProjectModel == null){
            menuBtns.add(new MenuBtnModel(12, getString(R.string.str_message_title)));
            menuBtns.add(new MenuBtnModel(13, getString(R.string.Cancel)));

        } else{

            if (!StringUtils.isEmpty(mProjectModel.summary)){
                menuBtns.add(new MenuBtnModel(10, getString(R.string.str_view_note)));
            }

            // A completed job, whether from the launch status or the job's own status fields, can
            // only be edited.
            if (mType == TYPE_COMPLETED || mProjectModel.status.equals("translator_finish") || "finish".equals(mProjectModel.my_project_status))
            {

                menuBtns.add(new MenuBtnModel(6, getString(R.string.Edit)));

            }else{

                // The outer test passes when translated words reach the word total or translated
                // lines equal the line total; Finalize and Review are added only when one pair is
                // exactly equal. For example, translate_words_num "120" with single_words_num
                // "120" adds both entries.
                if ((!StringUtils.isEmpty(mProjectModel.translate_words_num) && !StringUtils.isEmpty(mProjectModel.single_words_num) &&
                        Integer.parseInt(mProjectModel.translate_words_num) >= Integer.parseInt(mProjectModel.single_words_num)) || (!StringUtils.isEmpty(mProjectModel.trans_line_num) && mProjectModel.line_num.equals(mProjectModel.trans_line_num))){

                    if ((!StringUtils.isEmpty(mProjectModel.translate_words_num) && !StringUtils.isEmpty(mProjectModel.single_words_num) && mProjectModel.translate_words_num.equals(mProjectModel.single_words_num)) ||
                            (!StringUtils.isEmpty(mProjectModel.line_num) && !StringUtils.isEmpty(mProjectModel.trans_line_num) && mProjectModel.line_num.equals(mProjectModel.trans_line_num))) {
                        menuBtns.add(new MenuBtnModel(7, getString(R.string.Finalize)));
                        menuBtns.add(new MenuBtnModel(3, getString(R.string.str_review)));
                    }

                } else{

                    // Unfinished work can be abandoned unless the translator's role on the job is
                    // "review" or the workbench is in test mode.
                    if ((StringUtils.isEmpty(mProjectModel.my_translation_type) || !"review".equals(mProjectModel.my_translation_type))
                            && !WorkbachManager.getManager().isTest) {
                        menuBtns.add(new MenuBtnModel(9, getString(R.string.str_cancel_job)));
                    }
                }
            }


            // Message center and cancel always close the list, whatever was added above.
            menuBtns.add(new MenuBtnModel(12, getString(R.string.str_message_title)));
            menuBtns.add(new MenuBtnModel(13, getString(R.string.Cancel)));

        }

        showMenu(menuBtns);
    }

    private void showMenu(final List<MenuBtnModel> menuBtns){
        // A second tap while the menu is up, or an empty entry list, shows nothing.
        if (menuView != null && menuView.isShown()){
            return;
        }

        if (menuBtns == null || menuBtns.size() <= 0){
            return;
        }

        menuView = new TranslateMenuView.Builder(WorkbenchActivity.this)
                .setMessage(menuBtns).setCancelable(true)
                .setOnMenuItemClickListener(new TranslateMenuView.OnMenuItemClickListener() {
                    @Override
                    public void setOnMenuItemClickListener(TranslateMenuView view, int position) {
                        // The menu closes before the action runs, so entry 13 needs no branch of
                        // its own.
                        view.dismiss();

                        // The project is read again at click time, and a missing project or entry
                        // ends the click without any action.
                        JobBean mProjectModel = WorkbachManager.getManager().nowProject;
                        MenuBtnModel btnModel = menuBtns.get(position);
                        if (mProjectModel == null || btnModel == null){
                            return;
                        }

                        String summaryStr = "";
                        if (btnModel.ID == 10){   // 查看 Note
                            summaryStr = StringUtils.isEmpty(mProjectModel.summary) ? "" : mProjectModel.summary;
                            // Shows the job summary in the note dialog; an absent summary is
                            // passed as an empty string.
                            isVersionBelow(summaryStr);

                        } else if (btnModel.ID == 7){  // Finalize

                            showEarnView(mProjectModel);

                        } else if (btnModel.ID == 6){ // 编辑译文

                            requestEditJob(mProjectModel);

                        } else if (btnModel.ID == 9){ // 放弃任务
                            showCancelJobDialog(mProjectModel);

                        } else if (btnModel.ID == 3){ // Review
                            // Review, like the other translation-page actions, goes to the
                            // WorkbenchTranslateFragment found at index 2 of four pages or index 1
                            // of three.
                            if (4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment){
                                ((WorkbenchTranslateFragment)pagerAdapter.getItem(2)).handleMenuReviewJob();
                            } else if (3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment){
                                ((WorkbenchTranslateFragment)pagerAdapter.getItem(1)).handleMenuReviewJob();
                            }

                        } else if (btnModel.ID == 12){ /// 查看 消息中心
                            Intent intent = new Intent(WorkbenchActivity.this, CommentActivity.class);
                            intent.putExtra("job_id", mProjectModel.id);

                            // The message center gets job_status false for a completed job and
                            // true otherwise.
                            if (mType == TYPE_COMPLETED || mProjectModel.status.equals("translator_finish")){
                                intent.putExtra("job_status", false);
                            } else{
                                intent.putExtra("job_status", true);
                            }

                            startActivity(intent);
                        }else if (14 == btnModel.ID){

                        }
                    }
                }).create();

        // 隐藏虚拟键盘
        DeviceUtils.hideSoftMethod(WorkbenchActivity.this);
        menuView.showInBottom();
    }

    /** 手动 展示 Note */
    private void isVersionBelow(final String summaryStr){
        // The note dialog is created only when the field is null; its close button posts
        // dismissNoteAlert to the UI thread, which nulls the field so the next request builds a
        // fresh dialog with the current summary.
        if (noteAlertView != null  && noteAlertView.isShown()){
            return;
        }
        if (noteAlertView == null){
            noteAlertView = new NoteAlertView.Builder(WorkbenchActivity.this)
                    .setMessage(summaryStr).setCancelable(true)
                    .setOnCloseBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView view) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissNoteAlert();
                                }
                            });
                        }
                    }).create();
        }

        noteAlertView.show();
    }

    /** 编辑译文 */
    private void confirmEditJob(final String jobId){
        // Asks the user to confirm switching a job back to editing. If no translation fragment is
        // found at the expected index, no dialog appears.
        if (editAlertView != null && editAlertView.isShown()){
            return;
        }

        // 编辑译文需要刷新 当前Fragment
        WorkbenchTranslateFragment finalFragment = null;
        if (4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment){
            finalFragment = (WorkbenchTranslateFragment)pagerAdapter.getItem(2);
        } else if (3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment){
            finalFragment = (WorkbenchTranslateFragment)pagerAdapter.getItem(1);
        }
        if (finalFragment == null){
            return;
        }

        // A final copy is needed so the anonymous callbacks below can reach the fragment.
        final WorkbenchTranslateFragment item = finalFragment;

        // Both buttons call dismissEditAlert, which nulls the field, so each later request builds
        // a new dialog that captures the current jobId and fragment.
        if (editAlertView == null){
            editAlertView = new PrirelorAlertViewNew.Builder(WorkbenchActivity.this)
                    .setMessage2(getString(R.string.editJobText))
                    .setCancelable(false)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew view) {
                            dismissEditAlert();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew view) {
                            dismissEditAlert();
                            // The loading view stays up until the changeJobToEdit request reports
                            // back through one of the callbacks below.
                            showLoadingAlertView();
                            JobsApiImpl jobApi = new JobsApiImpl();
                            jobApi.changeJobToEdit(jobId, new IApiCallBack() {
                                @Override
                                public void callSuccess(BaseApiResponse response) {
                                    // The callbacks switch to the UI thread before touching views.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingAlertView();
                                            // On success the fragment is flagged as in edit mode
                                            // and its box view, when present, is made visible to
                                            // turn editing on.
                                            item.mIsEditTranslate = true;
                                            // 开启编辑
                                            if (item.box != null){
                                                item.box.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void callFailed(final String errorString) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingAlertView();
                                            // On failure the edit flag is reset to false and the
                                            // server's error text is shown as a toast.
                                            item.mIsEditTranslate = false;
                                            DeviceUtils.showShortToast(WorkbenchActivity.this, errorString);
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .create();
        }

        editAlertView.show();
    }

    /*
     * 结束任务
     * */
    private void showEarnView(JobBean job){
        // Finalize reuses the translation fragment's close prompt, the same one the back key
        // shows; a null job or a missing translation page does nothing.
        if (job != null){

            // 切换当前界面
            if (4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment){
                ((WorkbenchTranslateFragment)pagerAdapter.getItem(2)).showClickTitleBack();
            } else if (3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment){
                ((WorkbenchTranslateFragment)pagerAdapter.getItem(1)).showClickTitleBack();
            }

        }

    }


    /**
     * 由用户确定再编辑
     */
    private void requestEditJob(JobBean mProjectModel){

        // Only the completed or finished jobs the menu offers Edit for can be edited. Cancelled
        // jobs and jobs still in progress do nothing here.
        if (mType == TYPE_CANCEL) { // 已取消任务，不需要编辑译文

        } else{
            // A null project does nothing; a null id is passed on as an empty string.
            if (mProjectModel != null){
                // 已完成任务， 点击编辑译文
                if (mType == TYPE_COMPLETED || "translator_finish".equals(mProjectModel.status) || "finish".equals(mProjectModel.my_project_status)){
                    confirmEditJob(mProjectModel.id == null ? "" : mProjectModel.id);
                }
            }
        }
    }

    /**
     * 取消任务提交
     */
    private void showCancelJobDialog(final JobBean mProjectModel){
        // In test mode choosing cancel simply closes the workbench with no request sent.
        if (WorkbachManager.getManager().isTest){
            finish();
            return;
        }
        String[] res = getResources().getStringArray(R.array.finish_job_resson);
        // Each cancel reason from the string array becomes a row, and the chosen row's position
        // decides the reason id.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.view_language_item,res);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(adapter)
                .setHeader(createDialogHeader())
                .setFooter(createDialogFooter())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        dialog.dismiss();
                        // A click outside the adapter's range closes the dialog without
                        // cancelling.
                        if (position<0||position>adapter.getCount()){
                            return;
                        }
                        // Reason ids count from 1: picking the first row (position 0) sends "1",
                        // the third sends "3".
                        cancelReasonId = ""+(position+1);
                        cancelJob(mProjectModel);
                    }
                })
                .setExpanded(false)
                .setGravity(Gravity.CENTER)
                .create();
        // The header's close icon only dismisses the dialog, leaving the job untouched.
        dialog.getHeaderView().findViewById(R.id.iv_dialog_plus_header_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private View createDialogHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.dialog_plus_header, null);

        return header;
    }

    private View createDialogFooter() {
        View footer = LayoutInflater.from(this).inflate(R.layout.dialog_plus_footer, null);


        return footer;
    }

    /**
     * 放弃任务
     */
    private void cancelJob(JobBean mProjectModel){

        // No request is made for a missing project, a missing translation type, or a translator
        // whose type is "review".
        if (mProjectModel == null || mProjectModel.my_translation_type == null || "review".equals(mProjectModel.my_translation_type)){
            return;
        }
        TranslateModelImpl model = new TranslateModelImpl();
        // Temp orders are never cancelled from here; for any other order type the cancel request
        // is sent with the chosen reason id.
        if (!"temp".equals(mProjectModel.order_type_new)){
            this.showLoadingAlertView();
            model.translatorCancelJob(mProjectModel.id, cancelReasonId, new OnLoadDataLister() {

                @Override
                public void onLoadSuccess(Object obj) {
                    WorkbenchActivity.this.dismissLoadingAlertView();
                    // A successful cancel closes the workbench.
                    finish();
                }

                @Override
                public void onLoadFailed(final String failedString) {

                    // Failures move to the UI thread to drop the loading view and show the error
                    // text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WorkbenchActivity.this.dismissLoadingAlertView();
                            DeviceUtils.showShortToast(WorkbenchActivity.this,failedString);
                        }
                    });

                }

            });
        }
    }
    /******************** alert disable function ************************************/

    private void dismissMenu(){
        // Each dismiss helper also nulls its field, which the isShown checks and lazy creation
        // elsewhere depend on.
        if (menuView != null){
            menuView.dismiss();

            menuView = null;
        }
    }

    private void dismissNoteAlert(){
        if (noteAlertView != null){
            noteAlertView.dismiss();

            noteAlertView = null;
        }
    }

    private void dismissAcceptAlert(){
        if (acceptJobAlertView != null){
            acceptJobAlertView.dismiss();

            acceptJobAlertView = null;
        }
    }

    private void dismissEditAlert(){
        if (editAlertView != null){
            editAlertView.dismiss();

            editAlertView = null;
        }
    }
    /************************************************** from another app ************************************************/
    /**
     * 校验是否需要弹出 新任务通知框
     */
    private boolean needsNewJobNotifAccept(){

        // Returns false only when the stored flag is exactly "1", the value saved when the user
        // accepts the new-job notice; an absent or different value means the notice must be shown.
        String key = LangUtils.KEY_IS_ACCEPT_NEW_JOB_NOTIF_PRIRELOR_TRANSLATE;

        String acceptTag = LangUtils.getStringSharedPref(this,LangUtils.TYPE_PRIRELOR_USER,key);
        if (!StringUtils.isEmpty(acceptTag) && acceptTag.equals("1")){
            return false;
        }

        return true;
    }

    private void openJobDetail(String job_id){

        // An empty id leaves the activity as it is, with no loading view and no request.
        if (StringUtils.isEmpty(job_id)){
            return;
        }

        showLoadingAlertView();
        JobModelImpl model = new JobModelImpl();
        model.jobInfoForNotif(job_id, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object obj) {

                dismissLoadingAlertView();

                // Opens the job's detail screen and closes the workbench; a null job leaves the
                // workbench open with the loading view gone.
                JobBean job = (JobBean) obj;
                if (job != null){
                    Intent intent = new Intent();

                    // Realtime and temp orders use the detail screen for other projects, all
                    // remaining order types the ordinary one; both receive the id under
                    // "type_project_id".
                    if ("realtime".equals(job.order_type_new) || "temp".equals(job.order_type_new)){
                        intent.setClass(WorkbenchActivity.this, OthersProjectDetailActivity.class);
                        intent.putExtra("type_project_id", job.id);
                    } else{
                        intent.setClass(WorkbenchActivity.this, OrdinaryProjectDetailActivity.class);
                        intent.putExtra("type_project_id", job.id);
                    }

                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onLoadFailed(final String failedString) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(WorkbenchActivity.this, failedString);

                        // A failed lookup shows the error and closes the workbench, since there is
                        // no job to show.
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Routes the launch. A non-notification launch builds the pager at once; a notification launch
     * either opens a job-detail screen or fetches a job and builds the pager once the job arrives.
     */
    private void handleLaunchIntent(){

        // Outside test mode the login state is checked first.
        if (!WorkbachManager.getManager().isTest){
            checkLoginStatusAndGoLoginView();
        }

        String launchNotif = getIntent().getStringExtra("isNotif");
        // Only an "isNotif" extra equal to "1" marks a notification launch; anything else gets the
        // normal workbench.
        if (StringUtils.isEmpty(launchNotif) || !launchNotif.equals("1")){
            hideKeyboard();
            return;
        }
        String type = getIntent().getStringExtra("type");
        final String job_id = getIntent().getStringExtra("job_id");
        String st_from = getIntent().getStringExtra("st_from");
        if (type.equals("new_job")){
            // Only notifications from "prirelor_translate" can show the acceptance notice, and
            // only until it has been accepted once; every other new-job notification goes straight
            // to the job detail.
            if (!StringUtils.isEmpty(st_from) && st_from.equals("prirelor_translate")){
//                展示新任务选择弹窗
                if (needsNewJobNotifAccept()){
                    NotifNoteNewJobToTranslateView alertView = new NotifNoteNewJobToTranslateView.Builder(WorkbenchActivity.this)
                            .setOnCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(final AlertView view) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.dismiss();

                                            // Declining the notice closes the workbench without
                                            // opening anything.
                                            finish();
                                        }
                                    });
                                }
                            })
                            .setOnAcceptListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(final AlertView view) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.dismiss();

                                            // Accepting stores "1" so later new-job notifications
                                            // skip the notice, and the shared workbench data is
                                            // cleared before the detail screen opens.
                                            LangUtils.saveStringSharedPref(WorkbenchActivity.this,LangUtils.TYPE_PRIRELOR_USER,
                                                    LangUtils.KEY_IS_ACCEPT_NEW_JOB_NOTIF_PRIRELOR_TRANSLATE,"1");

                                            WorkbachManager.getManager().cleanData();

                                            openJobDetail(job_id);
                                        }
                                    });
                                }
                            })
                            .setCancelable(false).create();

                    alertView.show();

                } else{

                    openJobDetail(job_id);
                }

            } else{

                openJobDetail(job_id);
            }

        } else if (type.equals("trans_wait_job_ready")){

            JobsApiImpl jobApi = new JobsApiImpl();
            // Waits for the job to be ready: the fetched job becomes the current project and only
            // then is the pager built.
            jobApi.jobInfo(job_id, new IApiCallBack() {
                @Override
                public void callSuccess(BaseApiResponse response) {

                    JobBean mJobBean = (JobBean) response.data;
                    WorkbachManager.getManager().cleanData();
                    // nowProject is assigned only after cleanData has run.
                    WorkbachManager.getManager().nowProject = mJobBean;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Building the pager touches views, so it is posted to the UI thread
                            // from the callback.
                            hideKeyboard(); // 打开界面
                        }
                    });
                }

                @Override
                public void callFailed(String errorString) {


                }
            });
        }
    }

    /**
     * 当此界面不可交互 ，做操作
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Drops the loading view whenever the screen stops being interactive.
        dismissLoadingAlertView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses every overlay and clears the shared WorkbachManager data when the activity
        // goes away.
        dismissLoadingAlertView();
        dismissNoteAlert();
        dismissMenu();
        dismissAcceptAlert();
        dismissEditAlert();
        WorkbachManager.getManager().cleanData();
    }

    /**
     * @param requestCode
     *            是你startActivityForResult()传入的requestCode值
     * @param resultCode
     *            resultCode是在自定义的第二个Activity中回传的值
     * @param data
     *            是回传的intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 carrying isFinish true closes the workbench as well; other
        // results are ignored here.
        if (requestCode==1&&data!=null&&data.getBooleanExtra("isFinish",false)){
            finish();
        }
    }
}
