/*
 * Shows the app's about screen and handles its taps. The xUtils injection in onCreateView binds
 * the layout, the version text view and every @Event click handler, so all of them depend on that
 * call. Once the view exists, the title row is shown only on pads and the version label is filled
 * in. Taps check for updates, open feedback, clear the cache after a confirmation, go back on
 * pads, or flip a live-test flag kept in UserCenter.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.FeedbackActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.common.UpdateManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.DataCleanManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils reads this layout id when x.view().inject runs in onCreateView; nothing is inflated by
 * hand.
 */
@ContentView(R.layout.fragment_about)
public class AboutPrirelorFragment extends BaseFragment{

    @ViewInject(R.id.version_tv)
    private TextView versionText;

    /**
     * Counts logo taps between toggles and is reset to 0 on every second tap.
     */
    private int logoClickCount = 0;
    /**
     * Per-instance copy of the live-test flag. It starts false for each new fragment, whatever
     * UserCenter already holds, so the first toggle on a new instance always turns the mode on.
     */
    private boolean liveTestEnabled = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // Inflates the content view, fills versionText and binds the @Event methods; versionText
        // stays null until this returns.
        View view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getActivity().getString(R.string.About_Prirelor));
        // The title row is looked up through the activity, not this fragment's view. The hosting
        // activity's layout must therefore contain layout_about_title, or setVisibility is called
        // on null.
        if (DeviceUtils.isPad()) {
            getActivity().findViewById(R.id.layout_about_title).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.layout_about_title).setVisibility(View.GONE);
        }
        initViews();
    }

    @Event(value = R.id.btn_event_pad_back)
    private void onClickBackListener(View view) {
        if (getActivity() instanceof TranslatorMenuActivityNew) {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SETTINGS_ABOUT);
        } else if (getActivity() instanceof CustomerMenuActivity) {
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SETTINGS_ABOUT);
        }
    }


    /**
     * Reads this app's versionName. For example, versionName 2.1 shows as V2.1, or as Huawei V2.1
     * when Global.isHuawei is set. If the package lookup throws, the stack trace is printed and
     * the label keeps its layout text.
     */
    protected void initViews() {
        PackageManager pm = x.app().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(x.app().getPackageName(), 0);

            if (Global.isHuawei) {
                versionText.setText("Huawei V" + pi.versionName);
            }else{
                versionText.setText("V" + pi.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Event(value = R.id.check_update_tv, type = View.OnClickListener.class)
    private void onCheckUpdate(View view) {
        // Builds a fresh UpdateManager on each tap instead of keeping one.
        UpdateManager updateManager = new UpdateManager();
        updateManager.checkVersion(false);
    }
    
    @Event(value=R.id.about_prirelor,type = View.OnClickListener.class)
    private void onClickPrirelorLogo(View view){
        // Trace: tap 1 leaves the count at 1 and does nothing. Tap 2 flips both flags, shows a
        // toast and resets the count to 0. Tap 3 starts the cycle again.
        logoClickCount++;
        if (logoClickCount==2) {
            if (liveTestEnabled) {
                liveTestEnabled = false;
                UserCenter.defaultUserCenter().isLiveTest = false;
                DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.str_close_live_test_model));
            }else{
                liveTestEnabled = true;
                UserCenter.defaultUserCenter().isLiveTest = true;
                DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.str_open_live_test_model));
            }
            logoClickCount = 0;
        }
    }

    @Event(value = R.id.btn_menu_feedback, type = View.OnClickListener.class)
    private void clickFeedback(View view) {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        startActivity(intent);
    }

    @Event(value = R.id.btn_menu_clean, type = View.OnClickListener.class)
    private void cleanCache(View view){
        try {
            // Logs the external cache folder size before asking. Any exception from the size
            // lookup is only logged, and the dialog still opens.
            Logger.e("cahce---------getExternalCacheDir" + DataCleanManager.getFolderSize(getActivity().getExternalCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("cahce-----------exception");
        }
        // The dialog is non-cancelable, so it closes only through a button. Only OK runs
        // DataCleanManager.cleanAllCache, and it dismisses the dialog first.
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(getActivity().getString(R.string.str_confirm_clean_cache))
                .setCancelable(false)
                .setLeftButtonTitle(getActivity().getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                })
                .setRightButtonTitle(getActivity().getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        DataCleanManager.cleanAllCache(getActivity());
                    }
                })
                .create()
                .show();



    }



}
