/*
 * Runs the translator's main screen: a ResideMenu slide-out left menu holding three job entries
 * and a profile panel, plus a fragment container whose content changeFragment swaps. onCreate
 * starts a push service, then either posts an auto-login (notification launch with no stored
 * translator) or builds the layout, menu, image loader and profile panel and picks the first
 * fragment from the "showIndex" extra. Menu clicks, activity results and reloadUI all pass through
 * changeFragment, which records currentFragment so onResume can call reflash on it. The static
 * isNeedReflash flag, consumed in onResume, triggers a profile reload with a fresh login, and the
 * static accessors hand private members to objects built with this activity.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivityNew;
import com.prirelor.translator.api.UserApiImpl;
import com.prirelor.translator.api.VersionApiImpl;
import com.prirelor.translator.common.DensityUtil;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.UIUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.fcm.MyFirbaseMessageService;
import com.prirelor.translator.fragment.ActiveJobsFrament;
import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.fragment.CompleteJobsFrament;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.fragment.translator.TranslatorInfoFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.persenter.TranslatorMainPersenter;
import com.prirelor.translator.mvp.view.ITranslatorMainView;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.third.residemenu.ResideMenu;
import com.prirelor.translator.third.residemenu.ResideMenuItem;
import com.prirelor.translator.ui.view.KBNiceSwitch;
import com.prirelor.translator.usercenter.UserCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

import unnamed.MessageEventRunnable;
import unnamed.LoginResponseCallback;
import unnamed.RightViewRefreshRunnable;
import unnamed.AutoLoginRunnable;
import unnamed.AvatarClickListener3;
import unnamed.NavSwitchChangeListener;
import unnamed.LeftMenuRowClickListener;
import unnamed.RatingBarTouchListener;
import unnamed.MenuToggleClickListener2;
import unnamed.MenuTextClickListener;
import unnamed.ResideMenuListener2;

public class MenuActivity extends BaseActivity implements View.OnClickListener, ITranslatorMainView {

	/**
	 * Values of the "showIndex" extra read in onCreate: "active" opens active jobs, "finalized"
	 * opens completed jobs, and "search" or a missing extra opens the check-jobs page; any other
	 * non-empty value matches no branch, so no fragment is added.
	 */
	public interface ShowFragmentIndex {
		String INDEX_ACTIVE_JOBS = "active";
		String INDEX_FINALIZED_JOBS = "finalized";
		String INDEX_SEARCH_JOBS = "search";
	}

	/**
	 * Stays null when onCreate took the auto-login branch, which is why dispatchTouchEvent and
	 * onResume test it before use.
	 */
	private ResideMenu resideMenu;
	private MenuActivity self;
	private RoundImageView avatarView;
	public TextView rightMenuBtn;
	private TextView nameView;
	private TextView jobCountView;
	private TextView walletView;
	private ImageLoader imageLoader;
	private TranslatorBean translator;
	private ResideMenuItem activeJobsItem;
	private ResideMenuItem checkJobsItem;
	private ResideMenuItem completedJobsItem;
	private int currentIndex;
	/**
	 * Last fragment given to changeFragment; onResume calls reflash on it and onActivityResult
	 * forwards results to it.
	 */
	private BaseFragment currentFragment;
	private TranslatorInfoFragment infoFragment;
	/**
	 * Cached instances reused by onClick and onActivityResult; onCreate and reloadUI create fresh
	 * fragments without storing them here, so a later menu click builds another instance.
	 */
	private ActiveJobsFrament activeJobsFragment;
	private CompleteJobsFrament completedJobsFragment;
	private CheckJobsFragment checkJobsFragment;
	private VersionApiImpl versionApi;
	/**
	 * Static, so one flag is shared by every MenuActivity instance; onResume reads it and clears
	 * it after refreshing.
	 */
	public static boolean isNeedReflash = false;
	/**
	 * Time in milliseconds that opened the current double-press window; starts at 0, so the first
	 * back press always opens a window instead of exiting.
	 */
	private long lastBackPressTime;
	private TranslatorMainPersenter presenter;

	/**
	 * These static helpers read or write private members for any code holding a MenuActivity
	 * reference, such as the listener and runnable objects constructed with this activity.
	 */
	public static TranslatorInfoFragment getInfoFragment(MenuActivity activity) {
		return activity.infoFragment;
	}

	public static TranslatorInfoFragment setInfoFragment(MenuActivity activity, TranslatorInfoFragment fragment) {
		activity.infoFragment = fragment;
		return fragment;
	}

	public static TranslatorBean setTranslator(MenuActivity activity, TranslatorBean translator) {
		activity.translator = translator;
		return translator;
	}

	public static ResideMenu getMenu(MenuActivity activity) {
		return activity.resideMenu;
	}

	public static TranslatorMainPersenter getPresenter(MenuActivity activity) {
		return activity.presenter;
	}

	public static TranslatorBean getTranslator(MenuActivity activity) {
		return activity.translator;
	}

	public static void callApiError(MenuActivity activity) {
		activity.apiCallError();
	}

	public static TextView getNameView(MenuActivity activity) {
		return activity.nameView;
	}

	public static TextView getJobCountView(MenuActivity activity) {
		return activity.jobCountView;
	}

	public static TextView getWalletView(MenuActivity activity) {
		return activity.walletView;
	}

	public static ResideMenuItem getActiveJobsItem(MenuActivity activity) {
		return activity.activeJobsItem;
	}

	public static ResideMenuItem getCompletedJobsItem(MenuActivity activity) {
		return activity.completedJobsItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the branch below, so getPresenter returns a presenter even on the
		// auto-login path.
		presenter = new TranslatorMainPersenter(this);

		cleanActivityExtThis();

		// start the push service that fits the device
		if (DeviceUtils.checkGooglePlayServicesAvailable(MenuActivity.this)) {
			Intent msgIntent = new Intent(this, MyFirbaseMessageService.class);
			startService(msgIntent);
		} else {
			Intent msgIntent = new Intent(this, MessageService.class);
			startService(msgIntent);
		}

		// Read only to decide whether a notification launch must log in first; the normal path
		// reads the translator again below.
		final TranslatorBean userInfo = UserCenter.defaultUserCenter(
				getApplicationContext()).getTranslator();

		// opened from a notification while no translator is logged in
		if ((!StringUtils.isEmpty(getIntent().getStringExtra("isNotif")))
				&& getIntent().getStringExtra("isNotif").equals("1") && (null == userInfo)) {
			
			// Reached only when "isNotif" is exactly "1" and no translator is stored; the isEmpty
			// test keeps equals from running on null. On this path no layout, menu or profile
			// views are built, so those fields stay null.
			MenuActivity.this.runOnUiThread(new AutoLoginRunnable(this));
			
		} else {
			// if user has logged in ,get the user center info
			translator = UserCenter.defaultUserCenter().getTranslator();

			versionApi = new VersionApiImpl();

			// The layout must be set before setupMenu, which looks up order_left_btn in it and
			// attaches the ResideMenu to this activity.
			setContentView(R.layout.activity_main);
			currentIndex = 0;
			self = this;

			setupMenu();

			// The loader is initialised before initRightViews, which immediately calls
			// displayImage for the avatar.
			ImageLoaderConfiguration configurationload = new ImageLoaderConfiguration.Builder(
					this).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configurationload);
			// Depends on setupMenu having run, since every profile view is found through
			// resideMenu.getLeftMenuView().
			initRightViews();

			// page to show, passed in the intent
			String fragment = getIntent().getStringExtra("showIndex");
			if (!StringUtils.isEmpty(fragment)) {
				Logger.e(fragment);
			}

			// Trace: "active" opens a new ActiveJobsFrament, "finalized" a new
			// CompleteJobsFrament, and "search" or null falls to the else branch and opens
			// CheckJobsFragment.
			if (!StringUtils.isEmpty(fragment) && !fragment.equals(ShowFragmentIndex.INDEX_SEARCH_JOBS)) {
				if (fragment.equals(ShowFragmentIndex.INDEX_ACTIVE_JOBS)) {
					changeFragment(new ActiveJobsFrament());
				} else if (fragment.equals(ShowFragmentIndex.INDEX_FINALIZED_JOBS)) {
					changeFragment(new CompleteJobsFrament());
				}
			} else {
				changeFragment(new CheckJobsFragment());
			}
		}
	}

	/**
	 * Builds the menu with shadow, no 3D, scale 0.5 and right swipe disabled, then adds three left
	 * items whose counts come from the translator, or an empty string when none is stored.
	 */
	private void setupMenu() {

		resideMenu = new ResideMenu(this);
		resideMenu.setShadowVisible(true);
		resideMenu.setUse3D(false);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.5f);
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

		// create menu items;
		checkJobsItem = new ResideMenuItem(this,
				R.drawable.menu_save_new_normal,
				getString(R.string.check_job_text), null, true);
		activeJobsItem = new ResideMenuItem(this,
				R.drawable.icon_activejobs_green, getString(R.string.profile_active_jobs),
				translator != null ? translator.active_job_count : "", false);
		completedJobsItem = new ResideMenuItem(this,
				R.drawable.icon_completed_green, getString(R.string.profile_completed_job),
				translator != null ? translator.completed_job_count : "", false);

		// All three items share this activity's onClick, which tells them apart by reference.
		activeJobsItem.setOnClickListener(this);
		checkJobsItem.setOnClickListener(this);
		completedJobsItem.setOnClickListener(this);

		resideMenu.getLeftMenuView();
		resideMenu.addMenuItem(checkJobsItem, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(activeJobsItem, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(completedJobsItem, ResideMenu.DIRECTION_LEFT);

		findViewById(R.id.order_left_btn).setOnClickListener(new MenuToggleClickListener2(this));

		// tv_set sits in the menu's left view, not in the activity layout, so it is looked up
		// there.
		TextView setBtn = (TextView) resideMenu.getLeftMenuView()
				.findViewById(R.id.tv_set);
		setBtn.setOnClickListener(new MenuTextClickListener(this));
	}

	/**
	 * Every touch goes through ResideMenu, and its return value is returned as is. When no menu
	 * was built, the activity's own dispatch handles the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (null == resideMenu) {
			return super.dispatchTouchEvent(ev);
		}
		return resideMenu.dispatchTouchEvent(ev);
	}

	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so setupMenu never
	 * passes a null listener.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenuListener2(this);

	@Override
	public void onClick(View v) {
		// Each job fragment is created lazily on first click and reused afterwards; the menu
		// closes after any click, even one matching no item.
		if (v == activeJobsItem) {
			if (null == activeJobsFragment) {
				activeJobsFragment = new ActiveJobsFrament();
			}
			changeFragment(activeJobsFragment);
		} else if (v == checkJobsItem) {
			if (null == checkJobsFragment) {
				checkJobsFragment = new CheckJobsFragment();
			}
			changeFragment(checkJobsFragment);
		} else if (v == completedJobsItem) {
			if (null == completedJobsFragment) {
				completedJobsFragment = new CompleteJobsFrament();
			}
			changeFragment(completedJobsFragment);
		}
		resideMenu.closeMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Trace: a press at 10000 ms stores 10000; a second at 11500 ms differs by 1500, at most
		// 2000, so ExitApp runs; a second at 12500 ms opens a new window instead. Back is always
		// consumed, so the default back handling never runs.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exit only when back is pressed twice within two seconds
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				lastBackPressTime = System.currentTimeMillis();
			} else {
				ExitApp();
			}
			return true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Exceptions from closing the menu or refreshing the panel are printed and swallowed, so
		// the fragment refresh below still runs.
		try {
			if (null != resideMenu && resideMenu.isOpened()) {
				resideMenu.closeMenu();
			}
			if (isNeedReflash) {
				// The flag is cleared only after reflashRightView returns; if that call throws,
				// the flag stays set and the next resume tries again.
				reflashRightView(true);
				isNeedReflash = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != currentFragment) {
			currentFragment.reflash();
		}
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/*
	 * 更新右边的数据
	 */
	public void reflashRightView(boolean needReLogin) {
		// Reloads the translator from UserCenter, optionally logs in again with its stored user
		// name and password, then reloads the avatar and posts the text refresh to the UI thread;
		// nothing is refreshed when no translator is stored.
		translator = UserCenter.defaultUserCenter(MenuActivity.this)
				.getTranslator();

		if (needReLogin && null != translator) {
			UserApiImpl userApi = new UserApiImpl();
			userApi.login(translator.user_name, translator.password, new LoginResponseCallback(this));
		}

		if (null != translator) {
			imageLoader.displayImage(translator.image_url, avatarView);
			MenuActivity.this.runOnUiThread(new RightViewRefreshRunnable(this));
		}
	}

	private void initRightViews() {
		// This local translator shadows the field; every profile view and listener is bound only
		// when one is stored, otherwise those fields stay null and no version check runs.
		TranslatorBean translator = UserCenter.defaultUserCenter(this)
				.getTranslator();
		if (null != translator) {
			avatarView = (RoundImageView) resideMenu.getLeftMenuView()
					.findViewById(R.id.menu_avatar_iv);
			imageLoader.displayImage(translator.image_url, avatarView);
			avatarView.setOnClickListener(new AvatarClickListener3(this));
			rightMenuBtn = (TextView) findViewById(R.id.tv_menu_show);

			nameView = (TextView) resideMenu.getLeftMenuView().findViewById(
					R.id.menu_name_tv);
			// Shows the real name, falling back to the user name when the real name is empty.
			nameView.setText(StringUtils.isEmpty(translator.user_real_name) ? translator.user_name
					: translator.user_real_name);
			jobCountView = (TextView) resideMenu.getLeftMenuView().findViewById(
					R.id.menu_count_number_tv);
			// A null or empty word count is shown as "0".
			if (null != translator && null != translator.al_word_count
					&& !translator.al_word_count.isEmpty()) {
				jobCountView.setText(translator.al_word_count);
			} else {
				jobCountView.setText("0");
			}

			walletView = (TextView) resideMenu.getLeftMenuView().findViewById(
					R.id.menu_money_number_tv);
			// Prefixes the stored amount with "$", e.g. "12.5" shows "$12.5"; a null amount shows
			// "$0".
			if (null != translator && null != translator.my_wallet) {
				walletView.setText("$" + translator.my_wallet);
			} else {

				walletView.setText("$0");
			}

			final KBNiceSwitch kbsw = (KBNiceSwitch) resideMenu
					.getLeftMenuView().findViewById(R.id.menu_kbsw);
			kbsw.setOnChangeLister(new NavSwitchChangeListener(this));
			// On devices with a navigation bar the switch's bottom margin becomes 60 dp, converted
			// to pixels, keeping its other margins.
			if (UIUtils.checkDeviceHasNavigationBar(this)) {
				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) kbsw
						.getLayoutParams();
				rllp.setMargins(rllp.leftMargin, rllp.topMargin,
						rllp.rightMargin, DensityUtil.dip2px(this, 60));
				kbsw.setLayoutParams(rllp);
			}

			LinearLayout leftlins = (LinearLayout) resideMenu.getLeftMenuView()
					.findViewById(R.id.menu_left_lins);
			leftlins.setOnClickListener(new LeftMenuRowClickListener(this));

			RatingBar ratingBar = (RatingBar) resideMenu.getLeftMenuView()
					.findViewById(R.id.menu_ratingBar);
			if (null != translator && null != translator.star_rate) {
				// star_rate is a string parsed by Float.valueOf, e.g. "4.5" gives 4.5 stars; a
				// non-numeric value throws NumberFormatException.
				ratingBar.setRating(Float.valueOf(translator.star_rate));
			} else {
				ratingBar.setRating(Float.valueOf(0));
			}

			ratingBar.setOnTouchListener(new RatingBarTouchListener(this));

			checkVersion();
		}
	}

	@Override
	public void finishChangeUser(CustomerBean customer) {
		dismisAlertLoadingView();
		UserCenter.defaultUserCenter(this).setCustomer(customer);
		startActivity(new Intent(this, CustomerMenuActivityNew.class));
		finish();
	}

	public void changeFragment(Fragment fragment) {
		// The cast throws ClassCastException for any fragment that does not extend BaseFragment.
		currentFragment = (BaseFragment) fragment;
		resideMenu.clearIgnoredViewList();
		// replace removes whatever sits in the container; commitAllowingStateLoss lets the swap
		// commit even after the state has been saved, at the cost of losing it on restore.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commitAllowingStateLoss();
	}

	/*
	 * Get current version
	 */
	@Override
	public String getVersion() {
		// Returns the installed versionName, or null when the package lookup fails.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 shows active jobs and 12 shows completed jobs; other codes keep the
		// current page. Because the switch happens first, the forwarded result reaches the newly
		// selected fragment.
		if (resultCode == 10) {
			if (null == activeJobsFragment) {
				activeJobsFragment = new ActiveJobsFrament();
			}
			changeFragment(activeJobsFragment);
		} else if (resultCode == 12) {
			if (null == completedJobsFragment) {
				completedJobsFragment = new CompleteJobsFrament();
			}
			changeFragment(completedJobsFragment);
		}

		// When data is null neither the current fragment nor the superclass sees the result.
		if (null != data) {
			if (currentFragment != null) {
				currentFragment.onActivityResult(requestCode, resultCode,
						data);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showFalidMsg(String error_message) {
		// Hides the loading view before showing the error text.
		dismisAlertLoadingView();
		showText(error_message);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * event.data must be a PrirelorTranslateItemBean, or the cast throws ClassCastException. The
	 * work is posted to the UI thread because a default-mode subscriber runs on whichever thread
	 * posted the event.
	 */
	@Subscribe
	public void handleMessageEvent(MessageEvent event) {
		final PrirelorTranslateItemBean successBean = (PrirelorTranslateItemBean) event.data;

		MenuActivity.this.runOnUiThread(new MessageEventRunnable(this, successBean));
	}

	@Override
	protected void registerEventBus() {
		// Registering with the default bus is what lets handleMessageEvent receive MessageEvent
		// posts; the matching unregister below stops delivery.
		super.registerEventBus();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void unregisterEventBus() {
		super.unregisterEventBus();
		EventBus.getDefault().unregister(this);
	}

	public void reloadUI() {
		// Recreates a fresh fragment of the current page's type; when currentFragment is null or
		// another type nothing is replaced. The cached fragment fields are not updated.
		resideMenu.clearIgnoredViewList();
		if (currentFragment instanceof ActiveJobsFrament) {
			changeFragment(new ActiveJobsFrament());
		} else if (currentFragment instanceof CheckJobsFragment) {
			changeFragment(new CheckJobsFragment());
		} else if (currentFragment instanceof CompleteJobsFrament) {
			currentFragment = new CompleteJobsFrament();
			changeFragment(new CompleteJobsFrament());
		}
	}
}
