/*
 * Splash screen that decides at start-up whether the user goes to the intro page or to the main
 * screen through PrirelorNotification.startMain. It reads two preferences under
 * TYPE_PRIRELOR_USER: whether the intro has already been started, and the saved account type
 * ("translator" or "customer"). A logged-in user with a saved type and a stored password is logged
 * in again in the background. Success refreshes the UserCenter copy and sets
 * MyApplication.mIsLogin; failure still opens the main screen, but with mIsLogin false.
 */
package com.prirelor.translator.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.api.UserApiImpl;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.BaseModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.push.utils.PrirelorNotification;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class SpashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Lay the splash screen out behind the system bars
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);


        setContentView(R.layout.activity_spash);

        // Clears the application's exit flag on every start; onKeyDown sets it back to true when
        // back leaves from this screen.
        MyApplication.getInstance().setExit(false);
    }

    @Override
    protected void initData() {
        boolean isAlreadyStartIntro = LangUtils.getBooleanSharedPref(this,
                LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ALREADY_START);
        String type = LangUtils.getStringSharedPref(this,
                LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
        Logger.e("SpashActivity---------loginStatus: "+DeviceUtils.checkIsLogin(this)
                +"-----isAlreadyOpen: "+isAlreadyStartIntro+"-----type: "+type);
        // Not logged in: a first launch goes to the intro, while a returning user with a saved
        // type goes straight to the main screen without any login call.
        if (!DeviceUtils.checkIsLogin(this)) {
            if (!isAlreadyStartIntro) {
                DeviceUtils.goIntroPage(this);
            } else {
                //use last login type;
                if (!StringUtils.isEmpty(type)) {
                    // The saved type is copied into UserCenter.userType before the main screen
                    // starts.
                    UserCenter.userType = type;
                    PrirelorNotification.getInstance().startMain(getIntent());
                } else {
                    DeviceUtils.goIntroPage(this);
                }
            }
        } else {
            // Both stored accounts are read up front, and the saved type then decides which one,
            // if either, is used.
            final TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();
            final CustomerBean customer = UserCenter.defaultUserCenter(x.app()).getCustomer();
            // If the user is logged in but no account type is saved, the user goes to the intro
            // page.
            if (!StringUtils.isEmpty(type)){
                // A translator re-login needs a stored translator with a non-empty password; with
                // type "translator" but no stored password, control falls to the last else and the
                // user goes to the intro page.
                if ("translator".equals(type)
                        && null != translator && !StringUtils.isEmpty(translator.password)) {
                    api = new UserApiImpl();
                    new TranslatorModelImpl().login(translator.user_name, translator.password, new BaseModelImpl.OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object t) {
                            MyApplication.mIsLogin = true;
                            TranslatorBean bean = (TranslatorBean) t;
                            // The server's bean replaces the stored one, but it has no password of
                            // its own, so the stored password is copied in; the next splash can
                            // then log in again.
                            bean.password = translator.password;
                            UserCenter.defaultUserCenter(SpashActivity.this).setTranslator(bean);
                            // The type is saved again so that it matches the account just logged
                            // in.
                            LangUtils.saveStringSharedPref(SpashActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                                    LangUtils.KEY_SHOW_SWITCH, "translator");
                            PrirelorNotification.getInstance().startMain(getIntent());
                        }

                        @Override
                        public void onLoadFaild(String error) {
                            // A failed login does not block start-up; the main screen opens in
                            // logged-out state.
                            MyApplication.mIsLogin = false;
                            PrirelorNotification.getInstance().startMain(getIntent());
                        }
                    });
                } else if ("customer".equals(type) && null != customer
                        && !StringUtils.isEmpty(customer.password)) {
                    // Customers log in with their email address, while translators use user_name.
                    new CustomerModelImpl().login(customer.email, customer.password, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object t) {
                            MyApplication.mIsLogin = true;
                            CustomerBean bean = (CustomerBean) t;
                            bean.password = customer.password;
                            UserCenter.defaultUserCenter(SpashActivity.this).setCustomer(bean);
                            LangUtils.saveStringSharedPref(SpashActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                                    LangUtils.KEY_SHOW_SWITCH, "customer");
                            PrirelorNotification.getInstance().startMain(getIntent());
                        }

                        @Override
                        public void onLoadFailed(String error) {
                            MyApplication.mIsLogin = false;
                            PrirelorNotification.getInstance().startMain(getIntent());
                        }
                    });
                } else {
                    // Reached for any other type, or when the matching account or its password is
                    // missing.
                    MyApplication.mIsLogin = false;
                    Logger.e("SpashActivity---------loginType: "+LangUtils.getStringSharedPref(this,
                            LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH));
                    DeviceUtils.goIntroPage(this);
                }
            } else {
                DeviceUtils.goIntroPage(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs ExitApp, marks the app as exiting and closes the splash. The method
            // returns false for every key, back included, and never calls the superclass.
            ExitApp();
            MyApplication.getInstance().setExit(true);
            finish();
        }
        return false;

    }

}
