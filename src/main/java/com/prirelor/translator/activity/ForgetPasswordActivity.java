/*
 * Lets the user type an email address, in one of two modes chosen by the boolean intent extra
 * TYPE_THIRD_BIND_EMAIL. In the default forgot-password mode, submit sends the address through
 * ForgetPwdModelImpl.sendEmail. On success it opens SetNewPasswordActivity with the address; on
 * failure it toasts the server message. In bind mode, the address is written into
 * ThirdLoginUtils.mThirdLoginBean and the third-party login is run again with this activity as its
 * ILoginView, so showLoginSuccess or showLoginFail ends the flow. Each request shows the loading
 * dialog first, and every callback path dismisses it.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.login.UserBehaviorUtil;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.model.ForgetPwdModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.view.ILoginView;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.thirdLogin.ThirdLoginUtils;
import com.prirelor.translator.ui.view.SFUIEditText;
import com.prirelor.translator.ui.view.SFUITextView;

import org.kymjs.kjframe.utils.StringUtils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private SFUIEditText emailEdit;
    private SFUITextView submitButton;
    /**
     * Read once from the intent in initViews; it chooses the titles and hint there and the branch
     * taken in submit.
     */
    private boolean thirdBindEmail = false;
    public static final String TYPE_THIRD_BIND_EMAIL = "third_bind_email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Adds this activity to UserBehaviorUtil's list; showLoginSuccess later calls
        // removeAllUserBehavior when it closes without going to the main page.
        UserBehaviorUtil.addUserBehaviorList(this);
        initViews();
    }

    private void initViews() {
        thirdBindEmail = getIntent().getBooleanExtra(TYPE_THIRD_BIND_EMAIL, false);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        emailEdit = (SFUIEditText) findViewById(R.id.edit_forget_password_email);
        submitButton = (SFUITextView) findViewById(R.id.tv_edit_forget_password_ok);
        // The user type saved under KEY_SHOW_SWITCH only picks the hint in forgot-password mode; a
        // value other than "customer" or "translator" keeps the hint set in the layout.
        String type = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
        if (thirdBindEmail) {
            ((SFUITextView) findViewById(R.id.tv_title)).setText(getString(R.string.str_email_address));
            submitButton.setText(getString(R.string.OK));
            emailEdit.setHint(getString(R.string.Email));
        } else {
            ((SFUITextView) findViewById(R.id.tv_title)).setText(getString(R.string.str_forgot_password_title));
            submitButton.setText(getString(R.string.Next));
            if ("customer".equals(type)) {
                emailEdit.setHint(getString(R.string.Email));
            } else if ("translator".equals(type)) {
                emailEdit.setHint(getString(R.string.str_hint_text));
            }
        }
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_menu:
                finish();
                break;
            case R.id.tv_edit_forget_password_ok:
                submit();
                break;
        }
    }

    private void submit() {
        final String email = emailEdit.getText().toString();
        // An empty or whitespace-only entry only shows a toast; no request is sent and no dialog
        // is shown.
        if (StringUtils.isEmpty(email) || "".equals(email.trim())) {
            DeviceUtils.showShortToast(this, getString(R.string.emailnull));
            return;
        }
        hideInput(this);
        if (thirdBindEmail) {
            Logger.e("third-login------inputemail---email: " + email);
            ThirdLoginUtils thirdLoginUtils = new ThirdLoginUtils(this, this);
            // With no pending third-party login bean nothing happens, so no loading dialog is left
            // open.
            if (null != ThirdLoginUtils.mThirdLoginBean) {
                ThirdLoginUtils.mThirdLoginBean.email = email;
                showLoadingAlertView();
                thirdLoginUtils.thirdLoginWithApp(false);
            }
        } else {
            showLoadingAlertView();
            new ForgetPwdModelImpl().sendEmail(this, email, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    // The dialog and navigation are posted with runOnUiThread so they run on the
                    // main thread, whatever thread the model calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            Intent intent = new Intent(ForgetPasswordActivity.this, SetNewPasswordActivity.class);
                            // SetNewPasswordActivity receives the typed address, untrimmed, under
                            // the "email" key.
                            intent.putExtra("email", email);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(ForgetPasswordActivity.this, result);
                        }
                    });
                }
            });
        }
    }

    /**
     * The ILoginView getters all return null; in bind mode the address reaches ThirdLoginUtils
     * through mThirdLoginBean, set in submit.
     */
    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public void showLoginLoading() {
    }

    @Override
    public void showLoginSuccess(UserBean account) {
        dismissLoadingAlertView();
        Intent intent = new Intent(this, MessageService.class);
        startService(intent);
        // Stores "customer" under the same preference that initViews reads to choose the email
        // hint.
        LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH, "customer");
        // IntroActivity sets this flag to true from its login button and to false from its browse
        // button.
        if (MyApplication.mIsGoMainPage) {
            goCustomerMainPage();
            overridePendingTransition(0, R.anim.activity_close_from_top);
        } else {
            UserBehaviorUtil.removeAllUserBehavior();
            finish();
            overridePendingTransition(0, R.anim.activity_close_from_top);
        }
    }

    @Override
    public void showLoginFail(final String info) {
        runOnUiThread(new Runnable() {
            public void run() {
                dismissLoadingAlertView();
                DeviceUtils.showShortToast(ForgetPasswordActivity.this, info);
            }
        });
    }

    @Override
    public Context getContext() {
        return null;
    }
}
