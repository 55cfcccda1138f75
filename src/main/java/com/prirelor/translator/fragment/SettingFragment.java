/*
 * Settings screen shared by customer and translator users. It shows sound, notification and
 * show-translator toggles, first from the cached values in AppSettingManager and then from the
 * server response, each time the fragment resumes or becomes visible again. Row click handlers
 * check login first, then open a full Activity on phones or swap a fragment into the host menu
 * activity on tablets. Each toggle click flips a local flag and asks the presenter to save;
 * saveCustomerSettings stores the returned switch and broadcasts it. Logout clears session and
 * preference state, stops MessageService and returns to the intro screen.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.ChangePasswordActivity;
import com.prirelor.translator.activity.IndustryActivity;
import com.prirelor.translator.activity.IntroActivity;
import com.prirelor.translator.activity.SetLanguagesActivity;
import com.prirelor.translator.activity.TermWikiProActivity;
import com.prirelor.translator.activity.TermWikiProLoginActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CreditCardListActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.PaymentListActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.event.SettingsEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppSettingBean;
import com.prirelor.translator.mvp.bean.AppSettingManager;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TermBindProInfoBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TermWikiProModelImpl;
import com.prirelor.translator.mvp.persenter.SettingPersenter;
import com.prirelor.translator.mvp.view.ISettingView;
import com.prirelor.translator.pad.ChangePasswordFragment;
import com.prirelor.translator.pad.activity.IntroPrirelorActivity;
import com.prirelor.translator.pad.customer.CreditCardListFragment;
import com.prirelor.translator.pad.customer.PaymentListFragment;
import com.prirelor.translator.pad.customer.TermWikiProFragment;
import com.prirelor.translator.pad.customer.TermWikiProLoginFragment;
import com.prirelor.translator.pad.translator.IndustryFragment;
import com.prirelor.translator.pad.translator.SetLanguagesFragment;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.thirdLogin.ThirdLoginUtils;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_set_layout)
public class SettingFragment extends BaseFragment implements ISettingView {

    /**
     * Local mirrors of the three toggle buttons, reported to the presenter through the
     * ISettingView getters. The initial true values are overwritten by dismissEarnDialog in
     * onResume, before any click can read them.
     */
    private boolean soundEnabled = true;
    private boolean notifEnabled = true;
    private boolean showTranslatorEnabled = true;

    @ViewInject(R.id.tv_payment_type)
    private SFUITextView paymentTypeText;

    /**
     * Created in onViewCreated with this fragment as its view. The toggle handlers call it without
     * a null check, so they rely on that ordering.
     */
    private SettingPersenter presenter;

    @ViewInject(R.id.ry_set_layout_notification)
    private RelativeLayout notificationLayout;
    @ViewInject(R.id.ry_set_layout_sound)
    private RelativeLayout soundLayout;
    @ViewInject(R.id.ry_set_languages)
    private RelativeLayout languagesLayout;
    @ViewInject(R.id.ry_change_industry)
    private RelativeLayout industryLayout;
    @ViewInject(R.id.ry_switch_to_translator)
    private RelativeLayout switchToTranslatorLayout;
    @ViewInject(R.id.change_password_rl)
    private RelativeLayout changePasswordLayout;
    @ViewInject(R.id.billing_rl)
    private RelativeLayout billingLayout;
    @ViewInject(R.id.rl_set_termwiki_pro)
    private RelativeLayout termWikiProLayout;
    @ViewInject(R.id.tv_settings_login_out)
    private TextView logoutText;
    @ViewInject(R.id.layout_right_menu)
    private TextView saveMenuText;
    @ViewInject(R.id.ib_set_notif)
    private ImageButton notifButton;
    @ViewInject(R.id.ib_set_sound)
    private ImageButton soundButton;
    @ViewInject(R.id.ib_set_to_translator)
    private ImageButton toTranslatorButton;

    /**
     * Latest settings returned by the server. It is written in the load callback and read later
     * inside a runnable posted to the main thread.
     */
    private AppSettingBean appSetting;

    /**
     * The "type" argument from newInstance. It is compared with "translator" in the click handlers
     * and with the user's real type when deciding whether the change-password row is shown.
     */
    private String fragmentType;

    /**
     * The type string is stored under the "type" key, which onCreateView reads back. A null type
     * leaves fragmentType null, and the change-password row then stays hidden.
     */
    public static final SettingFragment newInstance(String type) {
        SettingFragment fragment = new SettingFragment();

        Bundle bundle = new Bundle(2);
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A logged-out user only gets the login dialog. On phones, a Chinese locale opens the payment
     * list and any other locale opens the credit card list. The two targets get differently named
     * boolean extras, so keep each key paired with its own target. On tablets the host is cast to
     * CustomerMenuActivity without a type check; the billing row is only made visible for
     * customers.
     */
    @Event(R.id.billing_rl)
    private void billingClick(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            // fragmentType does not change the outcome here: both branches show the same login
            // dialog.
            if ("translator".equals(fragmentType)) {
                DeviceUtils.goLoginDialog(getActivity());
            } else {
                DeviceUtils.goLoginDialog(getActivity());
            }

            return;
        } else {
            if (!DeviceUtils.isPad()) {
                Intent intent = new Intent();
                if(DeviceUtils.isZh(getActivity())) {
                    intent.setClass(getActivity(), PaymentListActivity.class);
                    intent.putExtra("type_from_setting", true);
                } else {
                    intent.setClass(getActivity(), CreditCardListActivity.class);
                    intent.putExtra("type_is_from_setting", true);
                }
                startActivity(intent);
            } else {
                // The tablet path passes the same flag names as the phone path, but as fragment
                // arguments instead of intent extras.
                Bundle bundle = new Bundle();
                CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                if(DeviceUtils.isZh(getActivity())) {
                    bundle.putBoolean("type_from_setting", true);
                    PaymentListFragment paymentListFragment = new PaymentListFragment();
                    paymentListFragment.setArguments(bundle);
                    activity.switchFragment(activity.mContent, paymentListFragment);
                } else {
                    bundle.putBoolean("type_is_from_setting", true);
                    CreditCardListFragment creditCardListFragment = new CreditCardListFragment();
                    creditCardListFragment.setArguments(bundle);
                    activity.switchFragment(activity.mContent, creditCardListFragment);
                }
            }
        }
    }

    /**
     * Opens the profile screen after the login check. Phones host MyProfileFragment inside
     * AutoFragmentActivity, naming the class in the "cls" extra. Tablets swap it into whichever of
     * the two known menu activities hosts this fragment; any other host gets no navigation.
     */
    @Event(R.id.myprofile_rl)
    private void myProfileClick(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            if ("translator".equals(fragmentType)) {
                DeviceUtils.goLoginDialog(getActivity());
            } else {
                DeviceUtils.goLoginDialog(getActivity());
            }

            return;
        } else {

            if (!DeviceUtils.isPad()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AutoFragmentActivity.class);
                intent.putExtra("cls", MyProfileFragment.class.getName());
                startActivity(intent);
            } else {
                if (getActivity() instanceof CustomerMenuActivity) {
                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                    activity.switchFragment(activity.mContent, new MyProfileFragment());
                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                    activity.switchFragment(activity.mContent, new MyProfileFragment());
                }
            }

        }
    }

    /**
     * Logged-in users reach the language setup. On tablets the host is cast to
     * TranslatorMenuActivityNew unconditionally; the row is visible only when the user type is not
     * "customer".
     */
    @Event(R.id.ry_set_languages)
    private void clickSetLanguages(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            if ("translator".equals(fragmentType)) {
                DeviceUtils.goLoginDialog(getActivity());
            } else {
                DeviceUtils.goLoginDialog(getActivity());
            }

            return;
        } else {
            if (!DeviceUtils.isPad()) {
                startActivity(new Intent(getActivity(), SetLanguagesActivity.class));
            } else {
                TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                activity.switchFragment(activity.mContent, new SetLanguagesFragment());
            }
        }
    }

    /**
     * Same gating as the languages row, with the pad check written the other way round. The tablet
     * branch also assumes a TranslatorMenuActivityNew host.
     */
    @Event(R.id.ry_change_industry)
    private void clickChangeIndustry(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            if ("translator".equals(fragmentType)) {
                DeviceUtils.goLoginDialog(getActivity());
            } else {
                DeviceUtils.goLoginDialog(getActivity());
            }

            return;
        } else {
            if (DeviceUtils.isPad()) {
                TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                activity.switchFragment(activity.mContent, new IndustryFragment());
            } else {
                startActivity(new Intent(getActivity(), IndustryActivity.class));
            }
        }
    }

    /**
     * About needs no login. Otherwise it follows the same phone/tablet routing as the profile row,
     * including doing nothing on an unknown tablet host.
     */
    @Event(R.id.about_rl)
    private void onAboutClick(View v) {
        if (!DeviceUtils.isPad()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AutoFragmentActivity.class);
            intent.putExtra("cls", AboutPrirelorFragment.class.getName());
            startActivity(intent);
        } else {
            if (getActivity() instanceof CustomerMenuActivity) {
                CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                activity.switchFragment(activity.mContent, new AboutPrirelorFragment());
            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                activity.switchFragment(activity.mContent, new AboutPrirelorFragment());
            }
        }
    }

    /**
     * Only the login check happens here; the server lookup and the choice of screen are in
     * openTermWikiPro.
     */
    @Event(R.id.rl_set_termwiki_pro)
    private void clickTermWikiPro(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        } else {
            openTermWikiPro();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            fragmentType = getArguments().getString("type");
        }

        injected = true;
        return x.view().inject(this, inflater, container);
    }

    /**
     * The bound views already exist here, so the title can be set. The presenter is created before
     * any toggle can be clicked.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleText(getActivity().getString(R.string.setting));
        presenter = new SettingPersenter(this);
    }

    /**
     * Refreshes the whole screen on every resume, so changes made on screens opened from here show
     * up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissEarnDialog();
    }

    /**
     * Tablet navigation swaps fragments in place, and a fragment that is shown again gets this
     * callback instead of onResume. The refresh is repeated here so both paths stay current.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            dismissEarnDialog();
        }
    }

    /**
     * Refreshes the entire screen, not only a dialog. The toggles come from cached settings, where
     * only "yes" counts as on. Row visibility follows the login state and the user type, the
     * payment label follows the customer record, and the change-password row follows the user
     * type. It ends by requesting fresh settings from the server.
     */
    private void dismissEarnDialog() {
        if(AppSettingManager.getSetting("sound_switch").equals("yes")) {
            soundEnabled = true;
            soundButton.setImageResource(R.drawable.set_open_btn);
        } else {
            soundEnabled = false;
            soundButton.setImageResource(R.drawable.set_close_btn);
        }

        if(AppSettingManager.getSetting("notification_switch").equals("yes")) {
            notifEnabled = true;
            notifButton.setImageResource(R.drawable.set_open_btn);
        } else {
            notifEnabled = false;
            notifButton.setImageResource(R.drawable.set_close_btn);
        }

        if(AppSettingManager.getSetting("show_translator_switch").equals("yes")) {
            showTranslatorEnabled = true;
            toTranslatorButton.setImageResource(R.drawable.set_open_btn);
        } else {
            showTranslatorEnabled = false;
            toTranslatorButton.setImageResource(R.drawable.set_close_btn);
        }

        // This method also runs from a runnable posted during logout, so the host may be gone;
        // getActivity() and getString need an attached fragment. The menu text is null-checked
        // because that view may be absent from the layout.
        if (getActivity() != null && isAdded()) {
            if (saveMenuText != null) {
                saveMenuText.setText(getActivity().getString(R.string.save));
            }

            // Logged-out users lose the sound and notification rows, and the logout text becomes a
            // login label; onClickLogout uses the same check to pick its action.
            if(DeviceUtils.checkIsLogin(getActivity())){
                soundLayout.setVisibility(View.VISIBLE);
                notificationLayout.setVisibility(View.VISIBLE);
                logoutText.setText(getActivity().getString(R.string.logout));
            }else{
                soundLayout.setVisibility(View.GONE);
                notificationLayout.setVisibility(View.GONE);
                logoutText.setText(getActivity().getString(R.string.str_login));
            }
        }

        // Customers see billing and TermWikiPro; every other user type sees languages and industry
        // instead.
        if(UserCenter.userType.equals("customer")){
            billingLayout.setVisibility(View.VISIBLE);
            languagesLayout.setVisibility(View.GONE);
            industryLayout.setVisibility(View.GONE);
            industryLayout.setVisibility(View.GONE);

            termWikiProLayout.setVisibility(View.VISIBLE);

            CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
            // The label shows only when the payment type is non-empty and either the locale is
            // Chinese or the type is neither "alipay" nor "wechat". For example, "wechat" in a
            // non-Chinese locale hides it, while "credit_card" shows it in any locale. A type
            // outside the three known values leaves the label visible with its previous text.
            if (customerBean != null && !StringUtils.isEmpty(customerBean.payment_type) && (DeviceUtils.isZh(getActivity())
                ||(!"alipay".equals(customerBean.payment_type) && !"wechat".equals(customerBean.payment_type)))) {
                Logger.e("paymentType: "+customerBean.payment_type);

                paymentTypeText.setVisibility(View.VISIBLE);
                if ("wechat".equals(customerBean.payment_type)) {
                    paymentTypeText.setText(getString(R.string.str_payment_wechat));
                } else if ("alipay".equals(customerBean.payment_type)) {
                    paymentTypeText.setText(getString(R.string.str_payment_alipay));
                } else if ("credit_card".equals(customerBean.payment_type)) {
                    paymentTypeText.setText(getString(R.string.CreditCard));
                }
            } else {
                paymentTypeText.setVisibility(View.GONE);
            }
        }else{
            billingLayout.setVisibility(View.GONE);
            languagesLayout.setVisibility(View.VISIBLE);
            industryLayout.setVisibility(View.VISIBLE);
            industryLayout.setVisibility(View.VISIBLE);

            termWikiProLayout.setVisibility(View.GONE);
        }

        if ( StringUtils.isEmpty(fragmentType) ) {
            changePasswordLayout.setVisibility(View.GONE);
        }

        // The server-side real user type wins. When it is empty, a translator record gives
        // "translator", otherwise a customer record gives "customer", otherwise "". Example: empty
        // realUserType, a translator record and fragmentType "customer" give "translator", which
        // does not match, so the row is hidden.
        String realType = UserCenter.defaultUserCenter().realUserType;

        if (StringUtils.isEmpty(realType)) {
            if (UserCenter.defaultUserCenter().getTranslator() != null) {
                realType = "translator";
            } else if(UserCenter.defaultUserCenter().getCustomer() != null) {
                realType = "customer";
            } else {
                realType = "";
            }
        }

        // This check sets the change-password visibility on every path.
        if (realType.equals(fragmentType)) {
            changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            changePasswordLayout.setVisibility(View.GONE);
        }

        // The settings request follows the current user type. A failure is ignored, so the cached
        // values shown above stay on screen.
        AppModelImpl appModel = new AppModelImpl();
        if ( UserCenter.userType.equals("customer")) {
            appModel.getCustomerAppSetting(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object obj) {
                    appSetting = (AppSettingBean) obj;
                    applyAppSetting();
                }

                @Override
                public void onLoadFailed(String msg) {

                }
            });

        } else {
            appModel.getTranslatorAppSetting(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object obj) {
                    appSetting = (AppSettingBean) obj;
                    applyAppSetting();
                }

                @Override
                public void onLoadFailed(String msg) {

                }
            });
        }
    }

    /**
     * The flag and image are flipped before saveSetting, so getSoundChecked already returns the
     * new state when the presenter reads it. The other two toggles follow the same pattern.
     */
    @Event(R.id.ib_set_sound)
    private void clickChangeSound(View v) {
        if(soundEnabled) {
            soundEnabled = false;
            soundButton.setImageResource(R.drawable.set_close_btn);
        } else {
            soundEnabled = true;
            soundButton.setImageResource(R.drawable.set_open_btn);
        }
        presenter.saveSetting();
    }

    @Event(R.id.ib_set_notif)
    private void clickChangeNotif(View v) {
        if(notifEnabled) {
            notifEnabled = false;
            notifButton.setImageResource(R.drawable.set_close_btn);
        } else {
            notifEnabled = true;
            notifButton.setImageResource(R.drawable.set_open_btn);
        }
        presenter.saveSetting();
    }

    @Event(R.id.ib_set_to_translator)
    private void clickChangeToTranslator(View v) {
        if(showTranslatorEnabled) {
            showTranslatorEnabled = false;
            toTranslatorButton.setImageResource(R.drawable.set_close_btn);
        } else {
            showTranslatorEnabled = true;
            toTranslatorButton.setImageResource(R.drawable.set_open_btn);
        }
        presenter.saveSetting();
    }

    /**
     * Writes the server values into AppSettingManager so the next refresh reads them from the
     * cache, then updates the buttons on the main thread because the load callback may arrive on
     * another thread. A null allow_to_translator_switch leaves both the cached value and its
     * button unchanged. The other two switches are always written.
     */
    private void applyAppSetting() {
        if (appSetting != null) {
            AppSettingManager.setSetting("notification_switch", appSetting.notification_switch);
            AppSettingManager.setSetting("sound_switch", appSetting.sound_switch);
            Logger.e("settingfragment---resetAppSetting----settings: " + appSetting.allow_to_translator_switch);
            if (appSetting.allow_to_translator_switch != null) {
                AppSettingManager.setSetting("show_translator_switch", appSetting.allow_to_translator_switch);
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Only an exact "yes" turns a toggle on; "no", an empty string or any other
                    // value turns it off.
                    if (appSetting.notification_switch.equals("yes")) {
                        notifEnabled = true;
                        notifButton.setImageResource(R.drawable.set_open_btn);
                    } else {
                        notifEnabled = false;
                        notifButton.setImageResource(R.drawable.set_close_btn);
                    }

                    if (appSetting.sound_switch.equals("yes")) {
                        soundEnabled = true;
                        soundButton.setImageResource(R.drawable.set_open_btn);
                    } else {
                        soundEnabled = false;
                        soundButton.setImageResource(R.drawable.set_close_btn);
                    }

                    if (appSetting.allow_to_translator_switch != null) {
                        if (appSetting.allow_to_translator_switch.equals("yes")) {
                            showTranslatorEnabled = true;
                            toTranslatorButton.setImageResource(R.drawable.set_open_btn);
                        } else {
                            showTranslatorEnabled = false;
                            toTranslatorButton.setImageResource(R.drawable.set_close_btn);
                        }
                    }
                }
            });
        }
    }

    /**
     * Without a network connection the user sees a toast and nothing else happens. A logged-in
     * user gets a confirmation dialog; a logged-out user is sent to the login screen instead,
     * matching the login label set in dismissEarnDialog.
     */
    @Event(R.id.tv_settings_login_out)
    private void onClickLogout(View v) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }

        if (DeviceUtils.checkIsLogin(getActivity())) {
            new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getActivity().getString(R.string.str_logout_msg))
                    .setCancelable(true).setLeftButtonTitle(getActivity().getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                    alertView.dismiss();
                }
            }).setRightButtonTitle(getActivity().getString(R.string.OK),
                    new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                            // Teardown order: the app-level flags are cleared first, the push
                            // token is released with the still-stored FCM token, and then the user
                            // center and third-party logins are cleared. After that the per-user
                            // preferences are reset and the message service is stopped.
                            MyApplication.mIsLogin = false;
                            MyApplication.mIsGoMainPage = false;
                            alertView.dismiss();
                            logoutGoogleService2();
                            UserCenter.defaultUserCenter(x.app()).didLogout();
                            new ThirdLoginUtils(getActivity()).thirdLogout();
                            LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_SWITCH,"");
                            LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_UNPAY_SID,"");
                            LangUtils.saveBooleanSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_IS_ALREADY_START,false);
                            LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_AREA_CODE,"");
                            getActivity().stopService(new Intent(getContext(),MessageService.class));
                            // The refresh now sees the logged-out state, so it hides the sound and
                            // notification rows and shows the login label.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissEarnDialog();
                                }
                            });
                            MessageCenterManager.getInstance().setMsgCount(0);

                            // After teardown the intro screen opens: the pad version on tablets,
                            // the phone version otherwise.
                            Intent intent = new Intent();
                            if (DeviceUtils.isPad()) {
                                intent.setClass(getActivity(), IntroPrirelorActivity.class);
                            } else {
                                intent.setClass(getActivity(), IntroActivity.class);
                            }

                            startActivity(intent);
                        }
                    }).create().show();

        } else {
            DeviceUtils.goToLogin(getActivity());
        }
    }

    /**
     * Sends the stored FCM token to the server's logout call. Success and failure both leave the
     * app state unchanged.
     */
    private void logoutGoogleService2() {
        GoogleTokenModelImpl googleTokenModelImpl = new GoogleTokenModelImpl();
        googleTokenModelImpl.logoutGoogleService(LangUtils.getStringSharedPref(getActivity(),LangUtils.TYPE_FCM,LangUtils.KEY_FCM_TOKEN), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object obj) {
                return;

            }

            @Override
            public void onLoadFailed(String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Deletes depth-first. Children are removed before their directory because File.delete fails
     * on a non-empty directory. A path that does not exist is neither file nor directory, so
     * nothing happens. listFiles returns null on an I/O error, and the directory is then deleted
     * directly. Every delete result is ignored.
     */
    public static void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File file1 : childFile) {
                RecursionDeleteFile(file1);
            }
            file.delete();
        }
    }

    /**
     * Removes the "prirelor" folder under the external storage root, with everything inside it.
     */
    public void cleanDate() {
        File externalStorageFile = Environment.getExternalStorageDirectory();
        // java.io.File joins a child name with a leading slash onto the parent, so this path still
        // points inside the external storage root.
        File targetFile = new File(externalStorageFile, "/prirelor");
        RecursionDeleteFile(targetFile);
        return;
    }

    /**
     * The same login gate as the other rows. Phones open ChangePasswordActivity; tablets swap in
     * ChangePasswordFragment on either known host and do nothing on any other host.
     */
    @Event(R.id.change_password_rl)
    private void onChangePassword(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            if ("translator".equals(fragmentType)) {
                DeviceUtils.goLoginDialog(getActivity());
            } else {
                DeviceUtils.goLoginDialog(getActivity());
            }

            return;
        } else {
            if (!DeviceUtils.isPad()) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            } else {
                if (getActivity() instanceof CustomerMenuActivity) {
                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                    activity.switchFragment(activity.mContent, new ChangePasswordFragment());
                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                    activity.switchFragment(activity.mContent, new ChangePasswordFragment());
                }
            }
        }
    }

    /**
     * The host is cast to BaseActivity and asked to toggle its menu, so this fragment must sit
     * inside a BaseActivity.
     */
    @Event(2131232021)
    private void onMenuClick(View v) {
        ((BaseActivity) getActivity()).toggle();
    }

    /**
     * These three getters are how the presenter reads the local toggle state; each returns the
     * flag most recently set by a click or a refresh.
     */
    @Override
    public boolean getSoundChecked() {
        return soundEnabled;
    }

    @Override
    public boolean getNotifChecked() {
        return notifEnabled;
    }

    @Override
    public boolean getShowTranslatorChecked() {
        return showTranslatorEnabled;
    }

    /**
     * Only the show-translator switch is handled here. It is cached and then posted on the default
     * EventBus as a SettingsEvent for subscribers elsewhere in the app. A null bean or a null
     * switch does nothing, so the cache and the event stay in step.
     */
    @Override
    public void saveCustomerSettings(AppSettingBean settings) {
        if (settings != null && settings.allow_to_translator_switch != null) {
            Logger.e("settingfragment-------settings: " + settings.allow_to_translator_switch);
            AppSettingManager.setSetting("show_translator_switch", settings.allow_to_translator_switch);
            EventBus.getDefault().post(new SettingsEvent<>(settings.allow_to_translator_switch));
        }
    }

    /**
     * Shows a loading view while the server reports whether a TermWikiPro account is bound. A
     * missing bean or an empty pro_id leads to the login screen, a non-empty pro_id leads straight
     * to the main screen, and a failed request also leads to the login screen. The host is cast to
     * CustomerMenuActivity before the request on phones as well, which works only because this row
     * is shown to customers only.
     */
    private void openTermWikiPro() {
        showAlertLoadingView();

        final CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();

        TermWikiProModelImpl termWikiProModelImpl = new TermWikiProModelImpl();
        termWikiProModelImpl.getBindProInfo(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object obj) {
                dismisAlertLoadingView();
                final TermBindProInfoBean bean = (TermBindProInfoBean) obj;
                // Navigation is posted to the main thread because the result may arrive on a
                // worker thread. Tablets swap fragments into the captured activity, while phones
                // start activities.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceUtils.isPad()) {
                            if (bean != null) {
                                if (StringUtils.isEmpty(bean.pro_id)) { //需要登录
                                    activity.switchFragment(activity.mContent, new TermWikiProLoginFragment());
                                } else { //直接登录
                                    activity.switchFragment(activity.mContent, new TermWikiProFragment());
                                }
                            } else {
                                activity.switchFragment(activity.mContent, new TermWikiProLoginFragment());
                            }
                        } else {
                            if (bean != null) {
                                if (StringUtils.isEmpty(bean.pro_id)) { //需要登录
                                    Intent intent = new Intent(getActivity(), TermWikiProLoginActivity.class);
                                    startActivity(intent);
                                } else { //直接登录
                                    Intent intent = new Intent(getActivity(), TermWikiProActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), TermWikiProLoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        if (DeviceUtils.isPad()){
                            activity.switchFragment(activity.mContent, new TermWikiProLoginFragment());
                        } else {
                            Intent intent = new Intent(getActivity(), TermWikiProLoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }
}
