/*
 * Lets a customer choose a source language, a target language and a session length before a live
 * interpretation call, and shows a server price estimate once all three are set. The language
 * fields start empty with hints. They are filled either from a job fetched for a notification or
 * from server suggestions. Both paths store into the static AppSuggestManager.suggestInfoBean and
 * send message 1 to uiHandler, which runs applyDefaultLanguages, where previously saved choices
 * win. Picks made in ChoseLangActivity return through onActivityResult, are saved to shared
 * preferences and re-run updateEstimatedPrice, as tapping a time option does. The Go button
 * validates the three choices, publishes them on the ConnectionManager singleton and opens
 * CustomerLiveInterpretationActivity.
 */
package com.prirelor.translator.activity.liveInterpretation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.AppSuggestManager;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveInterpretationInfoBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation, so the ViewInject fields must already be bound
 * when onCreate calls initViews, which dereferences them.
 */
@ContentView(R.layout.activity_live_interpretation_select_lang)
public class LiveInterpretationSelectLangActivity extends BaseActivity{
    /**
     * Intent extra key for the job id; together with an "isNotif" extra equal to "1" it selects
     * the notification path in onCreate.
     */
    public static final String TYPE_JOB_ID = "job_id";
    private String jobId = "";
    /**
     * Holds the "isNotif" extra, which may be null; the checks use "1".equals(notifFlag), so null
     * simply fails them.
     */
    private String notifFlag = "";
    /**
     * These request codes tell onActivityResult which picker returned.
     */
    private static final int REQUEST_SELECT_SOURCE = 1;
    private static final int REQUEST_SELECT_TARGET = 2;

    private static final int REQUEST_CODE_DEFAULT = 1;
    /**
     * Null until a time option is tapped, then one of timeValues; onClickGoListener and
     * updateEstimatedPrice treat null, empty or "0" as no time chosen.
     */
    private String selectedTime;
    private List<View> timeOptionViews;
    /**
     * Matched to timeOptionViews by position, so both must keep the same length and order; the
     * sixth view maps to "60".
     */
    private String[] timeValues = {"5", "10", "15", "30", "45", "60"};

    @ViewInject(R.id.tv_live_interpretation_source)
    private TextView sourceLangView;
    @ViewInject(R.id.tv_live_interpretation_target)
    private TextView targetLangView;
    @ViewInject(R.id.tv_live_interpretation_price)
    private TextView priceView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().setContext(this);
        // Runs before either load so the hints and hidden flags are in place until an asynchronous
        // result arrives.
        initViews();
        jobId = getIntent().getStringExtra(TYPE_JOB_ID);
        notifFlag = getIntent().getStringExtra("isNotif");
        // Only a non-empty job id with isNotif "1" takes the notification path; any other launch,
        // including one without extras, requests suggested languages.
        if (!StringUtils.isEmpty(jobId) && "1".equals(notifFlag)) {
            loadJobForNotif();
        }else {
            loadPopularLanguages();
        }
    }

    @ViewInject(R.id.iv_live_interpretation_source)
    private ImageView sourceFlagView;

    @ViewInject(R.id.iv_live_interpretation_target)
    private ImageView targetFlagView;


    // Message 1: apply the last used or suggested languages on the UI thread
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what == 1 is handled; any other message is ignored.
                case 1:
                    applyDefaultLanguages();
                    break;
            }
        }
    };
    /**
     * Fills each side on its own: a saved last language wins; otherwise the suggestion title is
     * shown and saved as the last language; otherwise the flag is hidden and the hint shown.
     * Example: saved source "A", no saved target, suggestion location title "B" gives source A,
     * target B, and B is saved.
     */
    private void applyDefaultLanguages(){
        // Both flags are made visible first; a side that ends with no language hides its flag
        // again.
        sourceFlagView.setVisibility(View.VISIBLE);
        targetFlagView.setVisibility(View.VISIBLE);
        // Set by loadPopularLanguages or loadJobForNotif before message 1 is sent; it may still be
        // null here.
        AppSuggestInfoBean suggestInfoBean = AppSuggestManager.suggestInfoBean;
        String lastSource = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE);
        String lastTarget = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_TARGET);
        Logger.e("call-----lastSource: "+lastSource+"---lastTarget: "+lastTarget);
        if (!StringUtils.isEmpty(lastSource)) {
            setSourceLang(lastSource);
        }else {
            if (suggestInfoBean != null && !StringUtils.isEmpty(suggestInfoBean.app_prirelor_lang_title)) {
                setSourceLang(suggestInfoBean.app_prirelor_lang_title);
                LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE, suggestInfoBean.app_prirelor_lang_title);
            }else {
                sourceFlagView.setVisibility(View.GONE);
                sourceLangView.setHint(getString(R.string.source_lang_null));
            }
        }
        if (!StringUtils.isEmpty(lastTarget)) {
            setTargetLang(lastTarget);
        }else {
            if (suggestInfoBean != null  && !StringUtils.isEmpty(suggestInfoBean.app_location_lang_title)) {
                setTargetLang(suggestInfoBean.app_location_lang_title);
                LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_TARGET, suggestInfoBean.app_location_lang_title);
            }else {
                targetFlagView.setVisibility(View.GONE);
                targetLangView.setHint(getString(R.string.str_target_lang_null));
            }
        }
    }

    /**
     * Does nothing for an empty name. The flag drawable is resolved by name as the lowercased
     * short code plus "_s", so a short code "FR" looks up drawable fr_s; getIdentifier returns 0
     * when no drawable has that name.
     */
    private void setSourceLang(String nmae) {
        if (!StringUtils.isEmpty(nmae)) {
            sourceFlagView.setVisibility(View.VISIBLE);
            sourceLangView.setText(nmae);
            String nmaeShort = TWStringUtils.getLangNameToShort(nmae).toLowerCase();
            nmaeShort += "_s";
            Logger.e("-----name: "+nmaeShort);
            int resID = getResources().getIdentifier(TWStringUtils.getLangNameToShort(nmae).toLowerCase() + "_s", "drawable", getPackageName());
            sourceFlagView.setImageResource(resID);
        }
    }

    /**
     * Same lookup as setSourceLang, applied to the target view and flag.
     */
    private void setTargetLang(String name) {
        if (!StringUtils.isEmpty(name)) {
            targetFlagView.setVisibility(View.VISIBLE);
            targetLangView.setText(name);
            int resID = getResources().getIdentifier(TWStringUtils.getLangNameToShort(name).toLowerCase() + "_s", "drawable", getPackageName());
            targetFlagView.setImageResource(resID);
        }
    }

    /**
     * Asks the server for suggestions. On success it replaces the app-wide static bean and posts
     * message 1. On failure the fields keep the hints set by initViews.
     */
    private void loadPopularLanguages() {
        AppModelImpl appModel = new AppModelImpl();
        appModel.sendInfoToServer(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // The bean is assigned before the message is posted, so applyDefaultLanguages
                // reads the new value.
                AppSuggestManager.suggestInfoBean = (AppSuggestInfoBean)data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.sendEmptyMessage(1);
                    }
                });
            }

            // Failure is ignored here; when reached from loadJobForNotif, its loading alert has
            // already been dismissed.
            @Override
            public void onLoadFailed(String msg) {

            }
        });
    }
    private void initViews() {
        setTitleText(getString(R.string.str_lang_and_time));
        sourceFlagView.setVisibility(View.GONE);
        sourceLangView.setHint(getString(R.string.source_lang_null));
        targetFlagView.setVisibility(View.GONE);
        targetLangView.setHint(getString(R.string.str_target_lang_null));
        // Added in the same order as timeValues; one shared listener serves all six views.
        timeOptionViews = new ArrayList<>();
        timeOptionViews.add(findViewById(R.id.tv_min1_tv));
        timeOptionViews.add(findViewById(R.id.tv_min5_tv));
        timeOptionViews.add(findViewById(R.id.tv_min15_tv));
        timeOptionViews.add(findViewById(R.id.tv_min30_tv));
        timeOptionViews.add(findViewById(R.id.tv_min45_tv));
        timeOptionViews.add(findViewById(R.id.tv_min60_tv));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeOptionClicked(v);
            }
        };
        for (int i = 0; i < timeOptionViews.size(); i++) {
            timeOptionViews.get(i).setOnClickListener(listener);
        }
    }

    /**
     * Finds the clicked view's index by equality, highlights it and dims the rest so exactly one
     * looks selected, then re-estimates. Tapping the fourth view sets selectedTime to "30".
     */
    private void onTimeOptionClicked(View v) {
        for (int i = 0; i < timeOptionViews.size(); i++) {
            View current = timeOptionViews.get(i);
            if (current.equals(v)) {
                highlightTimeOption(current);
                selectedTime = timeValues[i];
            } else {
                dimTimeOption(current);
            }
        }
        updateEstimatedPrice();
    }

    private void highlightTimeOption(View view) {
        if (view != null) {
            // The cast requires every time option in the layout to be a TextView; a null view from
            // findViewById is skipped.
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor("#f96147"));
            textView.setBackgroundResource(R.drawable.bg_red_border_cor);
        }
    }

    private void dimTimeOption(View view) {
        if (view != null) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor("#757575"));
            textView.setBackgroundResource(R.drawable.bg_gray_border_cor);
        }
    }

    /**
     * Passes the current source as "last_selected" so the picker can mark it, leaving it out when
     * empty or equal to the hint text; "is_multe" false asks for a single choice. The result comes
     * back under REQUEST_SELECT_SOURCE.
     */
    @Event(R.id.ivSelSourceId)
    private void onClickSelectSourceListener(View view) {
        Intent intent = new Intent(this, ChoseLangActivity.class);
        List<String> last_selected = new ArrayList<>();
        if (!StringUtils.isEmpty(sourceLangView.getText().toString()) && !sourceLangView.getText().toString().equals(getString(R.string.source_lang_null))) {
            last_selected.add(sourceLangView.getText().toString());
        }
        intent.putExtra("type_languages", "source");
        intent.putExtra("is_multe", false);
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) last_selected);
        startActivityForResult(intent, REQUEST_SELECT_SOURCE);
        // Called right after starting the picker so the slide-up animation applies to that
        // transition.
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    /**
     * Mirrors the source picker, using the target hint and REQUEST_SELECT_TARGET.
     */
    @Event(R.id.ivSelTargetId)
    private void onClickSelectTargetListener(View view) {
        Intent intent = new Intent(this, ChoseLangActivity.class);
        List<String> seletc = new ArrayList<>();
        String target = targetLangView.getText().toString();
        if (!StringUtils.isEmpty(target) && !target.equals(getString(R.string.str_target_lang_null))) {
            seletc.add(target);
        }
        intent.putExtra("type_languages", "target");
        intent.putExtra("is_multe", false);
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) seletc);
        startActivityForResult(intent, REQUEST_SELECT_TARGET);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Event(R.id.btnGoId)
    private void onClickGoListener(View view) {
        // Checks run in this order and the first failure shows a toast and returns. Languages
        // equal after trimming are rejected, for example "English " and "English".
        if (StringUtils.isEmpty(sourceLangView.getText().toString())) {
            DeviceUtils.showShortToast(this, getString(R.string.source_lang_null));
            return;
        } else if (StringUtils.isEmpty(targetLangView.getText().toString())) {
            DeviceUtils.showShortToast(this, getString(R.string.str_target_lang_null));
            return;
        } else if (sourceLangView.getText().toString().trim().equals(targetLangView.getText().toString().trim())) {
            DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
            return;
        } else if (StringUtils.isEmpty(selectedTime) || "0".equals(selectedTime)) {
            DeviceUtils.showShortToast(this, getString(R.string.please_select_a_time));
            return;
        }
        Logger.e("---------time: "+ selectedTime);
        // The chosen time and short language codes are stored on the ConnectionManager singleton
        // before CustomerLiveInterpretationActivity starts. The call setup reads them from there, not from the intent.
        ConnectionManager.getInstance().stimatedTime = selectedTime;
        ConnectionManager.getInstance().connectSource = TWStringUtils.getLangNameToShort(sourceLangView.getText().toString());
        ConnectionManager.getInstance().connectTarget = TWStringUtils.getLangNameToShort(targetLangView.getText().toString());
        // Saves the languages on screen as the last ones, so applyDefaultLanguages restores them
        // on the next visit.
        LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE, sourceLangView.getText().toString());
        LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_TARGET, targetLangView.getText().toString());
        Intent intent = new Intent(this, CustomerLiveInterpretationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a cancelled pick is handled only by the null-data and
        // empty-list checks in the handlers.
        if (requestCode == REQUEST_SELECT_SOURCE) {
            handleSourceResult(data);
        } else if (requestCode == REQUEST_SELECT_TARGET) {
            handleTargetResult(data);
        }
    }

    /**
     * Takes the first entry of "languagesList". A null or empty list, or one containing "noChose",
     * means nothing was chosen, and the view stays as it was.
     */
    private void handleSourceResult(Intent data) {
        if (data == null) {
            return;
        }
        List<String> langs = data.getStringArrayListExtra("languagesList");
        if (langs != null && langs.size() > 0 && !langs.contains("noChose")) {
            sourceLangView.setText(langs.get(0));
            sourceFlagView.setVisibility(View.VISIBLE);
            int resourceId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(langs.get(0)).toLowerCase() + "_s", "drawable", getPackageName());
            sourceFlagView.setImageResource(resourceId);
            // Saved at once, so the choice survives even if Go is never pressed.
            LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_SOURCE, sourceLangView.getText().toString());
            // Sends a price request only when a time has also been chosen.
            updateEstimatedPrice();
        }
    }

    /**
     * Same handling as handleSourceResult, for the target view, flag and preference key.
     */
    private void handleTargetResult(Intent data) {
        if (data == null) {
            return;
        }

        List<String> langs = data.getStringArrayListExtra("languagesList");
        if (langs != null && langs.size() > 0 && !langs.contains("noChose")) {
            targetFlagView.setVisibility(View.VISIBLE);
            targetLangView.setText(langs.get(0));
            int resourceId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(langs.get(0)).toLowerCase() + "_s", "drawable", getPackageName());
            targetFlagView.setImageResource(resourceId);
            LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CALL_LAST_TARGET, targetLangView.getText().toString());
            updateEstimatedPrice();
        }

    }

    /**
     * Sends a request only when both language texts are non-empty and a time other than "0" is
     * set; otherwise the price view keeps its previous text. Language names are sent as short
     * codes together with the minutes string.
     */
    private void updateEstimatedPrice() {
        String sourceLang = sourceLangView.getText().toString();
        String targetLang = targetLangView.getText().toString();
        if (!StringUtils.isEmpty(sourceLang) && !StringUtils.isEmpty(targetLang) && !StringUtils.isEmpty(selectedTime) && !"0".equals(selectedTime)) {
            String source = TWStringUtils.getLangNameToShort(sourceLang);
            String target = TWStringUtils.getLangNameToShort(targetLang);
            TwilioModelImpl impl = new TwilioModelImpl();
            impl.getStimatedInfo(source, target, selectedTime, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    // Null data leaves the price unchanged and skips the dismiss call.
                    if (data != null) {
                        final LiveInterpretationInfoBean infoBean = (LiveInterpretationInfoBean) data;
                        if (infoBean != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // runOnUiThread keeps the view updates on the main thread,
                                    // whatever thread delivers the callback.
                                    dismissLoadingAlertView();
                                    priceView.setText(infoBean.price_format);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // The server's message is shown as a toast, and the price keeps its
                            // previous text.
                            DeviceUtils.showShortToast(LiveInterpretationSelectLangActivity.this, msg);
                        }
                    });
                }
            });
        }
    }

    @Event(R.id.ivInfoId)
    private void showSelectTimeInfo(View view) {
        showInfoAlert(getString(R.string.str_live_interpretation_select_time_info));
    }

    @Event(R.id.tvBookSession)
    private void onClickBookSessionListener(View view) {
        showInfoAlert(getString(R.string.str_book_a_session_hint));
    }

    /**
     * Builds a cancelable alert with one OK button whose only action is to dismiss it.
     */
    private void showInfoAlert(String msg) {
        new PrirelorAlertViewNew.Builder(this)
                .setMessageColor(msg)
                .setCancelable(true)
                .setSingleButtonColorListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView view) {
                        view.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void loadJobForNotif() {
        // Repeats the onCreate condition, so the method does nothing if called without a
        // notification job id.
        if (!StringUtils.isEmpty(jobId) && "1".equals(notifFlag)) {
            // The loading alert is dismissed in both callbacks before any fallback starts.
            showLoadingAlertView();
            JobModelImpl jobModel = new JobModelImpl();
            jobModel.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            JobBean jobBean = (JobBean)data;
                            // All four job fields must be non-empty; a partial job falls back to
                            // server suggestions.
                            if (jobBean != null && !StringUtils.isEmpty(jobBean.source) && !StringUtils.isEmpty(jobBean.target)
                                    && !StringUtils.isEmpty(jobBean.source_lang) && !StringUtils.isEmpty(jobBean.target_lang)) {
                                // Creates the bean only when none is loaded yet; otherwise it
                                // overwrites fields of the shared bean that other readers of
                                // AppSuggestManager.suggestInfoBean also see.
                                if (AppSuggestManager.suggestInfoBean == null) {
                                    AppSuggestManager.suggestInfoBean = new AppSuggestInfoBean();
                                }
                                // The job's source fills the "prirelor" fields and its target fills
                                // the "location" fields, matching how applyDefaultLanguages reads
                                // them.
                                AppSuggestManager.suggestInfoBean.app_prirelor_lang = jobBean.source;
                                AppSuggestManager.suggestInfoBean.app_prirelor_lang_title = jobBean.source_lang;
                                AppSuggestManager.suggestInfoBean.app_location_lang = jobBean.target;
                                AppSuggestManager.suggestInfoBean.app_location_lang_title = jobBean.target_lang;
                                // Because applyDefaultLanguages prefers saved last languages, the
                                // job's languages appear only on a side that has no saved choice.
                                uiHandler.sendEmptyMessage(1);
                            }else {
                                loadPopularLanguages();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // A failed job lookup falls back to requesting suggested languages.
                            loadPopularLanguages();
                        }
                    });
                }
            });
        }
    }

}
