/*
 * Hosts the customer's main screen. On creation it sends device info to the server, starts a
 * message service, and then does one of two things: if it was opened from a notification with no
 * stored translator, it shows login; otherwise it builds the content and sliding-menu fragments.
 * content_frame first holds a CreateProjectFragment and the slide-out menu holds a
 * CustomerMenuFragment. switchContent and switchFragment later change what content_frame shows,
 * tracking currentFragment and beforeFragment. Default EventBus events reach the two @Subscribe
 * handlers only between onStart and onStop, and each handler forwards its work to the UI thread
 * through a runnable.
 */
package com.prirelor.translator.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.common.AppSuggestManager;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.OOOFinishEvent;
import com.prirelor.translator.fcm.MyFirbaseMessageService;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.fragment.customer.CreateProjectFragment;
import com.prirelor.translator.fragment.customer.CustomerMenuFragment;
import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.usercenter.UserCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;

import unnamed.FinishJobRunnable;
import unnamed.MessageRunnable;
import unnamed.ShowLoginRunnable;

public class CustomerMenuActivityNew extends BaseActivity{

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always gives a gap far above 2000 and shows the toast.
	 */
	private long lastBackPressTime;
	/**
	 * Set to the first content fragment by initFragments and to the newly shown fragment by
	 * switchFragment; switchContent does not change it.
	 */
	private Fragment beforeFragment;
	/**
	 * The fragment that onRestart and switchContent refresh; both cast it to BaseFragment, so
	 * every fragment stored here must extend it.
	 */
	private Fragment currentFragment;

	public Fragment getBeforeFragment() {
		return beforeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_jc_fragment_container);
		initLocalAndSendToServer();
		// With Google Play services available the FCM service is started, otherwise
		// MessageService.
		if(DeviceUtils.checkGooglePlayServicesAvailable(this)) {
			startService(new Intent(this, MyFirbaseMessageService.class));
		} else {
			startService(new Intent(this, MessageService.class));
		}

		// Runs whichever branch was taken above, so MessageService is started in every case.
		startService(new Intent(this, MessageService.class));
		UserCenter userCenter = UserCenter.defaultUserCenter(getApplicationContext());
		TranslatorBean translator = userCenter.getTranslator();
		// 是否登录通知页进入
		String isNotif = getIntent().getStringExtra("isNotif");

		// Only the exact string "1" counts as a notification entry; a null or other value takes
		// the else branch and builds the fragments directly.
		if (!StringUtils.isEmpty(isNotif) && isNotif.equals("1")) {
			if (translator == null) {
				runOnUiThread(new ShowLoginRunnable(this));
			} else {
				initFragments();
				checkVersion();
			}
		} else {
			initFragments();
			checkVersion();
		}
	}

	// Sends the device's place to the server; the language pair it suggests for that place is kept
	// for the order screens. A failure leaves the earlier suggestion.
	private void initLocalAndSendToServer() {
		new AppModelImpl().sendInfoToServer(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object object) {
				AppSuggestManager.suggestInfoBean = (AppSuggestInfoBean) object;
			}

			@Override
			public void onLoadFailed(String msg) {
			}
		});
	}

	/**
	 * currentFragment is the same instance committed to content_frame, so reflash in onRestart
	 * goes to the shown fragment.
	 */
	private void initFragments() {
		//初始化fragment
		currentFragment = new CreateProjectFragment();
		// Both transactions use commit(), which only schedules them, so the fragments attach after
		// onCreate returns.
		getSupportFragmentManager()//
		.beginTransaction()//
		.replace(R.id.content_frame, currentFragment)//
		.commit();

		// The menu wraps the content view (SLIDING_CONTENT) and opens on a swipe anywhere on
		// screen; its layout must hold ac_jc_menu_frame_container for the menu transaction below
		// to target it.
		menu = new SlidingMenu(this);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setFadeEnabled(false);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.ac_jc_menu_frame_container);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportFragmentManager()//
		.beginTransaction()//
		.replace(R.id.ac_jc_menu_frame_container, new CustomerMenuFragment())//
		.commit();
		beforeFragment = currentFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Example: last press at 0 and a press at 10000 gives dTime 10000 > 2000, so the toast
		// shows and the time is stored; a press at 11500 gives 1500, so the app exits. A gap of
		// exactly 2000 also exits because the test is strict. Back is always reported handled;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			long dTime = System.currentTimeMillis() - lastBackPressTime;
			if (dTime > 2000 ){
				Toast.makeText(this, getString(R.string.press_twice_to_leave), Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}else{
				ExitApp();
			}
		}else {
			handled = super.onKeyDown(keyCode,event);
		}

		return handled;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 获取当前fragment 然后刷新
		if(currentFragment != null) {
			((BaseFragment)currentFragment).reflash();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册事件监听订阅者
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 取消事件监听订阅者
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Replaces content_frame, closes the menu with animation and calls reflash right after commit,
	 * which only schedules the replace.
	 */
	public void switchContent(Fragment fragment) {
		currentFragment = fragment;

		getSupportFragmentManager()//
		.beginTransaction()//
		.replace(R.id.content_frame, fragment)//
		.commit();
		menu.showContent(true);
		((BaseFragment)fragment).reflash();
	}

	/**
	 * Hides the old fragment instead of replacing it, so both keep their state: the first visit
	 * adds the new one, later visits show it. If either argument is null it returns without
	 * changes. The parameter shadows the field, so only beforeFragment records the shown fragment.
	 */
	public void switchFragment(Fragment currentFragment,Fragment transaction) {
		if(currentFragment == null || transaction == null) return;
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		if(!transaction.isAdded()) {
			bt.hide(currentFragment).add(R.id.content_frame,transaction).commit();
		}else {
			bt.hide(currentFragment).show(transaction).commit();
		}
		beforeFragment = transaction;
		menu.toggle();
	}

	@Override
	public void toggle(){
		menu.toggle();
	}

	@Subscribe
	public void handleFinishJob(OOOFinishEvent event) {
		// Shared OOOManager state is reset for every user type, while the finish runnable with the
		// event's JobBean runs only when userType is not "customer"; userType must be non-null for
		// equals.
		OOOManager.isNeedBack = false;
		OOOManager.shareInstance().clean();
		// 如果是客户端就不执行
		if(!UserCenter.userType.equals("customer")){
			JobBean job = (JobBean) event.data;
			runOnUiThread(new FinishJobRunnable(this, job));}
	}

	@Subscribe
	public void handleMessageEvent(MessageEvent event) {
		// The event data must be a PrirelorTranslateItemBean or the cast throws.
		PrirelorTranslateItemBean msg = (PrirelorTranslateItemBean)event.data;
		// Subscribers without a thread mode run on the posting thread, so the UI work is posted
		// through runOnUiThread.
		runOnUiThread(new MessageRunnable(this, msg));
	}
}
