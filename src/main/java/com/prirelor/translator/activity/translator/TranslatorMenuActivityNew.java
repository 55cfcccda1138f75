/*
 * Hosts the translator's main screen. On creation it registers for EventBus events, starts the
 * push MessageService, and builds a fixed set of content pages in one container. The menu is
 * either a hidden fragment (pads) or sits behind a SlidingMenu (phones). Navigation swaps pages by
 * hide and show through switchFragment, which keeps mContent pointing at the visible page;
 * activity results, restarts and pauses go to that page. Subscribers show dialogs for finished
 * one-on-one jobs, missed messages and app rating, while onResume and incoming intents can jump to
 * booking or push targets.
 */
package com.prirelor.translator.activity.translator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.booksession.BookManyDaysActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.OOOManager;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.OOOFinishEvent;
import com.prirelor.translator.event.RatePrirelorEvent;
import com.prirelor.translator.fragment.AppAboutFragment;
import com.prirelor.translator.fragment.AppHelpFragment;
import com.prirelor.translator.fragment.AppVideoAndAricleFragment;
import com.prirelor.translator.fragment.IndustryListFragment;
import com.prirelor.translator.fragment.SettingFragment;
import com.prirelor.translator.fragment.WebviewFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.fragment.translator.SearchJobsFragment;
import com.prirelor.translator.fragment.translator.TranslatorDasboardFragment;
import com.prirelor.translator.fragment.translator.TranslatorMenuFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.WebViewFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.push.utils.PrirelorNotification;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.thread.IndustryThreadPoolTask;
import com.prirelor.translator.thread.LanguageThreadPoolTask;
import com.prirelor.translator.ui.widget.MissMessageAlertView;
import com.prirelor.translator.ui.widget.OOOTranslatorFinishAlertView;
import com.prirelor.translator.ui.widget.RatePrirelorAlertView;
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

public class TranslatorMenuActivityNew extends BaseActivity {
	/**
	 * The page currently shown in frame_content. initFragments, switchFragment, switchContent and
	 * swichToDefault keep it updated, and onPause, onRestart, onActivityResult and the back key
	 * act on it.
	 */
	public Fragment mContent;
	private Fragment menuFragment;
	/**
	 * The page that the most recent switchFragment call hid.
	 */
	public Fragment beforeFragment;
	/**
	 * Fixed-order content pages built by initFragments; index 0, the SearchJobsFragment, is the
	 * page swichToDefault returns to.
	 */
	public List<Fragment> fragments;
	private FragmentManager fragmentManager;
	/**
	 * Result code that makes onActivityResult also call notifDataChange on the visible page.
	 */
	public final int RESULT_DATA_CHANGE = 48;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it is zero until
	 * then, so the first press always shows the toast.
	 */
	private long lastBackPressTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame_trans);
		// EventBus throws if the same subscriber is registered twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Stored before the pad or phone setup below, because initFragments adds every page
		// through this manager.
		fragmentManager = getSupportFragmentManager();
		MyApplication.getInstance().setContext(this);
		// 启动消息推送
		Intent startPushIntent = new Intent(this, MessageService.class);
		startService(startPushIntent);
		// On pads the menu is an ordinary fragment added hidden to the content container and shown
		// later by toggle; on phones it lives in the SlidingMenu's own frame.
		if(DeviceUtils.isPad()){
			initFragments();
			menuFragment = new TranslatorMenuFragment();
			fragmentManager.beginTransaction().add(R.id.frame_content, menuFragment).hide(menuFragment).commit();
		}else{
			initSlidingMenu();
		}
		// Sets the persistent already-started flag that the permission check below reads.
		dismissEarnView();
		// After a 500 ms delay both loader tasks start at once on the pool's two core threads;
		// with at most 4 threads and 3 queue slots, any task beyond 7 pending ones would be
		// dropped silently by DiscardPolicy.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//核心线程数量、最大线程数量、空闲线程存活时间、存活时间单位、排队策略、超出范围执行策略
				ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 4, 3L, TimeUnit.SECONDS,
						new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardPolicy());
				threadPool.execute(new IndustryThreadPoolTask());
				threadPool.execute(new LanguageThreadPoolTask());
			}
		}, 500);
		//已启动过应用时检查权限
		if(LangUtils.getBooleanSharedPref(x.app().getApplicationContext(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ALREADY_START)) {
			checkAllPermission();
		}
		MyApplication.getInstance().setExit(false);

		//点击推送消息栏,处理推送消息的跳转
		handlePushIntent(getIntent());
	}


	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the unfinished-booking check repeats each time.
		super.onResume();
		((MyApplication) getApplication()).requestUpdate();
		checkUnfinishedBook();// 检查是否有未完成的预约订单
	}

	public FragmentManager getFragManager() {
		return fragmentManager;
	}

	private void hideKeyboard() {
		// Compares the stored locale with the device's current one. When the stored value is empty
		// or differs, it saves the new locale and deletes the cached popular languages, languages,
		// industries, meeting places, clothing and purposes from the database, logging each delete
		// result.
		String lastSystemLang = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER,
				LangUtils.KEY_DB_IS_EN);
		Logger.e("testlanguagedb-------lastSystemLang: " + lastSystemLang);
		String locale = DeviceUtils.getLocale(this);
		if (StringUtils.isEmpty(lastSystemLang) || !lastSystemLang.equals(locale)) {
			LangUtils.saveStringSharedPref(getApplicationContext(), LangUtils.TYPE_PRIRELOR_USER,
					LangUtils.KEY_DB_IS_EN, locale);
			Logger.e("------deletePopular: " + GreenDaoUtils.deleteAllPopularLang() + "---deleteAllLang: "
					+ GreenDaoUtils.deleteAllLang() + "---deleteIndustry: " + GreenDaoUtils.deleteAllIndustry()
					+ "---deleteMeetPlace: " + GreenDaoUtils.deleteMeetPlace() + "---deleteCloth: "
					+ GreenDaoUtils.deleteCloth() + "---deletePurpose: " + GreenDaoUtils.deletePurpose());
		}
	}

	/**
	 * 记录应用已启动过
	 */
	private void dismissEarnView() {
		LangUtils.saveBooleanSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ALREADY_START, true);
	}

	/**
	 * Phone setup: builds the content pages, then attaches a SlidingMenu to the activity content
	 * and puts the menu fragment in its menu_frame. Each time the menu opens, the menu fragment is
	 * refreshed on the UI thread through reflashLeftView.
	 */
	private void initSlidingMenu() {
		initFragments();
		menuFragment = new TranslatorMenuFragment();
		menu = new SlidingMenu(this);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow_sliding_menu);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setFadeEnabled(false);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		// Full-screen touch mode lets a swipe anywhere over the content open the menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				runOnUiThread(new Runnable() {
					public void run() {
						reflashLeftView();
					}
				});
			}
		});
	}

	/**
	 * Unlike switchFragment, this uses replace, which removes the fragments already in
	 * frame_content instead of hiding them. It then closes the sliding menu with animation.
	 */
	public void switchContent(Fragment cContent) {
		mContent = cContent;
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, (Fragment) cContent).commit();
		menu.showContent(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the register call in onCreate, so the destroyed activity stops receiving
		// events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Clears the one-on-one manager's state for every user. Only when the user type is not
	 * customer does it read the event data as the finished JobBean and show its languages and
	 * total earnings. The dialog is built through runOnUiThread because the subscriber runs on
	 * whichever thread posted the event.
	 */
	@Subscribe
	public void handleFinishJob(OOOFinishEvent event) {
		// 处理OOO订单完成回调，在主线程弹框
		OOOManager.isNeedBack = false;
		OOOManager.shareInstance().clean();
		if (!UserCenter.userType.equals("customer")) {
			final JobBean job = (JobBean) event.data;
			runOnUiThread(new Runnable() {
				public void run() {
					OOOFinishDataBean dataBean = new OOOFinishDataBean();
					dataBean.source = job.source_lang;
					dataBean.target = job.target_lang;
					dataBean.earn_totol = job.total;
					new OOOTranslatorFinishAlertView.Builder(TranslatorMenuActivityNew.this).setMessage(dataBean)
							 .setCancelable(true).setOnClickOkListener(new AlertView.OnAlertViewBtnClickLister() {
								@Override
								public void onAlertViewBtnClick(AlertView view) {
									view.dismiss();

								}
							}).create().show();
				}
			});
		}
	}

	/**
	 * 处理miss message
	 * 
	 * @param event
	 */
	@Subscribe
	public void handleMessageEvent(final MessageEvent event) {
		// The event data must be a PrirelorTranslateItemBean, and a null payload shows nothing.
		// The dialog cannot be cancelled from outside its buttons, and only the yes button opens
		// the one-on-one page for data.job_id.
		runOnUiThread(new Runnable() {
			public void run() {
				final PrirelorTranslateItemBean data = (PrirelorTranslateItemBean) event.data;
				if (data != null) {
					new MissMessageAlertView.Builder(TranslatorMenuActivityNew.this)
							.setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
								public void onAlertViewBtnClick(AlertView view) {
									view.dismiss();
								}
							}).setOnClickYesListener(new AlertView.OnAlertViewBtnClickLister() {
								public void onAlertViewBtnClick(AlertView view) {
									view.dismiss();
									goOOOPage(data.job_id);
								}
							}).setCancelable(false).create().show();
				}
			}
		});

	}

	/**
	 * Forwards every result to both the visible page and the menu fragment, which must be
	 * BaseFragment subclasses. A resultCode of 48 also asks the visible page to reload its data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mContent != null) {
			((BaseFragment) mContent).onActivityResult(requestCode, resultCode, data);
		}
		if (menuFragment != null) {
			((BaseFragment) menuFragment).onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == RESULT_DATA_CHANGE) {
			if (mContent != null) {
				((BaseFragment) mContent).notifDataChange();
			}
		} else if (resultCode == RESULT_CANCELED && data != null) {
			data.getStringArrayListExtra("data");
		}
	}

	/**
	 * On pads, switchFragment hides the current page, shows the menu fragment and pushes that
	 * change on the back stack.
	 */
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
	 * Refreshes the visible page whenever the activity returns from being stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mContent != null) {
			((BaseFragment) mContent).reflash();
		}
	}

	/**
	 * Calls reflash on the menu fragment; the sliding menu's open listener calls it each time the
	 * menu opens.
	 */
	public void reflashLeftView() {
		((BaseFragment) menuFragment).reflash();
	}

	/**
	 * Only the back key is handled here. Web pages get it first, pads walk back through their own
	 * stack, and elsewhere a double press exits. Example: a press at 10000 ms with
	 * lastBackPressTime 0 gives 10000 > 2000, so the toast shows and 10000 is stored. A further
	 * press at 11500 gives 1500, so ExitApp runs, while a press at 13000 would show the toast
	 * again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mContent instanceof WebviewFragment) {
					((WebviewFragment) mContent).onKeyDown(keyCode, event);
					return true;
				} else if (mContent instanceof WebViewFragment) {
					((WebViewFragment) mContent).onKeyDown(keyCode, event);
					return true;
				} else {
					// On pads, any page outside these top-level ones counts as a sub-page.
					// JobsListFragment handles the key itself, and other sub-pages go back through
					// PadBackStackUtil only when the back stack holds at least one entry; with an
					// empty stack the key is still consumed.
					if (DeviceUtils.isPad() && !(mContent instanceof TranslatorMenuFragment
							|| mContent instanceof AppHelpFragment
							|| mContent instanceof AppAboutFragment || mContent instanceof AppVideoAndAricleFragment
							|| mContent instanceof SettingFragment || mContent instanceof SearchJobsFragment
							|| mContent instanceof TranslatorDasboardFragment
							|| mContent instanceof IndustryListFragment)) {
						if (mContent instanceof JobsListFragment) {
							((JobsListFragment) mContent).onKeyDown(keyCode, event);
							return true;
						}
						if (fragmentManager.getBackStackEntryCount() >= 1) {
							PadBackStackUtil.padTransGoBack(mContent.getContext(), mContent.getClass().getName());
						}
					} else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
						Toast toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
						toast.setText(getString(R.string.exitAppText));
						// toast显示需要时间,所以及时赋值
						toast.show();
						lastBackPressTime = System.currentTimeMillis();
					} else {
						ExitApp();
					}
					// Every back-key branch consumes the event, so super.onKeyDown never receives
					// the back key.
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The video player gets the back press first, and the normal back behavior runs only when
		// it does not consume the press.
		if (!JCVideoPlayer.backPress()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mContent.onPause();
	}

	/**
	 * Shows the first page again and makes it current, then toggles and closes the sliding menu
	 * and refreshes that page.
	 */
	public void swichToDefault() {
		fragmentManager.beginTransaction().show(fragments.get(0)).commit();
		mContent = fragments.get(0);
		menu.toggle();
		menu.showContent(true);
		((BaseFragment) mContent).reflash();
	}

	/**
	 * Adds all seven pages to frame_content in the hidden state, one transaction each, then shows
	 * the first and records it as mContent, so later switches only change visibility.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new SearchJobsFragment());
		fragments.add(new TranslatorDasboardFragment());
		fragments.add(new IndustryListFragment());
		fragments.add(new AppHelpFragment());
		fragments.add(new AppAboutFragment());
		fragments.add(new AppVideoAndAricleFragment());
		fragments.add(SettingFragment.newInstance("translator"));
		fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(0)).hide(fragments.get(0)).commit();
		fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(1)).hide(fragments.get(1)).commit();
		fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(2)).hide(fragments.get(2)).commit();
		fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(3)).hide(fragments.get(3)).commit();
		fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(4)).hide(fragments.get(4)).commit();
		fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(5)).hide(fragments.get(5)).commit();
		fragmentManager.beginTransaction().add(R.id.frame_content, fragments.get(6)).hide(fragments.get(6)).commit();
		fragmentManager.beginTransaction().show(fragments.get(0)).commit();
		mContent = fragments.get(0);
	}

	/**
	 * Does nothing if either fragment is null. The target page is added on its first visit and
	 * only shown afterward, so each page keeps its state. On pads the change is pushed to the back
	 * stack under the target's class name, the same name onKeyDown passes to PadBackStackUtil; on
	 * phones the sliding menu is toggled.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (from != null && to != null) {
			beforeFragment = from;
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				fragmentTransaction.hide(from).add(R.id.frame_content, to); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				fragmentTransaction.hide(from).show(to); // 隐藏当前的fragment，显示下一个
			}
			if(DeviceUtils.isPad() && !StringUtils.isEmpty(to.getClass().getName())){
				fragmentTransaction.addToBackStack(to.getClass().getName());
			}
			fragmentTransaction.commit();
			mContent = to;
			if (!DeviceUtils.isPad()){
				menu.toggle();
			}
			((BaseFragment) mContent).reflash();
			from.onPause();
			mContent.onResume();
		}
	}

	/**
	 * 检查是否有未完成的预约订单
	 */
	private void checkUnfinishedBook() {
		AppModelImpl appModelImpl = new AppModelImpl();
		appModelImpl.getUnFinishBookJob(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object data) {
				JobBean bean = (JobBean) data;
				// MyApplication.mIsShowBook is a process-wide flag set before the page starts, and
				// nothing here resets it, so later resumes in the same process skip the jump.
				if (bean != null && !MyApplication.mIsShowBook){
					MyApplication.mIsShowBook = true;
					Intent intent = new Intent();
					// More than one period means a multi-day booking. For example, three entries
					// in period_time open BookManyDaysActivity with job_type 1, while a single
					// entry or a null list opens BookInProgressActivity.
					if (bean.period_time != null && bean.period_time.size() > 1) {
						intent.setClass(TranslatorMenuActivityNew.this, BookManyDaysActivity.class);
						intent.putExtra("job_id", bean.id);
						intent.putExtra("job_type", 1);
					} else {
						intent.setClass(TranslatorMenuActivityNew.this, BookInProgressActivity.class);
						intent.putExtra("job_id", bean.id);
					}
					startActivity(intent);
				}
			}
			@Override
			public void onLoadFailed(String status) {
			}
		});
	}

	/**
	 * 处理新传入的Intent
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Push taps that reach an already running instance arrive here rather than in onCreate,
		// and get the same handling as the launching intent.
		super.onNewIntent(intent);
		handlePushIntent(intent);
	}

	/**
	 * 点击推送消息，应用内部跳转
	 * @param intent
	 */
	private void handlePushIntent(Intent intent) {
		Logger.e("startpush------dealPush");
		if (intent != null) {
			String from = intent.getStringExtra("from");
			NotificationBean notificationBean = (NotificationBean) intent.getSerializableExtra("notify_bean");
			PrirelorTranslateItemBean itemBean = intent.getParcelableExtra("trans_item_bean");
			OOOAccepteResponseBean acceptedBean = (OOOAccepteResponseBean) intent.getSerializableExtra("ooo_accept_bean");
			// Because && binds tighter than ||, the jump runs when either the from extra is
			// notification, or the notification bean's isNotif is 1. Any of the three beans passed
			// on may be null.
			if (!StringUtils.isEmpty(from) && "notification".equals(from)
					|| notificationBean != null && notificationBean.extras != null
					&& !StringUtils.isEmpty(notificationBean.extras.isNotif)
					&& "1".equals(notificationBean.extras.isNotif)) {
				PrirelorNotification.getInstance().dealAppInnerClick(notificationBean, itemBean, acceptedBean);
			}
		}
	}

	@Subscribe
	public void handleRatePrirelorEvent(RatePrirelorEvent event){
		// Once the check passes, the stored KEY_RATE_PRIRELOR flag and
		// WorkbachManager.isShowRateDialog are both set before event.data is read as a Boolean.
		// Later events are therefore ignored while either flag stays set, and an event carrying
		// false uses up that chance without showing anything.
		boolean isShowRate = LangUtils.getBooleanSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_RATE_PRIRELOR);
		if (event != null && event.data != null && !WorkbachManager.isShowRateDialog && !isShowRate){
			LangUtils.saveBooleanSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_RATE_PRIRELOR, true);
			WorkbachManager.isShowRateDialog = true;
			if ((Boolean)event.data){
				new RatePrirelorAlertView.Builder(this).setOnClickNoListener(new AlertView.OnAlertViewBtnClickLister() {
					@Override
					public void onAlertViewBtnClick(AlertView view) {
						view.dismiss();
					}
				}).setOnClickRateListener(new AlertView.OnAlertViewBtnClickLister() {
					@Override
					public void onAlertViewBtnClick(AlertView view) {
						view.dismiss();
						DeviceUtils.goGoogleStoreToRate(TranslatorMenuActivityNew.this);
					}
				}).setCancelable(false).create().show();
			}
		}
	}
}
