/*
 * Main screen with a ResideMenu side menu. The left menu's header shows the stored customer's
 * avatar, email and active and finalized project counts. Its items open cancelled orders, on-hold
 * orders and the wallet, while other and pay type only close the menu. tr_menu_container holds one
 * fragment, active orders on a fresh start, and showFragment replaces it when an item is picked.
 * Every touch goes through resideMenu, and back must be pressed twice within two seconds to exit.
 */
package com.prirelor.translator.activity.translator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.fragment.customer.CustomerActiveOrdersFramentNew;
import com.prirelor.translator.fragment.customer.CustomerCanceledOrderFragment;
import com.prirelor.translator.fragment.customer.CustomerHoldedOrdersFragment;
import com.prirelor.translator.fragment.customer.CustomerMyWalletFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.third.residemenu.ResideMenu;
import com.prirelor.translator.third.residemenu.ResideMenu.OnMenuListener;
import com.prirelor.translator.third.residemenu.ResideMenuItem;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.widget.RoundImageView;

import unnamed.ActiveOrdersClickListener;
import unnamed.AvatarClickListener;
import unnamed.FinalizedOrdersClickListener;
import unnamed.MenuToggleClickListener;
import unnamed.ResideMenuListener;

public class TranslatorMenuActivity extends BaseActivity implements View.OnClickListener {

	private ResideMenu resideMenu;
	private ResideMenuItem cancelledOrdersItem;
	private ResideMenuItem onHoldOrdersItem;
	private ResideMenuItem walletItem;
	private ResideMenuItem payTypeItem;
	private ResideMenuItem otherItem;
	private ImageLoader imageLoader;
	private Fragment currentFragment;
	/**
	 * Built during field initialization with this activity, before onCreate runs.
	 */
	private OnMenuListener menuListener = new ResideMenuListener(this);
	private int selectedIndex;
	private long lastBackPressTime;
	/** 登录用户的customer标识 */
	private CustomerBean customer ;


	public ResideMenu getResideMenu(){
		return resideMenu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserCenter userCenter = UserCenter.defaultUserCenter(this);
		// The customer is read before initResideMenu, which shows empty counts when it is missing.
		customer = userCenter.getCustomer();
		// The content view is set before initResideMenu, which finds main_menu_btn in it.
		setContentView(R.layout.ac_tr_main);
		selectedIndex = 0;
		initResideMenu();

		// The image loader is initialized before loadCustomerInfo calls displayImage; Universal
		// Image Loader throws if it is used before init.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);


		loadCustomerInfo();
		// Only a fresh start adds the first fragment; after recreation the fragment manager
		// restores the one tagged "fragment", and currentFragment stays null.
		if (savedInstanceState == null){
			showFragment(new CustomerActiveOrdersFramentNew());
		}
	}

	/**
	 * Static helpers let the outside listeners reach the menu and switch fragments.
	 */
	public static ResideMenu resideMenuOf(TranslatorMenuActivity instance) {
		return instance.resideMenu;
	}

	public static void showFragmentFor(TranslatorMenuActivity instance, Fragment fragment) {
		instance.showFragment(fragment);
	}

	private void loadCustomerInfo(){
		// Without a customer the header views keep their layout defaults and get no click
		// listeners.
		if(customer != null){
			RoundImageView avatarView = (RoundImageView) resideMenu.getLeftMenuView().findViewById(R.id.tr_menu_avatar);
			// The avatar address combines the customer's image_id with a fixed 100 by 100 size.
			String url = "https://images.example/thumb1.php?f=" + customer.image_id + "&width=100&height=100&nocache=2&crop=2";
			Logger.e(url);
			ImageLoader.getInstance().displayImage(url, avatarView);
			avatarView.setOnClickListener(new AvatarClickListener(this));

			TextView emailView = (TextView) resideMenu.getLeftMenuView().findViewById(R.id.tr_menu_email);
			emailView.setText(customer.user_email);

			LinearLayout activeContainer = (LinearLayout) resideMenu.getLeftMenuView().findViewById(R.id.tr_menu_active_project_container);
			activeContainer.setOnClickListener(new ActiveOrdersClickListener(this));

			LinearLayout finalizedContainer = (LinearLayout) resideMenu.getLeftMenuView().findViewById(R.id.tr_menu_finalized_project_container);
			finalizedContainer.setOnClickListener(new FinalizedOrdersClickListener(this));

			TextView activeProjectCount = (TextView) activeContainer.findViewById(R.id.tr_menu_active_project_count);
			// A null count shows as empty text rather than "null".
			activeProjectCount.setText(customer.active_project_count == null ? "" : customer.active_project_count);

			TextView finalizedProjectCount = (TextView) finalizedContainer.findViewById(R.id.tr_menu_finalized_project_count);
			finalizedProjectCount.setText(customer.finalized_project_count == null ? "" : customer.finalized_project_count);
		}
	}

	/**
	 * Clears the menu's ignored-view list before the new fragment is committed under the tag
	 * "fragment" with a fade.
	 */
	private void showFragment(Fragment fragment){
		currentFragment = fragment;
		resideMenu.clearIgnoredViewList();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.tr_menu_container, fragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
		.commit();
	}

	private void initResideMenu() {
		resideMenu = new ResideMenu(this, R.layout.scrollview_tr_main_menu, R.layout.tr_menu_project_status_list_items);
		resideMenu.setShadowVisible(false);
		resideMenu.setUse3D(false);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.6f);

		// The two order items show their counts, or empty text when the customer or the count is
		// null; the wallet, other and pay type items pass null.
		cancelledOrdersItem = new ResideMenuItem(this, R.drawable.ac_tr_main_icon_canceled_order, getString(R.string.canceled_orders),customer == null || customer.cancel_project_count == null ? "" : customer.cancel_project_count, false);
		onHoldOrdersItem = new ResideMenuItem(this, R.drawable.ac_tr_main_icon_onhold_order, getString(R.string.onhold_orders),customer == null || customer.onhlod_project_count == null ? "" : customer.onhlod_project_count, false);
		walletItem = new ResideMenuItem(this, R.drawable.ac_tr_main_icon, getString(R.string.tr_menu_sub_item_title_wallet), null, true);
		otherItem = new ResideMenuItem(this, R.drawable.ac_tr_main_icon,  getString(R.string.tr_menu_sub_item_title_other),null, true);
		payTypeItem = new ResideMenuItem(this,R.drawable.ac_tr_main_icon,"Pay Type",null,true);

		cancelledOrdersItem.setOnClickListener(this);
		onHoldOrdersItem.setOnClickListener(this);
		walletItem.setOnClickListener(this);
		otherItem.setOnClickListener(this);
		payTypeItem.setOnClickListener(this);
		resideMenu.getLeftMenuView();
		resideMenu.addMenuItem(cancelledOrdersItem, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(onHoldOrdersItem, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(walletItem, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(otherItem, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(payTypeItem, ResideMenu.DIRECTION_LEFT);

		findViewById(R.id.main_menu_btn).setOnClickListener(new MenuToggleClickListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event is routed to resideMenu, and its return value becomes the activity's.
		return resideMenu.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Items are matched by identity. Pay type and other open nothing, and the menu closes
		// after any click, including views not listed here.
		if (v == onHoldOrdersItem){
			showFragment(new CustomerHoldedOrdersFragment());

		}else if (v == cancelledOrdersItem){
			showFragment(new CustomerCanceledOrderFragment());
		}else if (v == walletItem){
			showFragment(new CustomerMyWalletFragment());
		}else if (v==payTypeItem){
		}else if (v == otherItem){}

		resideMenu.closeMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Same two-press rule as elsewhere: a gap above 2000 ms shows the toast and stores the
		// time, while a shorter gap exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long dTime = System.currentTimeMillis() - lastBackPressTime;
			if (dTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				ExitApp();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			ResideMenu menu = resideMenu;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
