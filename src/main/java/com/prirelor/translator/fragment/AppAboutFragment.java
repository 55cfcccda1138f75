/*
 * Shows the about screen: the view is inflated by hand, the version label is filled from the
 * package manager, and taps on the rate and feedback labels are routed through onClick. Rating is
 * handed to DeviceUtils.goGoogleStoreToRate. Feedback opens differently by device: on a pad a
 * FeedbackFragment replaces the current content of whichever menu activity hosts this fragment,
 * and otherwise FeedbackActivity is started. The title-bar logo toggles the host's side menu.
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

import com.prirelor.translator.activity.FeedbackActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.pad.FeedbackFragment;

import org.xutils.view.annotation.Event;

public class AppAboutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The version label is filled in onViewCreated; the rate and feedback labels are the only
     * click targets and both report to this fragment.
     */
    private TextView versionView, rateView, feedbackView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_app_about, null);

        versionView = (TextView) view.findViewById(R.id.tv_app_about_version);
        rateView = (TextView) view.findViewById(R.id.tv_app_about_rate);
        feedbackView = (TextView) view.findViewById(R.id.tv_app_about_feedback);

        // Both listeners are this fragment, so onClick below tells the two apart by view id.
        rateView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        setTitleText(getActivity().getString(R.string.About_Prirelor));
        // The version name is formatted into str_version; if the lookup fails, the string gets the
        // initial value of getVersionName instead.
        versionView.setText(getActivity().getString(R.string.str_version, getVersionName()));
    }

    /**
     * 菜单按钮
     */
    @Event(R.id.layout_title_bar_logo)
    private void onMenuClick(View view) {
        // Only the two menu activities offer toggle(); under any other host the tap has no effect.
        if (getActivity() instanceof CustomerMenuActivity) {
            ((CustomerMenuActivity) getActivity()).toggle();
        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
            ((TranslatorMenuActivityNew) getActivity()).toggle();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_app_about_rate: {
                DeviceUtils.goGoogleStoreToRate(getActivity());
            }
            break;
            case R.id.tv_app_about_feedback: {
                // On a pad, feedback replaces the host's current content fragment (mContent) in
                // place instead of opening a new screen.
                if (DeviceUtils.isPad()) {
                    if (getActivity() instanceof CustomerMenuActivity) {
                        CustomerMenuActivity customerMenuActivity = (CustomerMenuActivity) getActivity();
                        customerMenuActivity.switchFragment(customerMenuActivity.mContent, new FeedbackFragment());
                    } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                        TranslatorMenuActivityNew translatorMenuActivityNew = (TranslatorMenuActivityNew) getActivity();
                        translatorMenuActivityNew.switchFragment(translatorMenuActivityNew.mContent, new FeedbackFragment());
                    }
                } else
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
            break;
        }
    }

    /**
     * 得到当前的版本号
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        String version = "";
        // Any failure, such as NameNotFoundException, is caught and logged, so the method returns
        // its initial value instead of throwing; flag 0 asks for no extra package details, and
        // only versionName is read.
        try {
            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

}
