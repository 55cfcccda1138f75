/*
 * Runs social-network login through the Umeng share SDK, then trades the result for an account in
 * this app. initAllPlatforms registers platform keys and starts the Facebook SDK. thirdLogin
 * clears any earlier authorization and, for a few platforms, checks that the client app is
 * installed before starting OAuth with authListener. On success, the platform name and the
 * returned map, as JSON, go into the static mThirdLoginBean. thirdLoginWithApp then sends that
 * bean to the customer or translator login model, according to UserCenter.userType, stores the
 * returned user in UserCenter and reports to the optional ILoginView.
 */
package com.prirelor.translator.thirdLogin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.ThirdUserInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.ThirdLoginModelImpl;
import com.prirelor.translator.mvp.view.ILoginView;
import com.prirelor.translator.usercenter.UserCenter;
import com.umeng.facebook.FacebookSdk;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class ThirdLoginUtils {
    private Activity activity;
    /**
     * Static, so the collected platform name and JSON data are shared across instances until
     * thirdLogout replaces the bean with an empty one.
     */
    public static ThirdUserInfoBean mThirdLoginBean = new ThirdUserInfoBean();
    /**
     * Null when the single-argument constructor is used, which is why every view call below is
     * guarded.
     */
    private ILoginView loginView;
    private UMShareAPI shareApi = null;
    /**
     * Set to true by onError and onCancel and reset to false only by thirdLogout; nothing in this
     * class reads it.
     */
    public static boolean isCancel = false;
    public ThirdLoginUtils(Activity activity) {
        this.activity = activity;

    }

    public ThirdLoginUtils(Activity activity, ILoginView loginView) {
        this.activity = activity;
        this.loginView = loginView;
    }


    /**
     * Must run before any thirdLogin call, because doOauthVerify relies on the keys registered
     * here; Facebook is initialized with the application context from x.app().
     */
    public synchronized static void initAllPlatforms() {

        // 微信
        PlatformConfig.setWeixin(ThirdUmConfig.UM_WX_APPID, ThirdUmConfig.UM_WX_APPSECRET);
        // QQ和Qzone appId,appkey
        PlatformConfig.setQQZone(ThirdUmConfig.UM_QQ_APPID, ThirdUmConfig.UM_QQ_APPSECRET);
        // tw
        PlatformConfig.setTwitter(ThirdUmConfig.UM_TWITTER_APPID, ThirdUmConfig.UM_TWITTER_APPSECRET);
        FacebookSdk.sdkInitialize(x.app().getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                Logger.e("ThirdLoginUtils------onInitialized");
            }
        });
    }

    /**
     * 带UI的友盟第三方登录
     *
     * @param platform
     */
    public void thirdLogin(final SHARE_MEDIA platform) {
        //已授权时先删除授权
        if (UMShareAPI.get(MyApplication.getInstance().getContext()).isAuthorize(activity, platform)) {
            // Removes an existing authorization before a new one is requested; no listener is
            // passed, so the outcome of the removal is not observed.
            UMShareAPI.get(MyApplication.getInstance().getContext()).deleteOauth(activity, platform, null);
        }
        if (platform != null && !StringUtils.isEmpty(platform.toString())) {
            // The check uses the lowercased enum name, so WEIXIN matches "weixin"; for these three
            // platforms, a missing client app shows a toast and no OAuth is started.
            if (platform.toString().toLowerCase().equals("linkedin") ||
                    "twitter".equals(platform.toString().toLowerCase()) || "weixin".equals(platform.toString().toLowerCase())) {
                if (!UMShareAPI.get(MyApplication.getInstance().getContext()).isInstall(activity, platform)) {
                    DeviceUtils.showShortToast(activity, activity.getString(R.string.str_need_install));
                } else {
                    UMShareAPI.get(MyApplication.getInstance().getContext()).doOauthVerify(activity, platform, authListener);
                }
            } else { //其他平台无需检查是否安装
                // Every other platform goes straight to OAuth without an install check.
                UMShareAPI.get(MyApplication.getInstance().getContext()).doOauthVerify(activity, platform, authListener);
            }
        }
    }

    /**
     * Receives the OAuth callbacks started by thirdLogin; only onComplete continues the login
     * chain, while error and cancel just close the loading view.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.e("ThirdLoginUtils------onStart---platform: " + platform);
            if (null != loginView) {
                loginView.showLoginLoading();
            }

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.e("ThirdLoginUtils------onComplete---platform: " + platform + "---action: " + action);
            // The platform name is stored before handleUserInfo, so the bean is complete when
            // thirdLoginWithApp sends it.
            mThirdLoginBean.platform = platform.toString();
            handleUserInfo(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            isCancel = true;
            Logger.e("ThirdLoginUtils------onError---platform: " + platform + "---action: " + action);
            // Per the log messages, action 2 means fetching user info failed and action 1 means
            // logout failed; action 0 logs nothing extra.
            if (action != 0) {
                if (2 == action) {
                    Logger.e("获取用户信息失败");
                } else if (1 == action) {
                    Logger.e("log out 失败");
                }
            }
            if (null != loginView) {
                loginView.dismisAlertLoadingView();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Logger.e("ThirdLoginUtils------onCancel---platform: " + platform + "---action： " + action);
            isCancel = true;
            if (null != loginView) {
                loginView.dismisAlertLoadingView();
            }
        }
    };

    //第三方登录授权获取信息成功
    private void handleUserInfo(Map<String, String> data) {
        if (data == null) {
            return;
        } else {
            try {
                // fastjson turns the map into one JSON object string, for example a map of uid=123
                // and name=A becomes {"uid":"123","name":"A"}, which is kept as the bean's data.
                String json = JSONObject.toJSONString(data);
                ThirdLoginUtils.mThirdLoginBean.data = json;
                Logger.e("ThirdLoginUtils------readThirdPlatformUserInfo---json: " + json);
                // false marks this as a user-started login rather than an automatic one.
                thirdLoginWithApp(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除第三方的登录信息
     */
    public void thirdLogout() {
        ThirdLoginUtils.mThirdLoginBean = null;
        // A fresh empty bean is put in place rather than leaving null, so later reads of its
        // fields do not fail.
        ThirdLoginUtils.mThirdLoginBean = new ThirdUserInfoBean();
        isCancel = false;
    }

    public void thirdLoginWithApp(final boolean isAutoLogin) {
        if (mThirdLoginBean != null) {
            ThirdLoginModelImpl loginModel = new ThirdLoginModelImpl();
            // Only the exact value "customer" takes this branch; any other userType, including
            // null, is sent to the translator login.
            if ("customer".equals(UserCenter.userType)) {
                loginModel.thirdSocialCustomerLogin(mThirdLoginBean, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        // The global logged-in flag is set before the view is notified; on failure
                        // it is left unchanged.
                        MyApplication.mIsLogin = true;
                        UserBean userBean = new UserBean();
                        CustomerBean customer = (CustomerBean) data;
                        // A customer always gets the fixed default password here, and the server
                        // token is saved to shared preferences for later requests.
                        customer.password = "prirelor123";
                        UserCenter.defaultUserCenter().setCustomer(customer);
                        LangUtils.saveStringSharedPref(activity, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN, customer.u_token);
                        userBean.user_name = customer.user_name;
                        userBean.user_email = customer.email;
                        userBean.user_id = customer.user_id;
                        userBean.image_url = customer.image_url;
                        userBean.userType = "customer";
                        userBean.password = customer.password;
                        // 登录成功后的处理逻辑
                        if (null != loginView) {
                            loginView.showLoginSuccess(userBean);
                        }
                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        if (null != loginView) {
                            loginView.showLoginFail(msg);
                        }
                    }
                });
            } else {
                // isAutoLogin is passed only on this path; the customer login call does not take
                // it.
                loginModel.thirdSocialTranslatorLogin(isAutoLogin, mThirdLoginBean, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        MyApplication.mIsLogin = true;
                        if (null != loginView) {
                            // Unlike the customer branch, the loading view is closed here before
                            // success is reported.
                            loginView.dismisAlertLoadingView();
                        }
                        UserBean userBean = new UserBean();
                        TranslatorBean translator = (TranslatorBean) data;
                        // The password kept in the bean is used when it is non-empty; otherwise
                        // the translator falls back to the same default as customers.
                        if (StringUtils.isEmpty(ThirdLoginUtils.mThirdLoginBean.password)) {
                            translator.password = "prirelor123";
                        } else {
                            translator.password = ThirdLoginUtils.mThirdLoginBean.password;
                        }

                        UserCenter.defaultUserCenter().setTranslator(translator);
                        userBean.user_name = translator.user_name;
                        userBean.user_email = translator.user_email;
                        userBean.user_id = translator.user_id;
                        userBean.image_url = translator.image_url;
                        userBean.userType = "translator";
                        userBean.password = translator.password;

                        if (null != loginView) {
                            loginView.showLoginSuccess(userBean);
                        }
                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        // A failure only forwards the message; the bean keeps its data, so the
                        // same call can be retried.
                        if (null != loginView) {
                            loginView.showLoginFail(msg);
                        }
                    }
                });
            }
        }
    }
}
