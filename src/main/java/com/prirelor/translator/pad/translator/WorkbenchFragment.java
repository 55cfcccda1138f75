/*
 * Hosts the pad workbench screen for one job held in the shared WorkbachManager.nowProject. On
 * start it checks test mode or login, reads the launch arguments, and then either builds the view
 * pager at once or first fetches job data from a notification. The title bar shows word and line
 * counts through setTitleNum. The menu button builds a list of MenuBtnModel items from the job's
 * state, and the chosen item's ID routes to a note, finalize, edit, cancel, review or comment
 * flow. Back presses close open overlays first, then step the pager back to the translate page,
 * then hand control to that page or pop the workbench through PadBackStackUtil.
 */
package com.prirelor.translator.pad.translator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.CommentActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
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
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.model.MenuBtnModel;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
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
import org.xutils.x;

/**
 * xUtils inflates this layout in onCreateView; the ViewInject fields and the Event method are
 * bound only by that inject call.
 */
@ContentView(R.layout.avtivity_workbach)
public class WorkbenchFragment extends BaseFragment {

    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout leftMenuLayout;
    @ViewInject(R.id.ry_workbench_menu)
    private RelativeLayout workbenchMenu;
    /**
     * Animated counters that setTitleNum fills with translated counts; the plain TextViews beside
     * them hold the totals.
     */
    @ViewInject(R.id.title_workbench_trans_wordnum_tv)
    private RiseNumberTextView transWordNumView;
    @ViewInject(R.id.title_workbench_wordnum_tv)
    private TextView wordNumView;
    @ViewInject(R.id.title_workbench_trans_linenum_tv)
    private RiseNumberTextView transLineNumView;
    @ViewInject(R.id.title_workbench_linenum_tv)
    private TextView lineNumView;
    /**
     * The code here expects either 3 or 4 pages, with the translate page at index 1 or index 2
     * respectively.
     */
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_workbench_word_title)
    private TextView wordTitleView;
    @ViewInject(R.id.tv_workbech_title2)
    private TextView title2View;

    /**
     * Null until setupViewPager runs, and the left menu click treats null as a workbench that is
     * not built yet.
     */
    private WorkbechViewPagerAdapter pagerAdapter;
    /**
     * Overlay views: each dismiss helper nulls its field so the next show builds a new instance,
     * and handleBackPress checks them in a fixed order.
     */
    private TranslateMenuView translateMenuView;
    private AcceptJobInfoAlertView acceptJobInfoView;
    private NoteAlertView noteAlertView = null;
    private PrirelorAlertViewNew prirelorAlertView = null;
    /**
     * One-based reason index sent with a cancel request; showCancelJobDialog sets it just before
     * calling cancelJob.
     */
    private String cancelReason = "0";
    /**
     * Index of the page on screen, kept in step by onPageSelected and read by handleBackPress to
     * choose its action.
     */
    private int currentPosition = 0;
    public static final int TYPE_EDIT_TRANSLATE = 0x0001;
    public static final int TYPE_COMPLETED = 0x0002;
    public static final int TYPE_CANCEL = 0x0003;
    /**
     * Static, so every instance shares it and it keeps its last value across instances;
     * setupViewPager loads it from the "status" argument.
     */
    public static int mType = 0;

    /**
     * A negative type leaves "status" out of the bundle, so setupViewPager reads the default 0,
     * which matches none of the TYPE constants.
     */
    public static WorkbenchFragment newInstance(int intTransType) {
        Bundle bundle = new Bundle();
        if (intTransType >= 0) {
            bundle.putInt("status", intTransType);
        }
        WorkbenchFragment fragment = new WorkbenchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the inherited injected flag, then x.view().inject inflates the ContentView layout
        // and binds the annotated fields and click handler.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The click is bound before launch handling, so the left menu also works while a
        // notification fetch is still pending and pagerAdapter is null.
        bindLeftMenuClick();
        handleLaunchArguments();
    }

    private void setupViewPager() {
        // Only a missing "status" argument falls back to 0 here.
        if (getArguments() != null) {
            mType = getArguments().getInt("status", 0);
        }

        pagerAdapter = new WorkbechViewPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        Logger.e("------pageCount: " + pagerAdapter.getCount());
        // The offscreen limit equals the page count, which keeps every page alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Opens on the middle page, index 2 of 4 or index 1 of 3. The listener is added
        // afterwards, so onPageSelected does not fire for this move, and currentPosition is set by
        // hand on the next line.
        viewPager.setCurrentItem(4 == pagerAdapter.getCount() ? 2 : 1);
        currentPosition = (4 == pagerAdapter.getCount()) ? 2 : 1;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Logger.e("onPageSelected--------position: " + position);
                // Hides the soft keyboard on every page change, so it does not stay open over a
                // page with no focused editor.
                DeviceUtils.hideSoftMethod(getActivity());

                // Only page 0 gets extra handling, and only when it really is the preview
                // fragment; its getUrl is called each time the user lands on it.
                if (position == 0) { // WorkbenchPreviewFragment
                    if (pagerAdapter.getItem(position) instanceof WorkbenchPreviewFragment) {
                        ((WorkbenchPreviewFragment) pagerAdapter.getItem(position)).getUrl();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs last because the menu visibility depends on nowProject, which is already set on
        // every path that reaches here.
        updateMenuVisibility();
    }

    /**
     * Changes nothing unless all four strings are non-empty, and the three parsed values must be
     * integers or parseInt throws. For example, ("5","120","3","40") animates the counters to 5
     * and 3, shows 120 and 40, and picks the plural titles; a strWords of "1" picks the
     * single-word title.
     */
    public void setTitleNum(String strTransWords, String strWords, String strTransLine, String strLines) {
        if (!StringUtils.isEmpty(strTransWords) && !
                StringUtils.isEmpty(strWords) && !StringUtils.isEmpty(strTransLine)
                && !StringUtils.isEmpty(strLines)) {
            transWordNumView.withNumber(Integer.parseInt(strTransWords)).start();
            transLineNumView.withNumber(Integer.parseInt(strTransLine)).start();
            wordNumView.setText(strWords);
            lineNumView.setText(strLines);
            //word-words
            if (1 != Integer.parseInt(strWords))
                wordTitleView.setText(getString(R.string.Words));
            else
                wordTitleView.setText(getString(R.string.str_single_word));
            //line-lines
            if (1 != Integer.parseInt(strLines))
                title2View.setText(getString(R.string.Lines));
            else
                title2View.setText(getString(R.string.str_single_line));
        }
    }

    /**
     * Test mode hides the menu button. Otherwise a temp job that has a percent_title hides it, any
     * other job shows it, and a null nowProject leaves the layout's default.
     */
    private void updateMenuVisibility() {
        if (WorkbachManager.getManager().isTest) {
            workbenchMenu.setVisibility(View.GONE);
        } else {
            JobBean mModel = WorkbachManager.getManager().nowProject;
            if (mModel != null) {
                if (!StringUtils.isEmpty(mModel.percent_title) && mModel.order_type_new.equals("temp")) {
                    workbenchMenu.setVisibility(View.GONE);
                } else {
                    workbenchMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindLeftMenuClick() {
        // The translator is read once when the click is bound, so the listener keeps using that
        // value.
        final TranslatorBean translator = UserCenter.defaultUserCenter(getActivity()).getTranslator();
        leftMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null adapter means the pager was never built, either because no one is logged
                // in or because a notification fetch has not finished.
                if (pagerAdapter == null) {
                    if (translator == null) {
                        // The login dialog appears only when ActivityManager tracks exactly one
                        // activity; otherwise a logged-out click just returns.
                        if (ActivityManager.shareInstance().getActivities().size() == 1) {
                            DeviceUtils.goLoginDialog(getActivity());
                        }
                        return;
                    }
                    // Logged in with no job: when only one activity is tracked,
                    // TranslatorMenuActivityNew is started, and then the workbench is popped from
                    // whichever pad host holds it.
                    if (WorkbachManager.getManager().nowProject == null) {
                        if (ActivityManager.shareInstance().getActivities().size() == 1) {
                            startActivity(new Intent(getActivity(), TranslatorMenuActivityNew.class));
                        }
                        if (getActivity() instanceof CustomerMenuActivity) {
                            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                        }
                    }
                } else {
                    // The pager exists but the job data is gone, for example after cleanData, so
                    // the workbench is popped directly.
                    if (WorkbachManager.getManager().nowProject == null) {
                        if (getActivity() instanceof CustomerMenuActivity) {
                            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                        }
                    } else {
                        // With both a pager and a job, the title-bar back button behaves exactly
                        // like the hardware back key.
                        handleBackPress();
                    }
                }

            }
        });
    }

    /**
     * Order matters: open overlays take the back press first, then a side page returns to the
     * translate page, and only the translate page or a missing pager leaves the screen.
     */
    private void handleBackPress() {
        if (translateMenuView != null && translateMenuView.isShown()) {
            dismissTranslateMenu();
        } else if (noteAlertView != null && noteAlertView.isShown()) {
            // note alert is open: ignore the back press
        } else if (prirelorAlertView != null && prirelorAlertView.isShown()) {
            dismissTranslateMenu();
        } else {
            // getItem(1) is checked before any index-based lookup below; an empty or missing pager
            // pops the workbench.
            if (pagerAdapter == null || pagerAdapter.getCount() == 0 || pagerAdapter.getItem(1) == null) {
                if (getActivity() instanceof CustomerMenuActivity) {
                    PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                }
                return;
            }

            // From the left, right or preview page, back returns to the translate page, index 2 of
            // 4 or index 1 of 3, without leaving the screen.
            if (pagerAdapter.getItem(currentPosition) instanceof WorkbenchLeftFragment ||
                    pagerAdapter.getItem(currentPosition) instanceof WorkbenchRightFragment ||
                    pagerAdapter.getItem(currentPosition) instanceof WorkbenchPreviewFragment) {
                if (4 == pagerAdapter.getCount()) {
                    viewPager.setCurrentItem(2);
                } else if (3 == pagerAdapter.getCount()) {
                    viewPager.setCurrentItem(1);
                }
            } else {
                // Already on the translate page, which gets showClickTitleBack to handle leaving;
                // any other page layout pops the workbench.
                if (4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment) {
                    WorkbenchTranslateFragment mFragment = (WorkbenchTranslateFragment) pagerAdapter.getItem(2);
                    mFragment.showClickTitleBack();
                } else if (3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment) {
                    WorkbenchTranslateFragment mFragment = (WorkbenchTranslateFragment) pagerAdapter.getItem(1);
                    mFragment.showClickTitleBack();
                } else {
                    if (getActivity() instanceof CustomerMenuActivity) {
                        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                    } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                        PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                    }
                }
            }
        }
    }

    /**
     * Fragments get no key callbacks of their own, so this runs only when the host activity
     * forwards keys. It returns true for every key, and a back press is consumed even when nothing
     * happens, such as while the note alert is open.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return true;
    }

    /**
     * Bound by xUtils to the menu icon. Job-specific items are added only for a non-customer
     * (isCustomer is inherited) with a current job, and the numeric IDs are the ones the listener
     * in showTranslateMenu switches on.
     */
    @Event(R.id.btn_workbench_menu_icon)
    private void clickNoteBtn(View view) {
        ArrayList<MenuBtnModel> allDates = new ArrayList<>();
        JobBean nowPro = WorkbachManager.getManager().nowProject;

        if (!isCustomer && nowPro != null) {
            // view note btn
            if (!StringUtils.isEmpty(nowPro.summary)) {
                allDates.add(new MenuBtnModel(10, this.getString(R.string.str_view_note)));
            }

            // A completed type, or either finished status, offers only Edit, whatever the counts
            // say.
            if (mType == TYPE_COMPLETED
                    || nowPro.status.equals("translator_finish")
                    || "finish".equals(nowPro.my_project_status)) {
                allDates.add(new MenuBtnModel(6, getString(R.string.Edit))); // edit completed job
            } else if ((!StringUtils.isEmpty(nowPro.translate_words_num)
                    && !StringUtils.isEmpty(nowPro.single_words_num)
                    && Integer.parseInt(nowPro.translate_words_num) >= Integer.parseInt(nowPro.single_words_num))
                    || (!StringUtils.isEmpty(nowPro.trans_line_num)
                    && nowPro.line_num.equals(nowPro.trans_line_num))) {//增加文本行数的判断
                if ((!StringUtils.isEmpty(nowPro.translate_words_num)
                        && !StringUtils.isEmpty(nowPro.single_words_num)
                        && nowPro.translate_words_num.equals(nowPro.single_words_num))
                        || (!StringUtils.isEmpty(nowPro.line_num)
                        && !StringUtils.isEmpty(nowPro.trans_line_num)
                        && nowPro.line_num.equals(nowPro.trans_line_num))) { //增加文本行数的判断
                    allDates.add(new MenuBtnModel(7, getString(R.string.Finalize))); // finalize
                    allDates.add(new MenuBtnModel(3, getString(R.string.str_review))); // Review
                }
            } else {
                //tmp = review do not allow to cancel the job
                if (((StringUtils.isEmpty(nowPro.my_translation_type)
                        || !"review".equals(nowPro.my_translation_type))
                        && !WorkbachManager.getManager().isTest)) {
                    allDates.add(new MenuBtnModel(9, getString(R.string.str_cancel_job))); // cancel job
                }
            }
        }

        // These two items are added for every user, so the menu always has at least two entries;
        // ID 13 has no branch in the listener, so picking Cancel only closes the menu.
        allDates.add(new MenuBtnModel(12, getString(R.string.str_message_title))); //view comment
        allDates.add(new MenuBtnModel(13, getString(R.string.Cancel))); // cancel
        showTranslateMenu(allDates);
    }

    /**
     * Does nothing while a menu is already showing or when the list is empty.
     */
    private void showTranslateMenu(final List<MenuBtnModel> menuItems) {
        if (translateMenuView == null || !translateMenuView.isShown()) {
            if (menuItems != null && menuItems.size() > 0) {
                translateMenuView = new TranslateMenuView.Builder(getActivity())
                        .setMessage(menuItems)
                        .setCancelable(true)
                        .setOnMenuItemClickListener(new TranslateMenuView.OnMenuItemClickListener() {
                            @Override
                            public void setOnMenuItemClickListener(TranslateMenuView alertView, int index) {
                                // The menu closes before any action, so dialogs opened below do
                                // not stack on top of it.
                                alertView.dismiss();

                                // nowProject is read again at click time, so if the job was
                                // cleared in the meantime, no item does anything.
                                JobBean nowPro = WorkbachManager.getManager().nowProject;
                                // The index follows the order in which clickNoteBtn added the
                                // items.
                                final MenuBtnModel model = menuItems.get(index);
                                if (nowPro != null && model != null) {
                                    if (model.ID == 10) {
                                        showNoteAlert(StringUtils.isEmpty(nowPro.summary) ? "" : nowPro.summary);
                                    } else if (model.ID == 7) {//finalize,
                                        notifyTranslateBack(nowPro);
                                    } else if (model.ID == 6) {
                                        confirmEditJob(nowPro);
                                    } else if (model.ID == 9) { // cancel
                                        showCancelJobDialog(nowPro);
                                    } else if (model.ID == 3) {//start review
                                        // Review is handed to the translate page at index 2 of 4
                                        // or index 1 of 3; other page layouts ignore it.
                                        if (4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment) {
                                            ((WorkbenchTranslateFragment) pagerAdapter.getItem(2)).handleMenuReviewJob();
                                        } else if (3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment) {
                                            ((WorkbenchTranslateFragment) pagerAdapter.getItem(1)).handleMenuReviewJob();
                                        }
                                    } else if (model.ID == 12) {
                                        Intent mIntent = new Intent(getActivity(), CommentActivity.class);
                                        mIntent.putExtra("job_id", nowPro.id);
                                        // job_status is false only for TYPE_COMPLETED or a
                                        // translator_finish status, and true otherwise.
                                        if (mType == TYPE_COMPLETED || nowPro.status.equals("translator_finish")) {
                                            mIntent.putExtra("job_status", false);
                                        } else {
                                            mIntent.putExtra("job_status", true);
                                        }
                                        startActivity(mIntent);
                                    }else if(14 == model.ID){

                                    }
                                }
                            }
                        })
                        .create();
                // Hides the keyboard first so the bottom menu is not covered by it.
                DeviceUtils.hideSoftMethod(getActivity());
                translateMenuView.showInBottom();
            }
        }
    }

    /**
     * The view is reused only while it is non-null, and the close button nulls it through
     * dismissNoteAlert, so each showing after a close builds a new alert with the current summary.
     */
    private void showNoteAlert(String strContent) {
        if (noteAlertView == null || !noteAlertView.isShown()) {
            if (noteAlertView == null) {
                noteAlertView = new NoteAlertView.Builder(getActivity()).setMessage(strContent)
                        .setCancelable(true)
                        .setOnCloseBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alertView) {
                                // The close callback may arrive off the main thread, so the
                                // dismissal is posted to it.
                                runOnMainThread(new Runnable() {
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
    }

    /**
     * Needs the translate page, at index 2 of 4 or index 1 of 3; without it the method returns
     * before any dialog is built.
     */
    private void showEditJobConfirm(final String strJobId) {
        if (prirelorAlertView == null || !prirelorAlertView.isShown()) {
            WorkbenchTranslateFragment targetFragment = null;
            if(4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment){
                targetFragment = (WorkbenchTranslateFragment)pagerAdapter.getItem(2);
            }else if(3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment){
                targetFragment = (WorkbenchTranslateFragment)pagerAdapter.getItem(1);
            }
            if (targetFragment == null)
                return;
            final WorkbenchTranslateFragment finalTargetFragment = targetFragment;
            // Built only when null; both buttons call dismissConfirmAlert, which nulls the field,
            // so each showing captures the current strJobId and target page.
            if (prirelorAlertView == null) {
                prirelorAlertView = new PrirelorAlertViewNew.Builder(getActivity())
                        .setMessage2(getString(R.string.editJobText))
                        .setCancelable(false)
                        .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                dismissConfirmAlert();
                            }
                        }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                // The confirm dialog closes before the request, and the loading
                                // view covers the wait.
                                dismissConfirmAlert();
                                showAlertLoadingView();
                                JobsApiImpl mImplement = new JobsApiImpl();
                                mImplement.changeJobToEdit(strJobId, new IApiCallBack() {
                                    @Override
                                    public void callSuccess(BaseApiResponse result) {
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismisAlertLoadingView();

                                                // On success the translate page is switched into
                                                // edit mode and its box is made visible when one
                                                // exists.
                                                finalTargetFragment.mIsEditTranslate = true;
                                                if (finalTargetFragment.box != null) {
                                                    finalTargetFragment.box.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void callFailed(final String message) {
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismisAlertLoadingView();

                                                // On failure the edit flag is reset and the server
                                                // message is shown.
                                                finalTargetFragment.mIsEditTranslate = false;
                                                DeviceUtils.showShortToast(getActivity(), message);
                                            }
                                        });
                                    }
                                });
                            }
                        }).create();
            }

            prirelorAlertView.show();
        }
    }

    /**
     * Finalize makes the same showClickTitleBack call that a back press on the translate page
     * makes; mModel itself is only checked for null.
     */
    private void notifyTranslateBack(JobBean mModel) {
        if (mModel != null) {
            if (4 == pagerAdapter.getCount() && pagerAdapter.getItem(2) instanceof WorkbenchTranslateFragment) {
                WorkbenchTranslateFragment mFragment = (WorkbenchTranslateFragment) pagerAdapter.getItem(2);
                mFragment.showClickTitleBack();
            } else if (3 == pagerAdapter.getCount() && pagerAdapter.getItem(1) instanceof WorkbenchTranslateFragment) {
                WorkbenchTranslateFragment mFragment = (WorkbenchTranslateFragment) pagerAdapter.getItem(1);
                mFragment.showClickTitleBack();
            }
        }
    }

    private void confirmEditJob(final JobBean nowPro) {
        // Edit applies to the same completed or finished jobs that the menu offers it for; a
        // cancelled type or a null job returns.
        if (mType == TYPE_CANCEL || nowPro == null) {
            return;
        }

        if (mType == TYPE_COMPLETED
                || "translator_finish".equals(nowPro.status)
                || "finish".equals(nowPro.my_project_status)) {
            // A null job id is sent as an empty string.
            String strJid = nowPro.id == null ? "" : nowPro.id;
            showEditJobConfirm(strJid);
        }
    }

    private void showCancelJobDialog(final JobBean nowPro) {
        // In test mode nothing is cancelled; the workbench is just popped.
        if (WorkbachManager.getManager().isTest) {
            if (getActivity() instanceof CustomerMenuActivity) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
            }
        } else {
            // The list rows come from the finish_job_resson string array, and their order decides
            // the reason codes below.
            String[] resson = getResources().getStringArray(R.array.finish_job_resson);
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.view_language_item, resson);
            final DialogPlus plus = DialogPlus.newDialog(getActivity())
                    .setAdapter(adapter)
                    .setHeader(createDialogHeader())
                    .setFooter(createDialogFooter())
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            dialog.dismiss();
                            if (position >= 0 && position <= adapter.getCount()) {
                                // Reason codes are one-based strings, so the first row (position
                                // 0) sends "1" and the third row sends "3".
                                cancelReason = "" + (position + 1);
                                cancelJob(nowPro);
                            }
                        }
                    })
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)

                    .create();
            // The header's close icon dismisses the dialog without choosing a reason, so no cancel
            // request is sent.
            plus.getHeaderView().findViewById(R.id.iv_dialog_plus_header_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plus.dismiss();
                }
            });
            plus.show();
        }
    }

    private View createDialogHeader() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_plus_header, null);
    }

    private View createDialogFooter() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_plus_footer, null);
        return v;
    }

    /**
     * Returns without a request for a null job, a null my_translation_type, or a review
     * assignment.
     */
    private void cancelJob(final JobBean nowPro) {
        if (nowPro == null || nowPro.my_translation_type == null
                || ("review".equals(nowPro.my_translation_type))) {
            return;
        }

        final TranslateModelImpl transModel = new TranslateModelImpl();

        // A temp job sends no request and shows nothing.
        if (!"temp".equals(nowPro.order_type_new)) {
            showAlertLoadingView();
            transModel.translatorCancelJob(nowPro.id, cancelReason, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    // After a successful cancel the workbench is popped from whichever pad host
                    // holds it.
                    dismisAlertLoadingView();
                    if (getActivity() instanceof CustomerMenuActivity) {
                        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                    } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                        PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                    }
                }

                @Override
                public void onLoadFailed(final String message) {
                    // The failure message is shown on the main thread after the loading view
                    // closes.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), message);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each dismiss helper nulls its field after dismissing, which is what lets the show methods'
     * null checks build fresh views next time.
     */
    private void dismissTranslateMenu() {
        if (translateMenuView != null) {
            translateMenuView.dismiss();
            translateMenuView = null;
        }
    }

    private void dismissNoteAlert() {
        if (noteAlertView != null) {
            noteAlertView.dismiss();
            noteAlertView = null;
        }
    }

    private void dismissAcceptAlert() {

        if (acceptJobInfoView != null) {

            acceptJobInfoView.dismiss();
            acceptJobInfoView = null;
        }
    }

    /**
     * showEditJobConfirm depends on this nulling to rebuild the dialog with the current job id.
     */
    private void dismissConfirmAlert() {
        if (prirelorAlertView != null) {
            prirelorAlertView.dismiss();
            prirelorAlertView = null;
        }
    }

    /**
     * Returns true until the preference holds exactly "1", which only the accept button of the
     * new-job note writes; an empty or any other value shows the note again.
     */
    private boolean shouldShowNewJobNotif() {
        String strValue = LangUtils.getStringSharedPref(getActivity(),
                LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ACCEPT_NEW_JOB_NOTIF_PRIRELOR_TRANSLATE);
        if (StringUtils.isEmpty(strValue) || !strValue.equals("1"))
            return true;
        return false;
    }

    /**
     * An empty id does nothing: no loading view, no request and no navigation.
     */
    private void loadJobDetailForNotif(final String intJid) {
        if (!StringUtils.isEmpty(intJid)) {
            showAlertLoadingView();
            JobModelImpl mImpl = new JobModelImpl();
            mImpl.jobInfoForNotif(intJid, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    dismisAlertLoadingView();
                    JobBean mModel = (JobBean) data;
                    // A null result closes the loading view and leaves the workbench as it is.
                    if (mModel != null) {
                        Intent intent = new Intent();
                        // Realtime and temp jobs open OthersProjectDetailActivity, and all other
                        // types open OrdinaryProjectDetailActivity; both receive the id under
                        // "type_project_id", and then the workbench is popped.
                        if ("realtime".equals(mModel.order_type_new)
                                || "temp".equals(mModel.order_type_new)) {

                            intent.setClass(getActivity(), OthersProjectDetailActivity.class);
                            intent.putExtra("type_project_id", mModel.id);
                        } else {
                            intent.setClass(getActivity(), OrdinaryProjectDetailActivity.class);
                            intent.putExtra("type_project_id", mModel.id);
                        }
                        startActivity(intent);
                        if (getActivity() instanceof CustomerMenuActivity) {
                            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                        }
                    }
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();

                            DeviceUtils.showShortToast(getActivity(), message);
                            // A failed fetch shows the message and also pops the workbench, since
                            // there is no job to show.
                            if (getActivity() instanceof CustomerMenuActivity) {
                                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WORKBENCH);
                            }
                        }
                    });
                }
            });
        }
    }




    /**
     * Runs from onActivityCreated, after views are injected; setupViewPager is called directly only
     * when there is no notification, otherwise after the job fetch or from the detail screens.
     */
    private void handleLaunchArguments() {
        // Test mode skips the login check; a logged-out user in normal mode is sent to the
        // app-type page instead.
        if (WorkbachManager.getManager().isTest || DeviceUtils.checkIsLogin(getActivity())) {
            String strIsNotif = "";
            String strType = "";
            String strJobId = "";
            String strFrom = "";

            // Each value defaults to "" when its key is missing, so the equals calls below never
            // see null.
            if (getArguments() != null) {
                strIsNotif = getArguments().getString("isNotif", "");
                strType = getArguments().getString("type", "");
                strJobId = getArguments().getString("job_id", "");
                strFrom = getArguments().getString("st_from", "");
            }

            // isNotif must be exactly "1", and any other value builds the pager at once. With "1",
            // a type other than new_job or trans_wait_job_ready builds nothing.
            if (!StringUtils.isEmpty(strIsNotif) && strIsNotif.equals("1")) {
                if (strType.equals("new_job")) { //new job
                    // Only new_job notifications from "prirelor_translate" can show the first-time
                    // note; other sources go straight to the job fetch.
                    if (!StringUtils.isEmpty(strFrom) && strFrom.equals("prirelor_translate")) {
                        if (shouldShowNewJobNotif()) {
                            final String pendingJobId = strJobId;
                            new NotifNoteNewJobToTranslateView.Builder(getActivity())
                                    .setOnCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                                        @Override
                                        public void onAlertViewBtnClick(final AlertView alertView) {
                                                runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alertView.dismiss();
                                                        // Declining the note pops the workbench without
                                                        // fetching the job.
                                                        if(getActivity() instanceof CustomerMenuActivity){
                                                            PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_WORKBENCH);
                                                        }else if(getActivity() instanceof TranslatorMenuActivityNew){
                                                            PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_WORKBENCH);
                                                        }
                                                    }
                                                });
                                        }
                                    })
                                    .setOnAcceptListener(new AlertView.OnAlertViewBtnClickLister() {
                                        @Override
                                        public void onAlertViewBtnClick(final AlertView alertView) {
                                            runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    alertView.dismiss();

                                                    // Accepting stores "1" so later notifications skip
                                                    // the note, then clears the manager data before
                                                    // fetching the job.
                                                    LangUtils.saveStringSharedPref(getActivity(),
                                                            LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ACCEPT_NEW_JOB_NOTIF_PRIRELOR_TRANSLATE, "1");
                                                    //清除数据
                                                    WorkbachManager.getManager().cleanData();
                                                    loadJobDetailForNotif(pendingJobId);
                                                }
                                            });
                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        } else {
                            loadJobDetailForNotif(strJobId);
                        }
                    } else {
                        loadJobDetailForNotif(strJobId);
                    }
                } else if (strType.equals("trans_wait_job_ready")) {
                    // The job is fetched first, then the manager is cleared and the result is
                    // stored as nowProject, so setupViewPager and its menu visibility check see
                    // the new job.
                    JobsApiImpl mImp = new JobsApiImpl();
                    mImp.jobInfo(strJobId, new IApiCallBack() {
                        @Override
                        public void callSuccess(BaseApiResponse result) {
                            JobBean mModel = (JobBean) result.data;
                            //清除数据
                            WorkbachManager.getManager().cleanData();
                            WorkbachManager.getManager().nowProject = mModel;
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupViewPager();
                                }
                            });
                        }

                        @Override
                        public void callFailed(String message) {
                        }
                    });
                }
            } else {
                setupViewPager();
            }
        } else {
            DeviceUtils.goChoseAppTypePage(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the loading view so it does not stay up while the fragment is paused.
        dismisAlertLoadingView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every overlay is dismissed, and the shared WorkbachManager data is cleared so this job
        // does not carry over to the next workbench.
        dismisAlertLoadingView();
        dismissNoteAlert();
        dismissTranslateMenu();
        dismissAcceptAlert();
        dismissConfirmAlert();
        WorkbachManager.getManager().cleanData();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with a true isFinish extra pops the workbench; any other result is
        // ignored.
        if(requestCode == 1 && data != null && data.getBooleanExtra("isFinish",false)){
            if(getActivity() instanceof CustomerMenuActivity){
                PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_WORKBENCH);
            }else if(getActivity() instanceof TranslatorMenuActivityNew){
                PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_WORKBENCH);
            }
        }
    }
}
