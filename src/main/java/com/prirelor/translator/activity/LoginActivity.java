/*
 * Signs a user in as a customer (by email) or as a translator (by username). The current role is
 * held in the inherited isCustomer flag and mirrored in UserCenter.userType and the
 * KEY_SHOW_SWITCH preference. initViews titles the screen for that role and prefills the last
 * saved account. dismissEarnView checks the fields and hands off to LoginPersenter, which answers
 * through showLoginLoading, showLoginSuccess and showLoginFail. Social sign-in runs through
 * ThirdLoginUtils; an unbound social account opens a bind or sign-up screen whose result resumes
 * it. After a role switch, the close, skip and back exits each flip the role once more before
 * finishing.
 */
package com.prirelor.translator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CustomerSignUpActivity;
import com.prirelor.translator.activity.translator.TranslatorSignUpActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.login.UserBehaviorUtil;
import com.prirelor.translator.mvp.bean.AccountCustomerBean;
import com.prirelor.translator.mvp.bean.AccountTranslatorBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.persenter.LoginPersenter;
import com.prirelor.translator.mvp.view.ILoginView;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.thirdLogin.ThirdLoginUtils;
import com.prirelor.translator.usercenter.UserCenter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements ILoginView {

    @ViewInject( R.id.userNameEt )
    private EditText userNameEt;
    @ViewInject( R.id.passwordEt )
    private EditText passwordEt;
    @ViewInject( R.id.iv_login_delete_name)
    private ImageView deleteNameBtn;
    @ViewInject( R.id.iv_login_delete_pwd)
    private ImageView deletePwdBtn;
    @ViewInject( R.id.iv_login_qq )
    private ImageView qqBtn;
    @ViewInject( R.id.iv_login_wechat)
    private ImageView wechatBtn;
    @ViewInject( R.id.iv_login_facebook)
    private ImageView facebookBtn;
    @ViewInject( R.id.iv_login_twitter)
    private ImageView twitterBtn;
    @ViewInject( R.id.tv_login_switch_account )
    private TextView switchAccountView;

    /**
     * Created in hideKeyboard with this activity as both the context and the login view it reports
     * to.
     */
    private ThirdLoginUtils thirdLoginUtils;

    /**
     * Reloaded from GreenDaoUtils on every initViews call; the last element of each list is the
     * account used for prefilling.
     */
    private List<AccountTranslatorBean> translatorAccounts;
    private List<AccountCustomerBean> customerAccounts;

    /**
     * Request code for the bind or sign-up screen opened on a social_unbind failure;
     * onActivityResult routes it to handleThirdLoginResult.
     */
    private static final int REQUEST_THIRD_INFO = 0x01;

    /**
     * Set when a role switch begins; restoreAccountTypeIfSwitched reads it to decide whether
     * leaving the screen flips the role.
     */
    private boolean switchingAccount = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // hideKeyboard registers the listeners first, so the password watcher is already active
        // when initViews sets the prefilled text; initViews then sets the delete icons itself
        // anyway.
        hideKeyboard();
        initViews();
    }

    private void hideKeyboard() {

        // Registers this activity with UserBehaviorUtil; removeAllUserBehavior is later called
        // when a successful login simply closes this screen.
        UserBehaviorUtil.addUserBehaviorList(this);

        thirdLoginUtils = new ThirdLoginUtils( this, this );

        // The title-bar close button leaves the same way as back and skip: undo a role switch,
        // hide the keyboard, report RESULT_CANCELED and slide out.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreAccountTypeIfSwitched();
                DeviceUtils.hideSoftMethod(LoginActivity.this);
                LoginActivity.this.setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(0, R.anim.activity_close_from_top);
            }
        });

        findViewById(R.id.btn_done).setVisibility(View.GONE);

        // Social buttons depend on locale: a Chinese locale shows QQ and WeChat, any other shows
        // Twitter; Facebook is hidden in both cases.
        if( !DeviceUtils.isZh( this ) ){
            qqBtn.setVisibility(View.GONE);
            wechatBtn.setVisibility(View.GONE);
            twitterBtn.setVisibility(View.VISIBLE);
        } else {
            qqBtn.setVisibility(View.VISIBLE);
            wechatBtn.setVisibility(View.VISIBLE);
            twitterBtn.setVisibility(View.GONE);
        }
        facebookBtn.setVisibility(View.GONE);
        /**
         * 软键盘done按钮
         */
        passwordEt.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                boolean result = false;
                // The keyboard's Done key on the password field runs the same checks and login as
                // the login button; only Done is consumed, other actions return false.
                if( actionId == EditorInfo.IME_ACTION_DONE ) {
                    dismissEarnView();
                    result = true;
                }
                return result;
            }

        } );
        passwordEt.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // The delete-password icon follows whether the password field has text; nothing
                // here ties the username delete icon to typing.
                if( !StringUtils.isEmpty( s.toString() ) ) {
                    deletePwdBtn.setVisibility(View.VISIBLE);
                } else {
                    deletePwdBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {

            }
        } );
    }

    /**
     * Runs at start and again after each role switch, resetting the title, the switch label and
     * the prefill for the current isCustomer value.
     */
    public void initViews() {
        //初始化登录页面title
        if( isCustomer ) {
            setTitleText(getString(R.string.str_signin_title, getString(R.string.Customer)));
            switchAccountView.setText(getString(R.string.str_switch_account, getString(R.string.Translator)));
            // Only the customer branch sets the email hint and email keyboard type.
            userNameEt.setHint(getString(R.string.Email));
            userNameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            setTitleText(getString(R.string.str_signin_title, getString(R.string.Translator)));
            switchAccountView.setText(getString(R.string.str_switch_account, getString(R.string.Customer)));
        }
        customerAccounts = GreenDaoUtils.selectCusAccount();
        translatorAccounts = GreenDaoUtils.selectTransAccount();
        //如果已经登录过，填入上次的账号和密码
        if( isCustomer ) {
            // Prefill happens only when the last saved account has both an identifier and a
            // password; for example, with 3 saved customer accounts the one at index 2 is used.
            // Otherwise the fields keep their text and both delete icons are hidden.
            if (customerAccounts != null && customerAccounts.size() > 0 && !StringUtils.isEmpty(customerAccounts.get(customerAccounts.size() - 1).getEmail()) && !StringUtils.isEmpty(customerAccounts.get(customerAccounts.size() - 1).getPassword())) {
                userNameEt.setText(customerAccounts.get(customerAccounts.size() - 1).getEmail());
                // Moves the cursor to the end of the filled text.
                userNameEt.setSelection(userNameEt.getText().toString().length());
                passwordEt.setText(customerAccounts.get(customerAccounts.size() - 1).getPassword());
                passwordEt.setSelection(passwordEt.getText().toString().length());
                deleteNameBtn.setVisibility(View.VISIBLE);
                deletePwdBtn.setVisibility(View.VISIBLE);
            } else {
                deleteNameBtn.setVisibility(View.GONE);
                deletePwdBtn.setVisibility(View.GONE);
            }
        } else {
            if (translatorAccounts != null && translatorAccounts.size() > 0 && !StringUtils.isEmpty(translatorAccounts.get(translatorAccounts.size() - 1).getUsername()) && !StringUtils.isEmpty(translatorAccounts.get(translatorAccounts.size() - 1).getPassword())) {
                userNameEt.setText(translatorAccounts.get(translatorAccounts.size() - 1).getUsername());
                userNameEt.setSelection(userNameEt.getText().toString().length());
                passwordEt.setText(translatorAccounts.get(translatorAccounts.size() - 1).getPassword());
                passwordEt.setSelection(passwordEt.getText().toString().length());
                deleteNameBtn.setVisibility(View.VISIBLE);
                deletePwdBtn.setVisibility(View.VISIBLE);
            } else {
                deleteNameBtn.setVisibility(View.GONE);
                deletePwdBtn.setVisibility(View.GONE);
            }
        }
    }

    @Event( R.id.btn_navigation_right )
    private void onClickSkip( View v ) {

        // Clears the shared flag that showLoginSuccess reads to choose between just closing and
        // opening a main page.
        MyApplication.mIsGoMainPage = false;

        DeviceUtils.hideSoftMethod(this);
        //切换账号功能
        restoreAccountTypeIfSwitched();

        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.activity_close_from_top);
    }

    @Event( R.id.btn_earn )
    private void onClickLoginBtn( View v ) {
        dismissEarnView();
    }

    /**
     * 忘记密码
     */
    @Event( R.id.tv_login_forgot_password )
    private void onClickForgotPassword( View v ) {
        DeviceUtils.hideSoftMethod( this );
        // Stores the current UserCenter.userType under KEY_SHOW_SWITCH before opening the
        // forgot-password screen.
        LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH, UserCenter.userType);
        Intent forgetPwdIntent = new Intent( this, ForgetPasswordActivity.class );
        startActivity( forgetPwdIntent );
    }

    /**
     * 注册
     */
    @Event( R.id.to_resigter_tv )
    private void onClickToRegister( View v ) {
        DeviceUtils.hideSoftMethod( this );
        Intent registerIntent = new Intent();
        // The sign-up screen matches the current role.
        if (isCustomer) {
            registerIntent.setClass(this, CustomerSignUpActivity.class);
        } else {
            registerIntent.setClass( this, TranslatorSignUpActivity.class );
        }
        startActivity( registerIntent );
    }

    /**
     * qq登录
     */
    @Event( R.id.iv_login_qq )
    private void onClickQQListener( View view ) {
        // Social results come back through ThirdLoginUtils and through onActivityResult, which
        // forwards every result to UMShareAPI.
        thirdLoginUtils.thirdLogin( SHARE_MEDIA.QQ );
    }

    /**
     * 微信登录
     */
    @Event( R.id.iv_login_wechat )
    private void onClickWechatListener( View view ) {
        thirdLoginUtils.thirdLogin( SHARE_MEDIA.WEIXIN );
    }

    /**
     * facebook登录
     */
    @Event( R.id.iv_login_facebook )
    private void onClickFacebookListener( View view ) {
        thirdLoginUtils.thirdLogin( SHARE_MEDIA.FACEBOOK );
    }

    /**
     * twitter登录
     */
    @Event( R.id.iv_login_twitter )
    private void onClickTwitterListener( View view ) {
        thirdLoginUtils.thirdLogin( SHARE_MEDIA.TWITTER );
    }

    /**
     * linkedin登录
     */
    @Event( R.id.iv_login_linkedin )
    private void onClickLinkinListener( View view ) {
        thirdLoginUtils.thirdLogin( SHARE_MEDIA.LINKEDIN );
    }

    /**
     * The identifier is checked before the password, and the empty-name message depends on the
     * role. The password check is made on the value returned by getPassword.
     */
    private void dismissEarnView() {
        DeviceUtils.hideSoftMethod( this );
        if( StringUtils.isEmpty( getUserName() ) ) {
            if( isCustomer ) {
                DeviceUtils.showShortToast( this, getString( R.string.emailnull ) );
            } else {
                DeviceUtils.showShortToast(this, getString(R.string.username_null));
            }
        } else if( StringUtils.isEmpty( getPassword() ) ) {
            DeviceUtils.showShortToast( this, getString( R.string.password_null ) );
        } else {
            // A new presenter is built on each attempt with this view. Its login calls take no
            // arguments, so it reads the credentials back through the ILoginView getters.
            LoginPersenter loginPersenter = new LoginPersenter( this );
            if( isCustomer ) {
                loginPersenter.customerLogin();
            } else {
                loginPersenter.translatorLogin();
            }
        }
    }

    /**
     * iloginview method
     */
    @Override
    public String getUserName() {
        // Used as the translator username; the same trimmed field text is returned by getEmail for
        // customers.
        return userNameEt.getText().toString().trim();
    }

    /**
     * iloginview method
     * with encrypt password
     */
    @Override
    public String getPassword() {
        // The trimmed password is passed through TWStringUtils.getEntryptStr, and that result, not
        // the typed text, is what the presenter receives.
        return TWStringUtils.getEntryptStr(passwordEt.getText().toString().trim());
    }

    /*
    * for customer api
    * */
    @Override
    public String getEmail() {
        return userNameEt.getText().toString().trim();
    }


    @Override
    public void showLoginLoading() {
        // Each view callback wraps its work in runOnUiThread, so the presenter may call it from
        // any thread.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                showLoadingAlertView();
            }
        }
        );
    }

    @Override
    public void showLoginSuccess( final UserBean userBean ) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                //开启service
                Intent messageService = new Intent(LoginActivity.this, MessageService.class);
                startService(messageService);
                // With a null userBean nothing is saved and the screen stays open with the loading
                // dialog dismissed.
                if (userBean != null){
                    // 保存userName
                    String userName = userNameEt.getText().toString();
                    // 保存password
                    String password = passwordEt.getText().toString();

                    // 保存用户信息
                    if (isCustomer) {
                        //客户端
                        if( !StringUtils.isEmpty( userName ) && !StringUtils.isEmpty( password ) ) {
                            AccountCustomerBean cusAccount = new AccountCustomerBean();
                            cusAccount.setEmail(userName);
                            cusAccount.setPassword(password);
                            cusAccount.setCus_imageurl(StringUtils.isEmpty(userBean.image_url) ? "" : userBean.image_url);
                            GreenDaoUtils.addCusAccount(cusAccount);
                        }

                        // Persists the role that just signed in, so KEY_SHOW_SWITCH matches it
                        // whatever was stored before.
                        LangUtils.saveStringSharedPref(LoginActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                                LangUtils.KEY_SHOW_SWITCH, "customer");
                    } else {
                        //翻译端
                        if( !StringUtils.isEmpty( userName ) && !StringUtils.isEmpty( password ) ) {
                            AccountTranslatorBean transAccount = new AccountTranslatorBean();
                            transAccount.setUsername(userName);
                            transAccount.setPassword(password);
                            transAccount.setTrans_imageurl(StringUtils.isEmpty(userBean.image_url) ? "" : userBean.image_url);
                            GreenDaoUtils.addTransAccount(transAccount);
                        }

                        LangUtils.saveStringSharedPref(LoginActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                                LangUtils.KEY_SHOW_SWITCH, "translator");
                        // 对于刚在没有登陆前，选择的翻译语言置空
                        LangUtils.saveStringSharedPref(LoginActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                                LangUtils.KEY_UNLOGIN_SELECTED_LANG, "");
                    }

                    // When mIsGoMainPage is false the screen just closes. It is set to true here
                    // only by a role switch, and in that case the main page for the new role
                    // opens.
                    if (!MyApplication.mIsGoMainPage){
                        UserBehaviorUtil.removeAllUserBehavior();
                        finish();
                        overridePendingTransition( 0, R.anim.activity_close_from_top );
                    } else {
                        if (isCustomer) {
                            //跳转到首页
                            goCustomerMainPage();
                        } else {
                            //跳转至translator首页
                            goTranslatorMainPage();
                        }
                        overridePendingTransition(0, R.anim.activity_close_from_top);
                    }

                }

            }
        }
        );
    }

    @Override
    public void showLoginFail( final String msg ) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();

                if (!StringUtils.isEmpty(msg)){
                    // The exact text "social_unbind" opens a bind screen instead of a toast.
                    // Customers get ForgetPasswordActivity with third_bind_email, translators get
                    // TranslatorSignUpActivity with request_info, and the answer comes back under
                    // REQUEST_THIRD_INFO.
                    if (msg.equals("social_unbind")){

                        Intent intent = new Intent();
                        if (isCustomer) {
                            intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                            intent.putExtra("third_bind_email", true);
                        } else {
                            intent.setClass(LoginActivity.this, TranslatorSignUpActivity.class);
                            intent.putExtra("request_info", true);
                        }

                        startActivityForResult(intent, REQUEST_THIRD_INFO);
                        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                    } else {
                        // Other failures clear the email held in the shared
                        // ThirdLoginUtils.mThirdLoginBean before showing the message; an empty
                        // message shows nothing.
                        if (thirdLoginUtils != null){
                            if (ThirdLoginUtils.mThirdLoginBean != null){
                                ThirdLoginUtils.mThirdLoginBean.email = "";
                            }
                        }
                        DeviceUtils.showShortToast(LoginActivity.this, msg);
                    }
                }
            }
        } );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        switch (requestCode){
            case REQUEST_THIRD_INFO:

                handleThirdLoginResult(data);
                break;
        }

        // After any result the loading dialog is shown unless ThirdLoginUtils.isCancel is set.
        // Every result is then passed to UMShareAPI so the social SDK receives its own callbacks.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if( !ThirdLoginUtils.isCancel ) {
                    showLoadingAlertView();
                }
            }
        } );
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data );
    }

    private void handleThirdLoginResult(Intent data){
        if (data != null){
            // Only a result carrying translator_third_info set to true resumes the social login
            // through thirdLoginWithApp(true); a null intent or a false flag does nothing.
            boolean b = data.getBooleanExtra("translator_third_info", false);
            if (b){
                //弹出加载动画
                if (thirdLoginUtils != null){
                    showLoadingAlertView();
                    thirdLoginUtils.thirdLoginWithApp(true);
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 用户名删除
     */
    @Event( R.id.iv_login_delete_name)
    private void onClickDeleteName(View view){
        userNameEt.setText("");
    }

    /**
     * 密码删除
     */
    @Event( R.id.iv_login_delete_pwd)
    private void onClickDeletePwd(View view){
        passwordEt.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves exactly like the close and skip buttons and is consumed; every other
        // key goes to the default handling.
        boolean isConsume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //监控/拦截/屏蔽返回键
                //切换账号功能
                restoreAccountTypeIfSwitched();
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(0, R.anim.activity_close_from_top);
                isConsume = true;
                break;
            default:
                isConsume = super.onKeyDown(keyCode, event);
                break;
        }
        return isConsume;
    }

    /**
     * 切换登录方式 client<->translator
     */
    @Event( R.id.tv_login_switch_account)
    private void onClickSwitchAccount(View view){
        // The flag is set at once, but the role only flips after a 1000 ms delay under the loading
        // dialog. For example, from customer it sets userType and the preference to "translator",
        // makes isCustomer false and redraws the translator form.
        switchingAccount = true;
        DeviceUtils.hideSoftMethod(this);
        showLoadingAlertView();
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // Set to true so that a login made after switching opens the new role's
                        // main page instead of just closing.
                        MyApplication.mIsGoMainPage = true;
                        DeviceUtils.hideSoftMethod(LoginActivity.this);
                        if (isCustomer) {
                            UserCenter.userType = "translator";
                            LangUtils.saveStringSharedPref(LoginActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                                    LangUtils.KEY_SHOW_SWITCH, "translator");
                        } else {
                            UserCenter.userType = "customer";
                            LangUtils.saveStringSharedPref(LoginActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                                    LangUtils.KEY_SHOW_SWITCH, "customer");
                        }
                        isCustomer = !isCustomer;
                        initViews();
                    }
                } );
            }
        }, 1000);
    }

    /**
     * Flips isCustomer once and stores the resulting role in both UserCenter.userType and the
     * preference. For example, after switching from customer to translator, pressing back sets
     * both back to "customer".
     */
    private void restoreAccountTypeIfSwitched() {
        if (switchingAccount) {
            isCustomer = !isCustomer;
            if (isCustomer) {
                UserCenter.userType = "customer";
                LangUtils.saveStringSharedPref(LoginActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                        LangUtils.KEY_SHOW_SWITCH, "customer");
            } else {
                UserCenter.userType = "translator";
                LangUtils.saveStringSharedPref(LoginActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                        LangUtils.KEY_SHOW_SWITCH, "translator");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any loading dialog still showing and releases the UMShareAPI instance tied to
        // this activity.
        dismissLoadingAlertView();
        UMShareAPI.get(this).release();
    }
}
