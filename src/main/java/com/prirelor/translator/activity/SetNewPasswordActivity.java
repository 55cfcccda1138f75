/*
 * Completes a forgotten-password reset: the user enters the temporary password and a new one
 * twice, ForgetPwdModelImpl asks the server to change it, and on success the app signs the user
 * straight in. dismissEarnView validates and sends the request; its success callback updates the
 * locally stored account and calls loginAfterReset, which hands off to LoginPersenter. The
 * presenter reads credentials back through the ILoginView getters here and reports through
 * showLoginSuccess or showLoginFail. The customer or translator path is chosen by the role string
 * saved in shared preferences.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.login.UserBehaviorUtil;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.model.ForgetPwdModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.LoginPersenter;
import com.prirelor.translator.mvp.view.ILoginView;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.ui.view.SFUIEditText;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener, ILoginView{
	private SFUIEditText temporaryPasswordEdit;
	private SFUIEditText newPasswordEdit;
	private SFUIEditText confirmPasswordEdit;
	private SFUITextView resetButton;
	/**
	 * Comes from the email extra and serves as both the account for the reset and the login name.
	 */
	private String email = "";
	private LoginPersenter loginPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_password);
		// Registers this screen with UserBehaviorUtil; showLoginSuccess may later call
		// removeAllUserBehavior.
		UserBehaviorUtil.addUserBehaviorList(this);
		hideKeyboard();
	}
	
	/**
	 * Must run before any click, since onClick and dismissEarnView use the fields set here.
	 */
	private void hideKeyboard(){
		loginPresenter = new LoginPersenter(this);
		email = getIntent().getStringExtra("email");
		
		findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
		((SFUITextView)findViewById(R.id.tv_title)).setText(getString(R.string.str_change_your_password));
		temporaryPasswordEdit = (SFUIEditText)findViewById(R.id.edit_temporary_password);
		newPasswordEdit = (SFUIEditText)findViewById(R.id.edit_new_password);
		confirmPasswordEdit = (SFUIEditText)findViewById(R.id.edit_confirm_new_password);
		resetButton = (SFUITextView)findViewById(R.id.tv_reset_and_login_btn);
		
		resetButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_bar_left_menu://back
				finish();
				break;
			case R.id.tv_reset_and_login_btn:
				dismissEarnView();
				break;
			default:
				break;
		}
	}
	
	private void dismissEarnView(){
		final String temporaryPassword = temporaryPasswordEdit.getText().toString();
		final String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		// Checks run in order and stop at the first failure; a value of only spaces counts as
		// empty.
		if(StringUtils.isEmpty(temporaryPassword) || "".equals(temporaryPassword.trim())){
			DeviceUtils.showShortToast(this, getString(R.string.str_temporary_password_null));
			return;
		}
		if(StringUtils.isEmpty(newPassword) || "".equals(newPassword.trim())){
			DeviceUtils.showShortToast(this, getString(R.string.str_new_password_null));
			return;
		}
		if(StringUtils.isEmpty(confirmPassword) || "".equals(confirmPassword.trim())){
			DeviceUtils.showShortToast(this, getString(R.string.str_confirm_new_password_null));
			return;
		}
		// Compared without trimming, so "abc " and "abc" are rejected as different.
		if(!newPassword.equals(confirmPassword)){
			DeviceUtils.showShortToast(this, getString(R.string.str_consistent_text));
			return;
		}
		hideInput(this);
		showLoadingAlertView();
		new ForgetPwdModelImpl().resetPassword(this,
				email, temporaryPassword, newPassword, new OnLoadDataLister() {
			
			@Override
			public void onLoadSuccess(final Object data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingAlertView();
						DeviceUtils.showShortToast(SetNewPasswordActivity.this,getString(R.string.change_password_success));

						// The stored local account is updated by role: customers by the email,
						// translators by the current translator's user name, skipped when there is
						// none.
						if(LangUtils.getStringSharedPref(SetNewPasswordActivity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH).equals("customer")){
							GreenDaoUtils.updateCusAccountByEmail(email, newPassword);
						}else{
							TranslatorBean transBean = UserCenter.defaultUserCenter().getTranslator();
							if(transBean != null && !StringUtils.isEmpty(transBean.user_name))
								GreenDaoUtils.updateTransAccountByName(transBean.user_name, newPassword);
						}

						// Sign-in follows only after a successful reset.
						loginAfterReset();
					}
				});
			}
			
			@Override
			public void onLoadFailed(final String string) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dismissLoadingAlertView();
						DeviceUtils.showShortToast(SetNewPasswordActivity.this, string);
						
					}
				});
				
			}
		});
	}
	private void loginAfterReset(){
		// Any stored role other than customer takes the translator login.
		if("customer".equals(LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH))){
			loginPresenter.customerLogin();
		}else{
			loginPresenter.translatorLogin();
		}
	}

	@Override
	public String getUserName() {
		return email;
	}

	@Override
	public String getPassword() {
		// The presenter gets the new password passed through TWStringUtils.getEntryptStr, not the
		// raw text; the field is read at call time, so it must still hold the new password when
		// login runs.
		return TWStringUtils.getEntryptStr(newPasswordEdit.getText().toString());
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void showLoginLoading() {

	}

	@Override
	public void showLoginSuccess(UserBean userBean) {
		Intent userBehaviorService = new Intent(this, MessageService.class);
		startService(userBehaviorService);

		// When mIsGoMainPage is false the screen just closes after removeAllUserBehavior;
		// otherwise it opens the menu for the stored role.
		if(!MyApplication.mIsGoMainPage){
			UserBehaviorUtil.removeAllUserBehavior();
			this.finish();
		}else {
			String type = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
			Intent intent = new Intent();
			if ("customer".equals(type)) {
				LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH, "customer");
				intent.setClass(this, CustomerMenuActivity.class);
			} else {
				LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH,
						"translator");
				// The translator path also blanks the saved language choice stored under
				// KEY_UNLOGIN_SELECTED_LANG.
				LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG, "");
				intent.setClass(this, TranslatorMenuActivityNew.class);
			}
			// CLEAR_TOP with SINGLE_TOP reuses a menu activity already in the task and closes
			// those above it instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			this.finish();
		}
		
	}

	@Override
	public void showLoginFail(final String message) {
		// Posted to the UI thread so the toast shows whichever thread the presenter reports from.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DeviceUtils.showShortToast(SetNewPasswordActivity.this, message);
			}
		});
		
	}

	@Override
	public Context getContext() {
		return this;
	}
}
