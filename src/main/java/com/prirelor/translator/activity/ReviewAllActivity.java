/*
 * Hosts the review workbench for the current job: a swipeable pager of preview, translation-pair
 * list, post-edit and rating pages, plus a title bar and a bottom action menu. The job comes from
 * WorkbachManager's nowProject when the screen opens. When started from a notification it instead
 * fetches the job by id and forwards to a project detail screen, and the pager is not set up.
 * postEditMode, which initViewPager derives from the job, decides the adapter's page set and how
 * the back key and the title-bar left button behave. The menu can cancel the job with a chosen
 * reason, open an MTPE report, or overlay a gesture guide.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.activity.translator.OthersProjectDetailActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.WorkbechReviewPagerAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.WorkbenchPostEditFragment;
import com.prirelor.translator.fragment.WorkbenchPosteditLeftFragment;
import com.prirelor.translator.fragment.WorkbenchPosteditRateFragment;
import com.prirelor.translator.fragment.WorkbenchPreviewFragment;
import com.prirelor.translator.model.MenuBtnModel;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.WeburlBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.ui.view.RiseNumberTextView;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.ReviewViewPager;
import com.prirelor.translator.ui.widget.TranslateMenuView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

public class ReviewAllActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so it holds the isCustomer value copied by the most recent instance's initWidget.
     */
    public static boolean mIsCustomer = false;

    private ReviewViewPager viewPager;
    private WorkbechReviewPagerAdapter pagerAdapter;
    private ImageButton noteButton;

    private RiseNumberTextView transWordNumView, transLineNumView;
    private SFUITextView wordNumView, lineNumView;
    private TextView wordTitleView, lineTitleView;

    private TextView titleView;
    private RelativeLayout titleBarLayout;
    
    private TranslateMenuView menuView;

    /**
     * Starts as nowProject, but openProjectDetail replaces it with the job fetched for a
     * notification.
     */
    private JobBean project = null;

    /**
     * True for MTPE or post-edit editing jobs (see initViewPager). It selects the adapter's page
     * set and turns back navigation into "return to the edit page first".
     */
    boolean postEditMode = false;
    /**
     * Tracks the pager index by hand, because the listener is attached after the first page is
     * set, so onPageSelected never reports that page.
     */
    private int currentPage = 0;
    
    @Override
    public void setRootView() {
        setContentView(R.layout.avtivity_review_all);
    }

    /**
     * Notification entry point: loads the job by id and opens the matching detail screen, without
     * building the pager. An empty id does nothing, and a failed load is ignored.
     */
    private void openProjectDetail(final String job_id){

        if(!StringUtils.isEmpty(job_id)){

            new JobModelImpl().jobInfoForNotif(job_id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    project = (JobBean) data;
                    if(project != null){

                        Intent intent = new Intent();
                        // Jobs whose order_type_new is "realtime" or "temp" go to
                        // OthersProjectDetailActivity. All other types go to
                        // OrdinaryProjectDetailActivity. Both receive the job id under
                        // "type_project_id".
                        if("realtime".equals(project.order_type_new)
                                || "temp".equals(project.order_type_new)){
                            intent.setClass(ReviewAllActivity.this, OthersProjectDetailActivity.class);
                            intent.putExtra("type_project_id", project.id);
                        }else{
                            intent.setClass(ReviewAllActivity.this, OrdinaryProjectDetailActivity.class);
                            intent.putExtra("type_project_id", project.id);
                        }
                        startActivity(intent);
                    }
                }

                @Override
                public void onLoadFailed(String message) {
                }
            });
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        project = WorkbachManager.getManager().nowProject;
        // Copies the inherited customer flag into the static field so the value can be read
        // without an instance.
        mIsCustomer = isCustomer;
        // In test mode the workbench menu area is hidden.
        if(WorkbachManager.getManager().isTest){
            findViewById(R.id.ry_workbench_menu).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ry_workbench_menu).setVisibility(View.VISIBLE);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        titleBarLayout = (RelativeLayout) findViewById(R.id.ry_workbench_title);

        // The plain title starts hidden and the statistics bar shown, which matches the post-edit
        // page. onPageSelected swaps the two as pages change.
        titleView.setVisibility(View.GONE);
        titleBarLayout.setVisibility(View.VISIBLE);
        
        // Mirrors the back-key logic in onKeyDown. A finished job always exits. In post-edit mode,
        // on the edit page a customer exits while a translator goes through dealFinishPostEdit. On
        // any other page the pager jumps back to the edit page, which is index 2 when there are 4
        // pages or index 1 when there are 3. Outside post-edit mode the button exits.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(project != null && "finish".equals(project.my_project_status)){
                    finish();
                }else{
                    if(postEditMode){
                        if(pagerAdapter.getItem(currentPage) instanceof WorkbenchPostEditFragment){//编辑页面的时候
                            if (isCustomer) {
                                finish();
                            } else {
                                ((WorkbenchPostEditFragment) pagerAdapter.getItem(currentPage)).dealFinishPostEdit();
                            }
                        }else if(4 == pagerAdapter.getCount()
                                && pagerAdapter.getItem(2) instanceof WorkbenchPostEditFragment){//不在编辑页面时,跳回编辑页面
                            viewPager.setCurrentItem(2);
                        }else if(3 == pagerAdapter.getCount()
                                && pagerAdapter.getItem(1) instanceof WorkbenchPostEditFragment){//不在编辑页面时,跳回编辑页面
                            viewPager.setCurrentItem(1);
                        } else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }
            }
        });

        transWordNumView = (RiseNumberTextView) findViewById(R.id.title_workbench_trans_wordnum_tv);
        wordNumView = (SFUITextView) findViewById(R.id.title_workbench_wordnum_tv);
        transLineNumView = (RiseNumberTextView) findViewById(R.id.title_workbench_trans_linenum_tv);
        lineNumView = (SFUITextView) findViewById(R.id.title_workbench_linenum_tv);
        wordTitleView = (TextView) findViewById(R.id.tv_workbench_word_title);
        lineTitleView = (TextView) findViewById(R.id.tv_workbech_title2);

        noteButton = (ImageButton) findViewById(R.id.ib_note);
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showCancelJobDialog();
            }
        });

        // An "isNotif" extra of exactly "1" selects the notification path. In that path the pager
        // and adapter stay null, so pager-dependent calls such as setIsCanScroll must not be made.
        if("1".equals(getIntent().getStringExtra("isNotif"))){

            String type_id = getIntent().getStringExtra("job_id");
            openProjectDetail(type_id);

        }else{
            initViewPager();
        }
    }

    /**
     * Animates the two translated counts and shows the two totals with singular or plural labels.
     * transWord and transLine must parse as ints, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void setTitleContent(String transWord, String numI, String transLine, String numII) {
        transWordNumView.withNumber(Integer.parseInt(transWord)).start();
        transLineNumView.withNumber(Integer.parseInt(transLine)).start();
        
        // An empty total leaves that view and its label unchanged. Only the exact string "1" picks
        // the singular label, so "01" or "0" shows the plural.
        if(!"".equals(numI)){
            wordNumView.setText(numI);
            if(!"1".equals(numI)){
                wordTitleView.setText(getString(R.string.Words));
            }else{
                wordTitleView.setText(getString(R.string.str_single_word));
            }
        }
        
        if(!"".equals(numII)){
            lineNumView.setText(numII);
            if(!"1".equals(numII)){
                lineTitleView.setText(getString(R.string.Lines));
            }else{
                lineTitleView.setText(getString(R.string.str_single_line));
            }
        }
        
    }

    /**
     * Lays a gesture guide picture over the whole screen; a tap on it takes it away.
     */
    public void addGuideImage(int drawableId) {
        final ViewGroup root = (ViewGroup) getWindow().getDecorView();
        final ImageView guideView = new ImageView(this);
        guideView.setImageResource(drawableId);
        guideView.setScaleType(ImageView.ScaleType.FIT_XY);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(guideView);
            }
        });
        // Added to the window's decor view rather than the content layout, so it also covers the
        // title bar.
        root.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Turns swiping in the pager on or off. It needs initViewPager to have run, because viewPager
     * is null until then.
     */
    public void setIsCanScroll(boolean status){
        viewPager.setScroll(status);
    }

    private void initViewPager() {
        // Because && binds tighter than ||, this reads: project is non-null and either job_type is
        // "mtpe", or order_type_new is "postedit" and service_type lowercased is "editing".
        if(project != null && ((!StringUtils.isEmpty(project.job_type) && "mtpe".equals(project.job_type))
                || (!StringUtils.isEmpty(project.order_type_new) && "postedit".equals(project.order_type_new)) && !StringUtils.isEmpty(project.service_type) && "editing".equals(project.service_type.toLowerCase()))){
            postEditMode = true;
        }else{
            postEditMode = false;
        }

        viewPager = (ReviewViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new WorkbechReviewPagerAdapter(getSupportFragmentManager(),postEditMode);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page fragment alive, so switching
        // pages does not recreate them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // The first page shown is the edit page. With 4 pages that is index 2, otherwise index 1.
        // For example, a 3-page adapter starts at index 1, and currentPage is set to match.
        viewPager.setCurrentItem((4==pagerAdapter.getCount())?2:1);
        currentPage = (4==pagerAdapter.getCount())?2:1;

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change closes the soft keyboard, then updates the title for the new page
        // type.
        DeviceUtils.hideSoftMethod(this);
        currentPage = position;

        if (pagerAdapter.getItem(position) instanceof WorkbenchPreviewFragment) {
            titleView.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            titleView.setText(getString(R.string.Preview));
            ((WorkbenchPreviewFragment) pagerAdapter.getItem(position)).getUrl();
        }

        if (pagerAdapter.getItem(position) instanceof WorkbenchPosteditLeftFragment) {
            titleView.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            titleView.setText(getString(R.string.str_all_translation_pair));
            ((WorkbenchPosteditLeftFragment) pagerAdapter.getItem(position)).getFirstDatas();
        }

        if (pagerAdapter.getItem(position) instanceof WorkbenchPostEditFragment) {
            titleView.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            // The edit page gets back the statistics title bar. Its segment sequence is saved
            // unless the job is finished; a null project counts as not finished.
            if(null == project
                    || !"finish".equals(project.my_project_status)){
                ((WorkbenchPostEditFragment) pagerAdapter.getItem(position)).saveSegmentSqe();
            }
        }

        if (pagerAdapter.getItem(position) instanceof WorkbenchPosteditRateFragment) {
            titleView.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            titleView.setText(getString(R.string.str_mtpe));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
    /**
     * Builds the bottom action menu. "Instructions" (14) and "Cancel" (13) are always present,
     * with Cancel last. Translators outside test mode whose job has a status also get "Cancel job"
     * (9) while unfinished, or "View report" (15) once a finished job is MTPE.
     */
    private void showCancelJobDialog(){

        final ArrayList<MenuBtnModel> menuModels = new ArrayList<>();
        if(!isCustomer
                && !WorkbachManager.getManager().isTest
                && WorkbachManager.getManager().nowProject != null
                && !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.my_project_status)){
            if(!"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)){
                menuModels.add(new MenuBtnModel(9,getString(R.string.str_cancel_job)));
            }else{
                if(!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.job_type) && "mtpe".equals(WorkbachManager.getManager().nowProject.job_type)){
                    menuModels.add(new MenuBtnModel(15,getString(R.string.str_view_report)));
                }
            }
        }

        menuModels.add(new MenuBtnModel(14,getString(R.string.str_instructions)));
        menuModels.add(new MenuBtnModel(13,getString(R.string.Cancel)));

        // A menu already on screen is not stacked. The list built above is discarded and the call
        // returns.
        if(null != menuView && menuView.isShown()){
            return;
        }
        menuView = new TranslateMenuView.Builder(this)
                .setMessage(menuModels)
                .setCancelable(true)
                .setOnMenuItemClickListener(new TranslateMenuView.OnMenuItemClickListener() {

                    @Override
                    public void setOnMenuItemClickListener(final TranslateMenuView view, final int position) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissMenu();
                                JobBean project = WorkbachManager.getManager().nowProject;
                                // Taps on the last entry (Cancel) only dismiss the menu, because
                                // positions from size-1 on are skipped. Nothing runs when
                                // nowProject is null or has an empty id.
                                if(project != null && !StringUtils.isEmpty(project.id) && position<(menuModels.size()-1)){
                                    MenuBtnModel model = menuModels.get(position);
                                    if(model != null){
                                        // ID 12 opens CommentActivity. job_status is false for
                                        // finished jobs and true otherwise.
                                        if(12 == model.ID){//跳转评论界面
                                            Intent intent = new Intent(ReviewAllActivity.this, CommentActivity.class);
                                            intent.putExtra("job_id",project.id);
                                            if("finish".equals(project.my_project_status)){
                                                intent.putExtra("job_status",false);
                                            }else{
                                                intent.putExtra("job_status",true);
                                            }
                                            startActivity(intent);
                                        }else if(9 == model.ID){//取消项目
                                            showFinishReasonDialog();
                                        }else if(14 == model.ID){//显示指引界面
                                            // The guide picture depends on the page set: the
                                            // post-edit gesture guide in post-edit mode, the
                                            // review guide otherwise.
                                            if(postEditMode){
                                                addGuideImage(R.drawable.gusture_postedit);
                                            }else{
                                                addGuideImage(R.drawable.review_gesture);
                                            }
                                        }else if(15 == model.ID){//查看报告
                                            openReportPage();
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .create();
        menuView.showInBottom();
    }

    /**
     * Clears the reference after dismissing, so the isShown check in showCancelJobDialog lets the
     * next tap build a fresh menu.
     */
    private void dismissMenu(){
        if(null != menuView){
            menuView.dismiss();
            menuView = null;
        }
    }

    //显示原因
    private void showFinishReasonDialog(){
        // Shows the cancel reasons from the finish_job_resson array in a centred dialog. The
        // header's close icon dismisses it.
        final String[] reasons = getResources().getStringArray(R.array.finish_job_resson);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.view_language_item, reasons);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(adapter)
                .setHeader(createDialogHeader())
                .setFooter(createDialogFooter())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus plus, Object item, View view, int position) {
                        plus.dismiss();
                        //最后一项不是原因
                        if(position >= 0 && position < reasons.length - 1){
                            // The reason code sent is the 1-based list position as a string. For
                            // example, tapping the first entry (position 0) sends "1". Tapping the
                            // final entry only closes the dialog.
                            cancelJob("" + (position + 1));
                        }
                    }
                })
                .setExpanded(false)
                .setGravity(Gravity.CENTER)
                .create();
        dialog.getHeaderView().findViewById(R.id.iv_dialog_plus_header_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private View createDialogHeader(){
        return LayoutInflater.from(this).inflate(R.layout.dialog_plus_header, null);
    }

    private View createDialogFooter(){
        return LayoutInflater.from(this).inflate(R.layout.dialog_plus_footer, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back on a finished job exits and consumes the key, whatever mode the screen is in.
            if(project != null && "finish".equals(project.my_project_status)){
                finish();
                return true;
            }
            // In post-edit mode the key is always consumed after the same routing as the title-bar
            // button: dealFinishPostEdit, a jump back to the edit page, or exit.
            if(postEditMode){
                if(pagerAdapter.getItem(currentPage) instanceof WorkbenchPostEditFragment){
                    if (isCustomer) {
                        finish();
                    } else {
                        ((WorkbenchPostEditFragment) pagerAdapter.getItem(currentPage)).dealFinishPostEdit();
                    }
                }else if(4 == pagerAdapter.getCount()
                        && pagerAdapter.getItem(2) instanceof WorkbenchPostEditFragment){
                    viewPager.setCurrentItem(2);
                }else if(3 == pagerAdapter.getCount()
                        && pagerAdapter.getItem(1) instanceof WorkbenchPostEditFragment){
                    viewPager.setCurrentItem(1);
                }else{
                    finish();
                }
                return true;
            }
            // Outside post-edit mode the activity finishes, and the key is still passed to the
            // superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the cancellation for nowProject's id, or an empty id when there is no job, with a
     * loading view shown during the call. An empty reason sends nothing.
     */
    private void cancelJob(String reason){
        if(!StringUtils.isEmpty(reason)){
            showLoadingAlertView();
            new TranslateModelImpl().translatorCancelJob(WorkbachManager.getManager().nowProject == null ? ""
                    : WorkbachManager.getManager().nowProject.id, reason, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // If this is the only tracked activity, success opens
                            // TranslatorMenuActivityNew without finishing this screen. Otherwise
                            // it returns result code 10 and finishes.
                            if(ActivityManager.shareInstance().getActivities().size() == 1){
                                Intent intent = new Intent(ReviewAllActivity.this, TranslatorMenuActivityNew.class);
                                startActivity(intent);
                            }else{
                                setResult(10);
                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // On failure the server message is shown as a short toast, and the
                            // screen stays open.
                            DeviceUtils.showShortToast(ReviewAllActivity.this,message);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Uses the project field, not nowProject, to request the job's web URL. A non-empty
     * file_show_url opens WebViewActivity with the report title. A null model or empty URL only
     * hides the loading view.
     */
    private void openReportPage(){
        if(null != project && !StringUtils.isEmpty(project.id)){
            showLoadingAlertView();
            new TranslateModelImpl().getJobWeburl(project.id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            WeburlBean model = (WeburlBean) data;
                            if(null != model && !StringUtils.isEmpty(model.file_show_url)){
                                Intent intent = new Intent(ReviewAllActivity.this, WebViewActivity.class);
                                intent.putExtra("url",model.file_show_url);
                                intent.putExtra("title",getString(R.string.str_view_report));
                                startActivity(intent);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(ReviewAllActivity.this,message);
                        }
                    });
                }
            });
        }
    }
}
