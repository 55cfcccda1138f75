/*
 * Builds a settings screen with notification and sound switches, disk cleaning, rows for profile,
 * billing, about and password, and logout. The switches are first set from the values stored in
 * AppSettingManager. The server's settings are then requested through AppModelImpl, with a
 * customer or a translator call depending on the user type. saveCustomerSettings receives the
 * result, writes it back to AppSettingManager and posts a UI update. The ISettingView getters
 * expose the current switch states to the SettingPersenter created here.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.ChangePasswordActivity;
import com.prirelor.translator.activity.IntroActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.fragment.customer.CustomerUserInfoFragmentNew;
import com.prirelor.translator.fragment.customer.PaymentTypeFragment;
import com.prirelor.translator.fragment.translator.TranslatorInfoFragment;
import com.prirelor.translator.mvp.bean.AppSettingBean;
import com.prirelor.translator.mvp.bean.AppSettingManager;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.persenter.SettingPersenter;
import com.prirelor.translator.mvp.view.ISettingView;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.NotifCheckedListener;
import unnamed.SoundCheckedListener;
import unnamed.CustomerSettingCallback;
import unnamed.TranslatorSettingCallback;
import unnamed.SettingUiRunnable;
import unnamed.LogoutCallback;
import unnamed.CleanDataRunnable;

@ContentView(R.layout.fragment_setting_new)
public class SettingFragmentNew extends BaseFragment implements ISettingView {

    @ViewInject(R.id.sw_notification)
    private Switch notifSwitch;

    @ViewInject(R.id.sw_sound)
    private Switch soundSwitch;

    @ViewInject(R.id.tw_tv_clean_disk)
    private TextView cleanText;

    @ViewInject(R.id.rl_billing)
    private RelativeLayout billingRl;

    @ViewInject(R.id.rl_reset_password)
    private RelativeLayout passwordRl;

    /**
     * The last settings bean received. It is null until saveCustomerSettings runs, and
     * saveSettings does nothing while it is null.
     */
    private AppSettingBean setting;
    private SettingPersenter presenter;

    /**
     * The account type this screen was opened for, read from the "type" argument. It stays null
     * when there are no arguments and decides whether the password row is shown.
     */
    private String type;


    /**
     * Putting the type in the fragment arguments keeps it across fragment recreation, and
     * onCreateView reads it back.
     */
    public static final SettingFragmentNew newInstance(String type) {
        SettingFragmentNew f = new SettingFragmentNew();
        Bundle bundle = new Bundle(2);
        bundle.putString("type", type);
        f.setArguments(bundle);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null)
            type = getArguments().getString("type");

        injected = true;

        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleText(getString(R.string.settings_text));
        presenter = new SettingPersenter(this);

        // Only the exact string "yes" turns a switch on. These states are set before the listeners
        // are attached below, so the initial setChecked calls do not reach them.
        if (AppSettingManager.getSetting("sound_switch").equals("yes"))
            soundSwitch.setChecked(true);
        else soundSwitch.setChecked(false);

        if (AppSettingManager.getSetting("notification_switch").equals("yes"))
            notifSwitch.setChecked(true);
        else notifSwitch.setChecked(false);

        cleanText.setText(getString(R.string.clean_disk));
        // Only customers see the billing row.
        if (UserCenter.userType.equals("customer")) {
            billingRl.setVisibility(View.VISIBLE);
        } else billingRl.setVisibility(View.GONE);

        // The visibility set here is always replaced by the rule a few lines below.
        if (StringUtils.isEmpty(type)) passwordRl.setVisibility(View.GONE);

        // When realUserType is empty, the type falls back to "translator" if a translator object
        // exists, else "customer", else "". Example: realUserType is empty, a translator is
        // present and type is "translator", so the row becomes visible. With a null type,
        // equals(null) is false and the row stays hidden.
        String myType = UserCenter.defaultUserCenter().realUserType;
        if (StringUtils.isEmpty(myType)) {
            if (UserCenter.defaultUserCenter().getTranslator() != null) myType = "translator";
            else if (UserCenter.defaultUserCenter().getCustomer() != null) myType = "customer";
            else myType = "";
        }
        if (myType.equals(type)) passwordRl.setVisibility(View.VISIBLE);
        else passwordRl.setVisibility(View.GONE);

        // The listeners are attached only after the initial states, so they react to user changes
        // only.
        notifSwitch.setOnCheckedChangeListener(new NotifCheckedListener(this));
        soundSwitch.setOnCheckedChangeListener(new SoundCheckedListener(this));

        AppModelImpl model = new AppModelImpl();

        // The server settings are fetched for customers or for every other user type, and the
        // callback is handed this fragment.
        if (UserCenter.userType.equals("customer")) {
            model.getCustomerAppSetting(new CustomerSettingCallback(this));
        } else {
            model.getTranslatorAppSetting(new TranslatorSettingCallback(this));
        }
    }

    private void saveSettings() {
        if (setting != null) {
            // The values are stored as the strings from the bean, the same form onViewCreated
            // compares against "yes".
            AppSettingManager.setSetting("notification_switch", setting.notification_switch);
            AppSettingManager.setSetting("sound_switch", setting.sound_switch);
            // The UI runnable is posted only while the fragment is attached.
            if (getActivity() != null && isAdded())
                getActivity().runOnUiThread(new SettingUiRunnable(this));
        }
    }

    @Event(value = R.id.rl_reset_password)
    private void onChangePassword(View view) {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);

        startActivity(intent);
    }


    private void logoutGoogleService2() {
        GoogleTokenModelImpl model = new GoogleTokenModelImpl();
        // The FCM token is read from private preferences named "fcm". If it is missing, an empty
        // string is sent.
        SharedPreferences preferences = getActivity().getSharedPreferences("fcm", 0);
        model.logoutGoogleService(preferences.getString("token", ""),
                new LogoutCallback(this));
    }

    @Event(value = R.id.rl_logout)
    private void onLogout(View view) {
        // The token is sent for logout before the local logout and before MessageService is
        // stopped. finish() only schedules the activity's end, so getActivity() still returns it
        // for the following intent.
        logoutGoogleService2();
        UserCenter.defaultUserCenter(x.app()).didLogout();

        Intent intent = new Intent(getContext(), MessageService.class);
        getActivity().stopService(intent);

        getActivity().finish();
        intent = new Intent();
        // NEW_TASK is set because the starting activity has just been finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(getActivity(), IntroActivity.class);
        startActivity(intent);
    }


    @Event(value = R.id.tw_btn_menu)
    private void onMenuClick(View view) {
        ((BaseActivity) getActivity()).toggle();
    }

    @Event(value = R.id.rl_about_prirelor)
    private void onAboutClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AutoFragmentActivity.class);
        // AutoFragmentActivity is given the name of the fragment class to show, under the "cls"
        // key.
        intent.putExtra("cls", AboutPrirelorFragment.class.getName());
        startActivity(intent);
    }

    @Event(value = R.id.rl_billing)
    private void billingClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AutoFragmentActivity.class);
        intent.putExtra("cls", PaymentTypeFragment.class.getName());
        startActivity(intent);
    }

    @Event(value = R.id.rl_my_profile)
    private void myProfileClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AutoFragmentActivity.class);
        // Customers get the customer profile fragment. Every other user type gets the translator
        // info fragment.
        if (UserCenter.userType.equals("customer")) {
            intent.putExtra("cls", CustomerUserInfoFragmentNew.class.getName());
        } else {
            intent.putExtra("cls", TranslatorInfoFragment.class.getName());
        }
        startActivity(intent);
    }

    @Event(value = R.id.ll_clean_disk)
    private void onCleanData(View view) {
        // Each tap starts a new background thread, so the file deletion stays off the UI thread.
        new Thread(new CleanDataRunnable(this)).start();
    }

    public void cleanDate() {
        File file = Environment.getExternalStorageDirectory();
        // File(parent, child) treats the leading slash as part of the child path, so this points
        // to the prirelor folder under the external storage root.
        File Dir = new File(file, "/prirelor");
        RecursionDeleteFile(Dir);
    }

    /**
     * Deletion is depth-first, because File.delete cannot remove a non-empty directory. listFiles
     * returns null on an I/O error, and that case is deleted directly like an empty directory. A
     * path that is neither a file nor a directory is left alone. Return values of delete are
     * ignored, so failures pass silently.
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
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    // accessor used by the switch listeners
    public static SettingPersenter getPresenter(SettingFragmentNew fragment) {
        return fragment.presenter;
    }

    // The settings the server holds, read or just saved, are stored and shown.
    @Override
    public void saveCustomerSettings(AppSettingBean bean) {
        setting = bean;
        saveSettings();
    }

    // This screen has no translator switch; the stored one is reported unchanged.
    @Override
    public boolean getShowTranslatorChecked() {
        return "yes".equals(AppSettingManager.getSetting("show_translator_switch"));
    }

    @Override
    public boolean getNotifChecked() {
        // This reads the switch's live UI state, not the stored setting.
        return notifSwitch.isChecked();
    }

    @Override
    public boolean getSoundChecked() {
        return soundSwitch.isChecked();
    }

}
