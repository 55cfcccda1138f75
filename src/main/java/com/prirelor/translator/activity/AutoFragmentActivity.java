package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.event.UpdateMessageEvent;
import com.prirelor.translator.fragment.AboutPrirelorFragment;
import com.prirelor.translator.fragment.AllUserInfoFragment;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.fragment.translator.TranslatorDasboardFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.third.crop.Crop;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auto_fragment)
public class AutoFragmentActivity extends BaseActivity {
	private BaseFragment currentFragment;
	@ViewInject(R.id.tv_menu_message_count)
	private TextView messageCountView;
	@ViewInject(R.id.rl_title_menu_message)
	private RelativeLayout messageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded so that a second register call for the same subscriber does not happen. The
		// subscriber is unregistered in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		String classname = getIntent().getStringExtra("cls");
		Logger.e(classname);
		try {
			// Reflection requires a public no-arg BaseFragment subclass. If this fails,
			// currentFragment stays null and no fragment is added.
			currentFragment=(BaseFragment) Class.forName(classname).newInstance();
		} catch (Exception e){
			e.printStackTrace();
		}
		if(currentFragment!=null){
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_fragment, currentFragment);
			ft.commit();
		}
		findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		if (currentFragment instanceof MyProfileFragment){
			messageLayout.setVisibility(View.VISIBLE);
			CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
			TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
			// The customer account takes priority. The translator count is used only when no
			// customer user_id is present.
			if(customerBean != null && !StringUtils.isEmpty(customerBean.user_id)){
				MessageCenterManager.getInstance().setMsgCount(customerBean.unread_message);
			} else if(translatorBean != null && !StringUtils.isEmpty(translatorBean.user_id)){
				MessageCenterManager.getInstance().setMsgCount(translatorBean.unread_message);
			}
			setTitleText(getString(R.string.profile));
		} else if(currentFragment instanceof AboutPrirelorFragment){
			messageLayout.setVisibility(View.GONE);
			setTitleText(getString(R.string.About_Prirelor));
		}
	}

	@Subscribe
	public void handleMessageCenterNum(UpdateMessageEvent event) {
		// 101 表示消息已读事件
		if (event != null && (event.data != null) && (((Integer) event.data).intValue() == 101)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The count is read from MessageCenterManager rather than from the event, so
					// the event only signals that a refresh is needed.
					int num =MessageCenterManager.getInstance().getMsgCount();
					messageLayout.setVisibility(View.VISIBLE);
					DeviceUtils.setMessageTipCount(messageCountView,num);
					Logger.e("handleMessageCenterNum--------"+"num: "+num);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This dereferences currentFragment without a null check, so it runs only after the
		// reflective creation in onCreate succeeded.
		currentFragment.hidenTitleBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Only the dashboard fragment closes with the top-slide animation and consumes the
			// key. Other fragments finish and still pass the key to super.
			if (currentFragment != null && (currentFragment instanceof TranslatorDasboardFragment)) {
				finish();
				overridePendingTransition(0,R.anim.activity_close_from_top);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// 图片选择相关的请求码
		if ((requestCode == Crop.REQUEST_PICK || requestCode == Crop.REQUEST_CROP)
				&& currentFragment != null) {
			if (currentFragment instanceof AllUserInfoFragment) {
				AllUserInfoFragment infoFragment = (AllUserInfoFragment) currentFragment;
				infoFragment.imageonActivityResult(requestCode, resultCode, data);
			} else if (currentFragment instanceof MyProfileFragment){
				((MyProfileFragment) currentFragment).handleUserInfo();
			}

		}
	}

	@Event(R.id.rl_title_menu_message)
	private void onClickMessage(View v){
		// The checks run in order: the network is checked first, then login, and the message
		// center opens only when both pass.
		if (!DeviceUtils.isNetworkAvailable(AutoFragmentActivity.this)) {
			DeviceUtils.showShortToast(AutoFragmentActivity.this,getString(R.string.httpFaildMsg));
		} else if (!DeviceUtils.checkIsLogin(AutoFragmentActivity.this)){
			DeviceUtils.goLoginDialog(AutoFragmentActivity.this);
		} else {
			Intent intent = new Intent(AutoFragmentActivity.this, MessageCenterActivity.class);
			startActivity(intent);
		}
	}
}
