/*
 * Runs the customer side of the app. It has a content frame where pages are swapped by hiding the
 * old fragment and showing the new one, and a menu fragment that is a sliding drawer on phones and
 * a page of its own on pads, as decided by DeviceUtils.isPad(). onCreate does several things in
 * turn: it builds six fixed pages and shows the first, starts MessageService, handles a
 * push-launch intent and schedules background loads of industry, language and app-config data.
 * mContent holds the visible page and beforeFragment the one it replaced; switchFragment and
 * showFragment update both and call pause and resume on the pages by hand. Back keys, touches, new
 * intents and activity results go to mContent according to its type, while EventBus events and
 * each onResume may open a booking screen or a rating dialog.
 */
package com.prirelor.translator.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.booksession.BookManyDaysActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.OOOFinishEvent;
import com.prirelor.translator.fragment.AppAboutFragment;
import com.prirelor.translator.fragment.AppHelpFragment;
import com.prirelor.translator.fragment.AppVideoAndAricleFragment;
import com.prirelor.translator.fragment.SettingFragment;
import com.prirelor.translator.fragment.WebviewFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.fragment.customer.CreateProjectFragment;
import com.prirelor.translator.fragment.customer.CustomerDasboardFragment;
import com.prirelor.translator.fragment.customer.CustomerMenuFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.pad.ProfileDetailFragment;
import com.prirelor.translator.pad.WebViewFragment;
import com.prirelor.translator.pad.book.BookDetailFragment;
import com.prirelor.translator.pad.book.CalendarPickerFragment;
import com.prirelor.translator.pad.chat.PrirelorTranslateFragment;
import com.prirelor.translator.pad.doc.CreateDoc1Fragment;
import com.prirelor.translator.pad.doc.CreateDoc2Fragment;
import com.prirelor.translator.pad.doc.CreateDoc3Fragment;
import com.prirelor.translator.pad.doc.PaymentDeatailFragment;
import com.prirelor.translator.pad.talk.CustomerMapsFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.push.utils.PrirelorNotification;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.thread.AppConfigThreadPoolTask;
import com.prirelor.translator.thread.IndustryThreadPoolTask;
import com.prirelor.translator.thread.LanguageThreadPoolTask;
import com.prirelor.translator.ui.widget.LiveInterpretationRateView;
import com.prirelor.translator.ui.widget.MissMessageAlertView;
import com.prirelor.translator.ui.widget.OOOCustomerRatingAlertView;
import com.prirelor.translator.ui.widget.OOOTranslatorFinishAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class CustomerMenuActivity extends BaseActivity {

    /**
     * The fragment currently shown in R.id.frame_content. It is set by initFragments,
     * switchFragment and showFragment, and read by every forwarding method below.
     */
    public Fragment mContent;
    private Fragment menuFragment;
    private FragmentManager fragmentManager;
    /**
     * The page that was visible before the last switch.
     */
    public Fragment beforeFragment;

    /**
     * Star value from the live-interpretation rate bar, cut from float to int. 0 means nothing was
     * picked, and then submit is refused.
     */
    private int userRating;
    /**
     * Kept so showEarnView can skip opening a second dialog while one is shown, and so
     * dismissRateView can close it.
     */
    private LiveInterpretationRateView liveRateView;
    /**
     * Time of the last back press that showed the exit toast, used by the double-press exit in
     * onKeyDown.
     */
    private long lastExitPressTime;

    /**
     * Six fixed pages, indexed 0..5 in this order: create, dashboard, help, about, library,
     * setting.
     */
    public List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        isCustomer = true;
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before setupSlidingMenu or initFragments, because both commit transactions
        // through it.
        fragmentManager = getSupportFragmentManager();
        MyApplication.getInstance().setContext(this);
        Intent releaseIntent = new Intent(this, MessageService.class);
        startService(releaseIntent);
        // Phones get the SlidingMenu drawer. On pads the menu fragment is added hidden into the
        // content frame, so toggle can switch to it like any other page.
        if (!DeviceUtils.isPad()) {
            setupSlidingMenu();
        }else{
            initFragments();
            menuFragment = new CustomerMenuFragment();
            fragmentManager.beginTransaction().add(R.id.frame_content, menuFragment).hide(menuFragment).commit();
        }

        // The flag written here is the same one read by the permission check further down in
        // onCreate.
        dismissEarnView();
        MyApplication instance = (MyApplication) getApplication();
        instance.requestUpdate();

        // The three loads are posted to run 500 ms later rather than during onCreate itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The pool has 2 core threads, 4 at most, and a queue of 3. With these three
                // tasks, two start core threads and the third waits in the queue. DiscardPolicy
                // would drop a task silently only once 4 threads are busy and the queue is full.
                ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 4,
                        3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3),
                        new ThreadPoolExecutor.DiscardPolicy());
                threadPool.execute(new IndustryThreadPoolTask());
                threadPool.execute(new LanguageThreadPoolTask());
                threadPool.execute(new AppConfigThreadPoolTask());
            }
        }, 500);
        if (LangUtils.getBooleanSharedPref(x.app().getApplicationContext(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ALREADY_START)) {
            checkAllPermission();
        }

        // Only the intent that created the activity is checked for push extras here; onNewIntent
        // does not call this method.
        handlePushIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every return to the foreground the server is asked for an unfinished booked job. If
        // there is none, it is asked for an unrated job.
        checkUnFinishBookJob();
    }

    private void hideKeyboard() {
        String lastSystemLang = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_DB_IS_EN);
        Logger.e("testlanguagedb-------lastSystemLang: " + lastSystemLang);
        String currentSystemLang = DeviceUtils.getLocale(this);
        if (StringUtils.isEmpty(lastSystemLang) || !lastSystemLang.equals(currentSystemLang)) {
            LangUtils.saveStringSharedPref(getApplicationContext(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_DB_IS_EN, currentSystemLang);
            boolean deletePopular = GreenDaoUtils.deleteAllPopularLang();
            boolean deleteAllLangs = GreenDaoUtils.deleteAllLang();
            boolean deleteIndustry = GreenDaoUtils.deleteAllIndustry();
            boolean deleteMeetPlace = GreenDaoUtils.deleteMeetPlace();
            boolean deleteCloth = GreenDaoUtils.deleteCloth();
            boolean deletePurpose = GreenDaoUtils.deletePurpose();
            Logger.e("------deletePopular: " + deletePopular + "---deleteAllLangs: " + deleteAllLangs
                    + "---deleteIndustry: " + deleteIndustry + "---deleteMeetPlace: " + deleteMeetPlace
                    + "---deleteCloth: " + deleteCloth + "---deletePurpose: " + deletePurpose);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mContent.onPause();
    }


    /**
     * Only records the already-started flag in shared preferences; no view is touched.
     */
    private void dismissEarnView() {
        LangUtils.saveBooleanSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ALREADY_START, true);
    }


    /**
     * The reply is handled inside runOnUiThread because it builds dialogs. A null job or a failed
     * request shows nothing.
     */
    private void checkUnRatedJob() {
        new CustomerModelImpl().getUnRateJob(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                final JobBean job = (JobBean) data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (job != null) {
                            OOOFinishDataBean dataBean = new OOOFinishDataBean();
                            dataBean.avatar = job.translator_avatar;
                            dataBean.earn_totol = job.give_translator_money_title;
                            dataBean.translator_name = job.translator_name;
                            dataBean.source = job.source_lang;
                            dataBean.target = job.target_lang;
                            // The dialog depends on order_type_new. "temp" gets the star dialog,
                            // whose pick is sent through rateJob. "live_interpretation" and "book"
                            // get the rate view. Any other type shows nothing.
                            if ("temp".equals(job.order_type_new)) {
                                new OOOCustomerRatingAlertView.Builder(CustomerMenuActivity.this).setMessage(dataBean).setCancelable(false).setOnRatingListener(new OOOCustomerRatingAlertView.OnRatingTranslatorListener() {
                                    @Override
                                    public void setOnRatingTranslator(int star, AlertView alertView) {
                                        alertView.dismiss();
                                        rateJob(job.id, star);
                                    }
                                }).create().show();
                            } else if ("live_interpretation".equals(job.order_type_new) || "book".equals(job.order_type_new)) {
                                showEarnView(job);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String error) {
            }
        });
    }

    private void showEarnView(final JobBean job) {
        // Without this guard, each resume that finds the same unrated job would stack another rate
        // view.
        if (job == null || (liveRateView != null && liveRateView.isShown())) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rate listener only stores userRating, and the submit listener reads it.
                // Submitting with 0 shows a toast and sends nothing.
                liveRateView = new LiveInterpretationRateView.Builder(CustomerMenuActivity.this).setMessage(true, job).setCancelable(false).setOnClickRateListener(new LiveInterpretationRateView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlerViewSubmitClick(float rate) {
                        userRating = (int) rate;
                    }
                }).setOnClickSubmitListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (userRating == 0) {
                                    DeviceUtils.showShortToast(CustomerMenuActivity.this, getString(R.string.str_please_rate_to_translator));
                                } else {
                                    showLoadingAlertView();
                                    // The same star value is passed in both rating arguments, with
                                    // an empty string as the fourth. On success the loading dialog
                                    // and rate view close; on failure they close and the error
                                    // text is shown as a toast.
                                    new TwilioModelImpl().customerRatingStar(job.id, userRating, userRating, "", new OnLoadDataLister() {
                                        @Override
                                        public void onLoadSuccess(Object data) {
                                            dismissLoadingAlertView();
                                            dismissRateView();
                                        }

                                        @Override
                                        public void onLoadFailed(String error) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoadingAlertView();
                                                    dismissRateView();
                                                    DeviceUtils.showShortToast(CustomerMenuActivity.this, error);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                }).create();
                liveRateView.show();
            }
        });
    }

    /**
     * Setting the field to null lets a later showEarnView open a fresh dialog.
     */
    private void dismissRateView() {
        if (liveRateView != null) {
            liveRateView.dismiss();
            liveRateView = null;
        }
    }

    /**
     * Sends the star for a "temp" job. Success needs no UI change; a failure shows the server's
     * error text on the UI thread.
     */
    private void rateJob(String jobId, int rating) {
        new TranslateModelImpl().ratingJob(jobId, rating, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {

            }

            @Override
            public void onLoadFailed(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(CustomerMenuActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Phone-only setup. The pages are built first so mContent is set. The menu fragment then goes
     * into R.id.menu_frame, and full-screen touch mode lets a swipe anywhere over the content open
     * the drawer.
     */
    private void setupSlidingMenu() {
        initFragments();
        menuFragment = new CustomerMenuFragment();
        menu = new SlidingMenu(this);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow_sliding_menu);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.setFadeEnabled(false);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        fragmentManager.beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
        // Each time the drawer opens, the menu fragment is refreshed.
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {


            @Override
            public void onOpened() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reflashLeftView();
                    }
                });

            }
        });

        // At this point mContent is the create page chosen by initFragments.
        beforeFragment = mContent;
    }


    /**
     * Returns without doing anything if either end is null. A page already added is only shown
     * again, while a new one is added with its class name as tag. On pads the step goes on the
     * back stack under that same name, which onKeyDown later hands to PadBackStackUtil. On phones
     * the drawer is toggled. commitAllowingStateLoss lets the switch go through even after state
     * has been saved.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from == null || to == null)
            return;
        this.beforeFragment = from;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Logger.e("cusMenu------isDetach: " + from.isDetached());
        if (!to.isAdded()) { // 先判断是否被add过
            transaction.hide(from).add(R.id.frame_content, to, to.getClass().getName());
        }else {
            transaction.hide(from).show(to);
        }
        if (DeviceUtils.isPad()) {
            transaction.addToBackStack(to.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
        mContent = to;
        if (!DeviceUtils.isPad()) {
            menu.toggle();
        }
        ((BaseFragment) mContent).reflash();
        from.onPause();
        mContent.onResume();
    }

    /**
     * Lets pages run their own transactions on the activity's manager.
     */
    public FragmentManager getFragManager() {
        return fragmentManager;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the visible page each time the activity comes back from being stopped.
        if (mContent != null) {
            ((BaseFragment) mContent).reflash();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus no longer holds this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleMessageEvent(final MessageEvent event) {
        // With the default thread mode, subscribers run on the posting thread, so the dialog is
        // built inside runOnUiThread. event.data must be a PrirelorTranslateItemBean; null data
        // shows nothing, and "yes" opens that job through goOOOPage.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PrirelorTranslateItemBean data = (PrirelorTranslateItemBean) event.data;
                if (data == null) {
                    return;
                }
                new MissMessageAlertView.Builder(CustomerMenuActivity.this)
                        .setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alertView) {
                                alertView.dismiss();
                            }
                        }).setOnClickYesListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                        goOOOPage(data.job_id);
                    }
                }).setCancelable(false).create().show();
            }
        });

    }

    @Subscribe
    public void handleFinishJob(final OOOFinishEvent orderFinishEvent) {
        // OOOManager is reset for every user type before the type check. The finish dialog,
        // showing the languages and the total, opens only when UserCenter.userType is not
        // "customer".
        OOOManager.isNeedBack = false;
        OOOManager.shareInstance().clean();
        if (!UserCenter.userType.equals("customer")) {

            final JobBean jobBean = (JobBean) orderFinishEvent.data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OOOFinishDataBean dataBean = new OOOFinishDataBean();
                    dataBean.source = jobBean.source_lang;
                    dataBean.target = jobBean.target_lang;
                    dataBean.earn_totol = jobBean.total;
                    new OOOTranslatorFinishAlertView.Builder(CustomerMenuActivity.this).setMessage(dataBean).setCancelable(true).setOnClickOkListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            alertView.dismiss();
                        }
                    }).create().show();

                }
            });
        }
    }

    @Override
    public void toggle() {
        // Pads have no SlidingMenu: the menu shows as a page of its own.
        if (DeviceUtils.isPad()) {
            switchFragment(mContent, menuFragment);
            return;
        }
        menu.toggle();
    }

    /**
     * Web view pages always take the back key. On a pad, a page other than the menu and the six
     * fixed pages either handles the key itself (the listed detail pages) or goes back through
     * PadBackStackUtil if the back stack holds an entry. With an empty stack the key is consumed
     * and nothing happens. In every other case, including all phones, back needs a double press to
     * exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mContent instanceof WebviewFragment) {
                ((WebviewFragment) mContent).onKeyDown(keyCode, event);
                return true;
            } else if (mContent instanceof WebViewFragment) {
                ((WebViewFragment) mContent).onKeyDown(keyCode, event);
                return true;
            }

            if(DeviceUtils.isPad()&&!(mContent instanceof CustomerMenuFragment)&&!(mContent instanceof CreateProjectFragment)
                    &&!(mContent instanceof CustomerDasboardFragment)&&!(mContent instanceof AppHelpFragment)
                    &&!(mContent instanceof AppAboutFragment)&&!(mContent instanceof AppVideoAndAricleFragment)
                    &&!(mContent instanceof SettingFragment)) {
                if (mContent instanceof CreateDoc1Fragment) {
                    ((CreateDoc1Fragment) mContent).onKeyDown(keyCode, event);
                    return true;
                } else if (mContent instanceof CreateDoc2Fragment) {
                    ((CreateDoc2Fragment) mContent).onKeyDown(keyCode, event);
                    return true;
                } else if (mContent instanceof CreateDoc3Fragment) {
                    ((CreateDoc3Fragment) mContent).onKeyDown(keyCode, event);
                    return true;
                }else if (mContent instanceof CustomerMapsFragment) {
                    ((CustomerMapsFragment) mContent).onKeyDown(keyCode, event);
                    return true;
                } else if (mContent instanceof PrirelorTranslateFragment) {
                    ((PrirelorTranslateFragment) mContent).onKeyDown(keyCode, event);
                    return true;
                } else if (mContent instanceof BookDetailFragment) {
                    ((BookDetailFragment) mContent).onKeyDown(keyCode, event);
                    return true;
                }else if (mContent instanceof ProfileDetailFragment) {
                    ((ProfileDetailFragment) mContent).onKeyDown(keyCode, event);
                    return true;
                }else if (mContent instanceof PaymentDeatailFragment) {
                    ((PaymentDeatailFragment) mContent).onKeyDown(keyCode, event);
                    return true;
                }else if (mContent instanceof CalendarPickerFragment) {
                    ((CalendarPickerFragment) mContent).onKeyDown(keyCode, event);
                    return true;
                }else if (mContent instanceof ChoseItemFragment) {
                    ((ChoseItemFragment) mContent).onKeyDown(keyCode, event);
                    return true;
                }else if (fragmentManager.getBackStackEntryCount() >= 1) {
                    // This tag matches the class-name tag that switchFragment and showFragment put
                    // on the back stack.
                    String tag = mContent.getClass().getName();
                    PadBackStackUtil.padGoBack(mContent.getContext(), tag);
                    return true;
                }
            }else{
                // For example, lastExitPressTime starts at 0, so the first press always shows the
                // toast and stores the time. A second press 1500 ms later calls ExitApp, while one
                // 2500 ms later only shows the toast again.
                if (System.currentTimeMillis() - lastExitPressTime > 2000) {
                    DeviceUtils.showShortToast(this, getString(R.string.exitAppText));
                    lastExitPressTime = System.currentTimeMillis();
                } else {
                    ExitApp();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to both the visible page and the menu fragment, and both must be
        // BaseFragment. Result code 48 also asks the visible page to reload its data.
        if (mContent != null) {
            ((BaseFragment) mContent).onActivityResult(requestCode, resultCode, data);
        }
        if (menuFragment != null) {
            ((BaseFragment) menuFragment).onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == 48) {
            if (mContent != null) {
                ((BaseFragment) mContent).notifDataChange();
            }
        } else if (resultCode == 0 && data != null) {
            data.getStringArrayListExtra("data");
        }
    }

    /**
     * Public so pages can refresh the menu. menuFragment is set in onCreate on both phones and
     * pads.
     */
    public void reflashLeftView() {
        ((BaseFragment) menuFragment).reflash();
    }




    /**
     * Each page is added hidden under a fixed tag in its own commit, and then only the create page
     * is shown and made mContent. Because these pages are already added, switchFragment later only
     * shows or hides them.
     */
    private void initFragments() {

        fragments = new ArrayList<Fragment>();
        fragments.add(new CreateProjectFragment());
        fragments.add(new CustomerDasboardFragment());
        fragments.add(new AppHelpFragment());
        fragments.add(new AppAboutFragment());
        fragments.add(new AppVideoAndAricleFragment());
        fragments.add(SettingFragment.newInstance("customer"));

        fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(0),"create").hide(fragments.get(0)).commit();
        fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(1),"dashboard").hide(fragments.get(1)).commit();
        fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(2),"help").hide(fragments.get(2)).commit();
        fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(3),"about").hide(fragments.get(3)).commit();
        fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(4),"library").hide(fragments.get(4)).commit();
        fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(5),"setting").hide(fragments.get(5)).commit();
        fragmentManager.beginTransaction().show(fragments.get(0)).commit();
        mContent =fragments.get(0);
    }



    /**
     * MyApplication.mIsShowBook is set before startActivity and is not cleared here, so repeated
     * resumes open a booking screen only once. A job with more than one period_time entry opens
     * the many-days screen with job_type 1; a null list or one with at most one entry opens the
     * in-progress screen. With no unfinished job, the unrated check runs only for a customer with
     * a non-empty user_id.
     */
    private void checkUnFinishBookJob() {
        new AppModelImpl().getUnFinishBookJob(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                JobBean job = (JobBean) data;

                if (job != null) {
                    if (!MyApplication.mIsShowBook) {
                        MyApplication.mIsShowBook = true;
                        Intent intent = new Intent();
                        if(job.period_time!=null&&job.period_time.size()>1){
                            intent.setClass(CustomerMenuActivity.this, BookManyDaysActivity.class);
                            intent.putExtra("job_id",job.id);
                            intent.putExtra("job_type",1);
                        }else {
                            intent.setClass(CustomerMenuActivity.this, BookInProgressActivity.class);
                            intent.putExtra("job_id",job.id);
                        }
                        startActivity(intent);
                    }

                } else {
                    CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
                    if (bean != null && !StringUtils.isEmpty(bean.user_id)) {
                        checkUnRatedJob();
                    }
                }
            }

            @Override
            public void onLoadFailed(String error) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // The video player library gets the press first; when it consumes the press, the activity
        // does nothing more.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    /**
     * Acts only when "from" is "notification" or the bean's extras.isNotif is "1". All three
     * extras are then passed on, and any of them may be null.
     */
    private void handlePushIntent(Intent intent) {
        Logger.e("startpush------dealPush");
        if (intent == null) {
            return;
        }
        String tag = intent.getStringExtra("from");
        NotificationBean notificationBean = (NotificationBean) intent.getSerializableExtra("notify_bean");
        PrirelorTranslateItemBean itemBean = intent.getParcelableExtra("trans_item_bean");
        OOOAccepteResponseBean oooAccepteBean = (OOOAccepteResponseBean) intent.getSerializableExtra("ooo_accept_bean");
        if ((!StringUtils.isEmpty(tag) && "notification".equals(tag)) || (notificationBean != null && notificationBean.extras != null && !StringUtils.isEmpty(notificationBean.extras.isNotif) && "1".equals(notificationBean.extras.isNotif))) {
            PrirelorNotification.getInstance().dealAppInnerClick(notificationBean, itemBean, oooAccepteBean);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.e("onNewIntent------");
        // Only the maps page gets new intents; no other page sees them.
        if(mContent!=null){
            if(mContent instanceof CustomerMapsFragment){
                ((CustomerMapsFragment) mContent).onNewIntent(intent);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The translate chat page gets a copy of touches that reach the activity, and the default
        // handling still runs afterwards.
        if(mContent!=null){
            if(mContent instanceof PrirelorTranslateFragment){
                ((PrirelorTranslateFragment) mContent).onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The switch is run later through x.task().post. It differs from switchFragment in several
     * ways: it pushes the back stack on every device, adds new pages without a tag, uses commit(),
     * which throws once state has been saved, and neither toggles the drawer nor refreshes the
     * page.
     */
    public void showFragment(final Fragment when) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                beforeFragment = mContent;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (when.isAdded()) {
                    if (mContent == null) {
                        transaction.show(when);
                    } else {
                        transaction.hide(mContent).show(when);
                    }
                } else {
                    if (mContent == null) {
                        transaction.add(R.id.frame_content, when);
                    }else {
                        transaction.hide(mContent).add(R.id.frame_content, when);
                    }
                }
                transaction.addToBackStack(when.getClass().getName());
                transaction.commit();
                mContent = when;
                mContent.onResume();
                beforeFragment.onPause();
            }
        });

    }
}
