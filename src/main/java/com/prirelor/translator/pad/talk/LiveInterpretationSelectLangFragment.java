/*
 * Lets a customer choose a source language, a target language and a session length for live
 * interpretation, shows an estimated price, and hands the choice on to CustomerMapsFragment. When
 * the launching intent carries a job id with isNotif "1", the languages come from that job;
 * otherwise they come from server suggestions kept in the static
 * AppSuggestManager.suggestInfoBean. Both paths end in MSG_UPDATE_LANG_VIEWS on handler, which
 * prefers the last languages saved in shared preferences. Language picks go through
 * ChoseLangFragment and return via onClickItemListener. Each language or time change calls
 * requestEstimatedPrice, and GO validates the choice before storing it in the ConnectionManager
 * singleton.
 */
package com.prirelor.translator.pad.talk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.AppSuggestManager;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveInterpretationInfoBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_live_interpretation_select_lang)
public class LiveInterpretationSelectLangFragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface {

    /**
     * Read from the hosting activity's intent, not from fragment arguments.
     */
    public static final String TYPE_JOB_ID = "job_id";


    /**
     * Codes 1 and 2 match the first argument passed to ChoseLangFragment.newInstance for source
     * and target, and the "resultCode" extra that onClickItemListener dispatches on.
     */
    private static final int REQUEST_SOURCE_LANG = 0X01;
    private static final int REQUEST_TARGET_LANG = 0X02;
    /**
     * Only used as a handler message code, so sharing the value 1 with REQUEST_SOURCE_LANG causes
     * no clash.
     */
    private static final int MSG_UPDATE_LANG_VIEWS = 0X01;

    @ViewInject(R.id.tv_live_interpretation_source)
    private TextView sourceText;
    @ViewInject(R.id.tv_live_interpretation_target)
    private TextView targetText;
    @ViewInject(R.id.tv_live_interpretation_price)
    private TextView priceText;
    @ViewInject(R.id.iv_live_interpretation_source)
    private ImageView sourceImage;
    @ViewInject(R.id.iv_live_interpretation_target)
    private ImageView targetImage;

    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout leftMenuLayout;

    /**
     * Index-aligned with timeOptions: tapping the view at position i stores timeOptions[i], e.g.
     * the fourth view gives "30". Both lists must keep the same order and length.
     */
    private List<View> timeViews;
    private String[] timeOptions = new String[]{"5", "10", "15", "30", "45", "60"};
    /**
     * Stays null until a time button is tapped, which blocks both the price request and GO.
     */
    private String selectedTime;


    private String jobId = "";
    /**
     * Only the value "1" enables prefilling from the notified job.
     */
    private String isNotif = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both come from how the activity was launched, so every instance in the same activity
        // sees the same values.
        jobId = getActivity().getIntent().getStringExtra(TYPE_JOB_ID);
        isNotif = getActivity().getIntent().getStringExtra("isNotif");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // Binds the annotated views and click handlers to the returned view.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the placeholder state first; the asynchronous loaders below overwrite it once data
        // arrives.
        initViews();

        if (!StringUtils.isEmpty(jobId) && "1".equals(isNotif)) {
            loadJobInfoFromNotif();
        } else {
            requestSuggestInfo();
        }
    }

    /**
     * Fills both language rows. For each side, the last saved call language wins; otherwise the
     * suggestion title is shown and saved; otherwise the flag is hidden and the placeholder hint
     * is set. Because saved languages come first, job or suggestion languages appear only when
     * nothing was saved before.
     */
    private void dismissEarnDialog() {
        // Flags are made visible up front, and the no-data branches hide them again.
        sourceImage.setVisibility(View.VISIBLE);
        targetImage.setVisibility(View.VISIBLE);
        AppSuggestInfoBean suggestBean = AppSuggestManager.suggestInfoBean;
        String lastSource = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE);
        String lastTarget = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_TARGET);


        Logger.e("call-----lastSource: " + lastSource + "---lastTarget: " + lastTarget);
        if (!StringUtils.isEmpty(lastSource)) {
            showSourceLang(lastSource);
        } else {
            if (suggestBean != null && !StringUtils.isEmpty(suggestBean.app_prirelor_lang_title)) {
                showSourceLang(suggestBean.app_prirelor_lang_title);


                // Saving the suggestion means later visits take the lastSource branch instead.
                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE,
                        suggestBean.app_prirelor_lang_title);

            } else {
                sourceImage.setVisibility(View.GONE);
                sourceText.setHint(getString(R.string.source_lang_null));
            }
        }


        if (!StringUtils.isEmpty(lastTarget)) {
            showTargetLang(lastTarget);
        } else {
            if (suggestBean != null && !StringUtils.isEmpty(suggestBean.app_location_lang_title)) {
                showTargetLang(suggestBean.app_location_lang_title);
                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET,
                        suggestBean.app_location_lang_title);

            } else {
                targetImage.setVisibility(View.GONE);
                targetText.setHint(getString(R.string.str_target_lang_null));
            }
        }
    }

    /**
     * Empty input is ignored, leaving the row as it was.
     */
    private void showSourceLang(String lang) {
        if (!StringUtils.isEmpty(lang)) {
            sourceImage.setVisibility(View.VISIBLE);
            sourceText.setText(lang);
            // The computed name is used only for logging; the lookup below builds the same string
            // again.
            String name = TWStringUtils.getLangNameToShort(lang).toLowerCase() + "_s";
            Logger.e("-----name: " + name);
            // Flag drawable is named after the short language code
            int resImgID = getResources().getIdentifier(TWStringUtils.getLangNameToShort(lang).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            sourceImage.setImageResource(resImgID);
        }
    }

    private void showTargetLang(String lang) {
        if (!StringUtils.isEmpty(lang)) {
            targetImage.setVisibility(View.VISIBLE);
            targetText.setText(lang);
            int resImgID = getResources().getIdentifier(TWStringUtils.getLangNameToShort(lang).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            targetImage.setImageResource(resImgID);
        }
    }

    /**
     * Failure is ignored, so the placeholders set by initViews remain. On success the bean is
     * stored statically, where dismissEarnDialog reads it.
     */
    private void requestSuggestInfo() {
        new AppModelImpl().sendInfoToServer(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                AppSuggestManager.suggestInfoBean = (AppSuggestInfoBean) data;

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_UPDATE_LANG_VIEWS);
                    }
                });
            }

            @Override
            public void onLoadFailed(String message) {

            }
        });
    }

    private void initViews() {

        // Leaves both flags hidden with placeholder hints until a loader or the picker sets a
        // language.
        setTitleText(getString(R.string.str_lang_and_time));

        sourceImage.setVisibility(View.GONE);
        // The source placeholder is set as a hint, not text, so GO's emptiness check catches an
        // unchosen source.
        sourceText.setHint(getString(R.string.source_lang_null));
        targetImage.setVisibility(View.GONE);
        targetText.setHint(getString(R.string.str_target_lang_null));

        // The time buttons are looked up through the activity rather than through the fragment's
        // own view.
        timeViews = new ArrayList<>();
        timeViews.add(getActivity().findViewById(R.id.tv_min1_tv));
        timeViews.add(getActivity().findViewById(R.id.tv_min5_tv));
        timeViews.add(getActivity().findViewById(R.id.tv_min15_tv));
        timeViews.add(getActivity().findViewById(R.id.tv_min30_tv));
        timeViews.add(getActivity().findViewById(R.id.tv_min45_tv));
        timeViews.add(getActivity().findViewById(R.id.tv_min60_tv));

        // One listener serves all six buttons; onTimeSelected tells them apart by identity.
        View.OnClickListener timeOnClickLister = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTimeSelected(view);

            }
        };

        for (int i = 0; i < timeViews.size(); i++) {
            timeViews.get(i).setOnClickListener(timeOnClickLister);
        }

        // Back navigation is delegated to PadBackStackUtil with this screen's back-stack key.
        leftMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_LIVE_INTERPRETATION);
            }
        });
    }

    /**
     * Highlights only the tapped view and resets the rest, e.g. tapping the third button stores
     * "15", then asks for a new price.
     */
    private void onTimeSelected(View selectedView) {

        for (int i = 0; i < timeViews.size(); i++) {
            View view = timeViews.get(i);
            if (view.equals(selectedView)) {
                selectTimeButton(view);

                selectedTime = timeOptions[i];
            } else {
                deselectTimeButton(view);
            }
        }

        requestEstimatedPrice();
    }

    private void selectTimeButton(View view) {
        if (view != null) {
            TextView btn = (TextView) view;
            btn.setTextColor(Color.parseColor("#f96147"));
            btn.setBackgroundResource(R.drawable.bg_red_border_cor);
        }
    }

    private void deselectTimeButton(View view) {
        if (view != null) {
            TextView btn = (TextView) view;
            btn.setTextColor(Color.parseColor("#757575"));
            btn.setBackgroundResource(R.drawable.bg_gray_border_cor);
        }
    }

    /**
     * Passes the current source as a preselection, unless it is empty or equals the placeholder
     * string.
     */
    @Event(R.id.ly_live_interpretation_source)
    private void onClickSelectSourceListener(View v) {
        List<String> langList = new ArrayList<>();
        if (!StringUtils.isEmpty(sourceText.getText().toString()) && !sourceText.getText().toString().equals(getString(R.string.source_lang_null))) {
            langList.add(sourceText.getText().toString());
        }
        ChoseLangFragment langFragment = ChoseLangFragment.newInstance(1, "source", false, langList);
        // With this fragment as listener, the picker's choice returns through onClickItemListener.
        langFragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent, langFragment);

    }

    @Event(R.id.ly_live_interpretation_target)
    private void onClickSelectTargetListener(View v) {
        List<String> langList = new ArrayList<>();
        String temStr = targetText.getText().toString();
        if (!StringUtils.isEmpty(temStr) && !temStr.equals(getString(R.string.str_target_lang_null))) {
            langList.add(temStr);
        }
        // Code 2 marks the target side, matching REQUEST_TARGET_LANG.
        ChoseLangFragment langFragment = ChoseLangFragment.newInstance(2, "target", false, langList);
        langFragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent, langFragment);


    }

    /**
     * Checks run in order and stop at the first failure with a toast: source set, target set, the
     * two differ after trimming, and a time other than "0" chosen. For example, choosing the same
     * language on both sides shows the must-be-different message.
     */
    @Event(R.id.btn_live_interpretation_go)
    private void onClickGoListener(View v) {

        if (StringUtils.isEmpty(sourceText.getText().toString())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.source_lang_null));
        } else if (StringUtils.isEmpty(targetText.getText().toString())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_target_lang_null));
        } else if (sourceText.getText().toString().trim().equals(targetText.getText().toString().trim())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_language_must_be_different));
        } else if (StringUtils.isEmpty(selectedTime) || "0".equals(selectedTime)) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.please_select_a_time));
        } else {


            Logger.e("---------time: " + selectedTime);

            // The next screen reads the chosen time and the short language names from the shared
            // ConnectionManager instance.
            ConnectionManager.getInstance().stimatedTime = selectedTime;
            ConnectionManager.getInstance().connectSource = TWStringUtils.getLangNameToShort(sourceText.getText().toString());
            ConnectionManager.getInstance().connectTarget = TWStringUtils.getLangNameToShort(targetText.getText().toString());

            // Saves the full language titles so dismissEarnDialog restores them on the next visit.
            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE,
                    sourceText.getText().toString());
            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_TARGET,
                    targetText.getText().toString());

            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
            if (activity != null) {
                activity.switchFragment(activity.mContent, new CustomerMapsFragment());
            }
        }
    }

    /**
     * resultCode is not checked; only the request code decides which side is updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SOURCE_LANG:
                onSourceLangResult(data);
                break;
            case REQUEST_TARGET_LANG:
                onTargetLangResult(data);
                break;
            default:
                break;
        }
    }


    /**
     * Uses the first entry of "languagesList"; a null or empty list, or one containing "noChose",
     * leaves everything unchanged. A valid choice is shown, saved as the last source, and triggers
     * a new price request.
     */
    private void onSourceLangResult(Intent data) {
        if (data != null) {
            List<String> languages = data.getStringArrayListExtra("languagesList");
            if (languages != null && languages.size() > 0 && !languages.contains("noChose")) {
                sourceText.setText(languages.get(0));
                sourceImage.setVisibility(View.VISIBLE);
                int resImgID = getResources().getIdentifier(TWStringUtils.getLangNameToShort(languages.get(0)).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                sourceImage.setImageResource(resImgID);

                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE,
                        sourceText.getText().toString());


                requestEstimatedPrice();
            }
        }
    }

    /**
     * Same handling as onSourceLangResult, applied to the target row and the saved last target.
     */
    private void onTargetLangResult(Intent data) {
        if (data != null) {
            List<String> languages = data.getStringArrayListExtra("languagesList");
            if (languages != null && languages.size() > 0 && !languages.contains("noChose")) {
                targetImage.setVisibility(View.VISIBLE);
                targetText.setText(languages.get(0));
                int resImgID = getResources().getIdentifier(TWStringUtils.getLangNameToShort(languages.get(0)).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                targetImage.setImageResource(resImgID);
                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_TARGET,
                        targetText.getText().toString());
                requestEstimatedPrice();
            }
        }
    }

    /**
     * Does nothing until both languages have text and a non-zero time is chosen. A placeholder hint
     * does not count as filled.
     */
    private void requestEstimatedPrice() {
        String langFrom = sourceText.getText().toString();
        String langTo = targetText.getText().toString();
        if (!StringUtils.isEmpty(langFrom) && !StringUtils.isEmpty(langTo)) {
            if (!StringUtils.isEmpty(selectedTime) && !"0".equals(selectedTime)) {

                // The server gets short language names and the raw option string, such as "30".
                String sourceStr = TWStringUtils.getLangNameToShort(langFrom);
                String targetStr = TWStringUtils.getLangNameToShort(langTo);

                new TwilioModelImpl().getStimatedInfo(sourceStr, targetStr, selectedTime, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        // A null result leaves the previously shown price in place.
                        if (data != null) {
                            final LiveInterpretationInfoBean liveInterpretationInfoBean = (LiveInterpretationInfoBean) data;
                            if (liveInterpretationInfoBean != null) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismisAlertLoadingView();
                                        priceText.setText(liveInterpretationInfoBean.price_format);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(final String message) {
                        // On failure the server's message is shown as a toast and the old price
                        // stays.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Both info rows only open a dismissible single-button alert with their own text.
     */
    @Event(R.id.ly_live_interpretation_select_time)
    private void showSelectTimeInfo(View v) {
        showInfoAlert(getString(R.string.str_live_interpretation_select_time_info));
    }

    @Event(R.id.tv_live_interpretation_booking)
    private void onClickBookSessionListener(View v) {
        showInfoAlert(getString(R.string.str_book_a_session_hint));
    }

    /**
     * A no-argument Handler uses the Looper of the thread that constructs the fragment;
     * MSG_UPDATE_LANG_VIEWS refills the language rows through dismissEarnDialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LANG_VIEWS:
                    dismissEarnDialog();
                    break;

                default:
                    break;
            }
        }
    };

    private void showInfoAlert(String msg) {
        // Cancelable alert whose single OK button just dismisses it.
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessageColor(msg)
                .setCancelable(true)
                .setSingleButtonColorListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Guards again with the same check as onViewCreated. A job counts only when source, target and
     * both language titles are non-empty; it then overwrites the suggestion bean, creating one if
     * none exists. An incomplete job or a failed request falls back to requestSuggestInfo.
     */
    private void loadJobInfoFromNotif() {
        if (!StringUtils.isEmpty(jobId) && "1".equals(isNotif)) {
            showAlertLoadingView();
            new JobModelImpl().jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            JobBean jobBean = (JobBean) data;
                            if (jobBean != null && !StringUtils.isEmpty(jobBean.source) && !StringUtils.isEmpty(jobBean.target)
                                    && !StringUtils.isEmpty(jobBean.source_lang) && !StringUtils.isEmpty(jobBean.target_lang)) {
                                if (AppSuggestManager.suggestInfoBean == null) {
                                    AppSuggestManager.suggestInfoBean = new AppSuggestInfoBean();
                                }
                                AppSuggestManager.suggestInfoBean.app_prirelor_lang = jobBean.source;
                                AppSuggestManager.suggestInfoBean.app_prirelor_lang_title = jobBean.source_lang;
                                AppSuggestManager.suggestInfoBean.app_location_lang = jobBean.target;
                                AppSuggestManager.suggestInfoBean.app_location_lang_title = jobBean.target_lang;

                                // Already on the main thread here, so posting to handler only
                                // defers the refresh to a later message.
                                handler.sendEmptyMessage(MSG_UPDATE_LANG_VIEWS);
                            } else {
                                requestSuggestInfo();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String message) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            requestSuggestInfo();
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onClickItemListener(Intent _intent) {
        if (_intent != null) {
            // A missing extra gives -1, which is ignored; 1 updates the source and 2 the target.
            int type = _intent.getIntExtra("resultCode", -1);
            if (type >= 0) {
                switch (type) {
                    case REQUEST_SOURCE_LANG:
                        onSourceLangResult(_intent);
                        break;
                    case REQUEST_TARGET_LANG:
                        onTargetLangResult(_intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
