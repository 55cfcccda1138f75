/*
 * Lets a customer pick a source language, a target language and a time length, then move on to the
 * order step. On create it fetches suggestion info and fills each language. The saved preference
 * slot wins (0 for source, 1 for target); otherwise the suggested language is used and saved, and
 * if neither exists a hint is shown. Each resume re-queries credit card info into a flag. Tapping
 * a time option (after a login check) asks CreateOOOOrderPersenter for a suggested cost, which
 * comes back through setSuggestCostBean or setSuggestCostFail. The next button checks every choice
 * and routes by the customer's payment type.
 */
package com.prirelor.translator.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;
import com.prirelor.translator.mvp.bean.OOOOrderSuggestCostBean;
import com.prirelor.translator.mvp.bean.PairLanguageBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.CreateOOOOrderPersenter;
import com.prirelor.translator.mvp.view.ICreateOOOOrderView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements ICreateOOOOrderView so CreateOOOOrderPersenter can read the chosen time, languages
 * and payment type through the getters below and push cost results back.
 */
@ContentView(R.layout.activity_create_ooo_order)
public class CreateOOOOrderActivity extends BaseActivity implements ICreateOOOOrderView {

    @ViewInject(R.id.source_tv)
    private TextView sourceTv;
    @ViewInject(R.id.target_tv)
    private TextView targetTv;
    @ViewInject(R.id.source_iv)
    private ImageView sourceIv;
    @ViewInject(R.id.target_iv)
    private ImageView targetIv;

    /**
     * Shows price_format from the latest suggested cost; it is only written after a successful
     * cost load.
     */
    @ViewInject(R.id.price_tv)
    private TextView priceTv;

    private CreateOOOOrderPersenter createOOOOrderPersenter;

    /**
     * Latest suggested cost, null until the first cost load; handleCreditCardNumber changes it
     * only once it is non-null.
     */
    private OOOOrderSuggestCostBean ooOrderSuggestCostBean;

    /**
     * Null until a time view is tapped, then one of the timeArray entries.
     */
    private String selectedTime;

    /**
     * Parallel to timeViewList by index: the view at index i stands for timeArray[i] minutes.
     */
    private String[] timeArray = new String[]{"1", "5", "15", "30", "45", "60"};

    private List<View> timeViewList;

    /**
     * Becomes true as soon as initWidget attaches the time listeners; setSuggestCostFail reads it
     * to decide between a login prompt and a plain error toast.
     */
    private boolean isSetTimeListener = false;

    /**
     * 0 means the next language pick goes to the source row, 1 to the target row; set just before
     * the chooser opens and read in onActivityResult.
     */
    private int languageType;

    /**
     * False until getCreditCardInfo reports success; passed on as the "creditcard" extra when
     * moving to the translate screen.
     */
    private boolean isHaveCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, hence the guard; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MyApplication.getInstance().setContext(this);

        hideKeyboard();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from CreateCardInfoActivity refreshes the card
        // flag.
        haveCreditCardInfo();
    }

    private void hideKeyboard(){
        // On success the result is stored in the shared AppSuggestManager.suggestInfoBean and the
        // language rows are filled; on failure nothing happens and the rows keep their layout
        // defaults.
        new AppModelImpl().sendInfoToServer(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                AppSuggestManager.suggestInfoBean = (AppSuggestInfoBean) object;
                // The load callback may arrive off the main thread, and dismissEarnView touches
                // views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissEarnView();
                    }
                });

            }

            @Override
            public void onLoadFailed(String msg) {

            }
        });
    }

    /**
     * Each side picks its value in this order: saved preference, then the suggestion, then an
     * empty hint with the icon hidden. For example, with no saved source and
     * app_prirelor_lang_title set, that title is shown and saved to slot 0.
     */
    private void dismissEarnView() {
        // Icons are made visible first so a GONE left by an earlier run is undone; only the
        // "nothing to show" branches hide them again.
        sourceIv.setVisibility(View.VISIBLE);
        targetIv.setVisibility(View.VISIBLE);

        AppSuggestInfoBean appSuggestInfoBean = AppSuggestManager.suggestInfoBean;
        String lastSource = LangUtils.getLangFromSp(x.app(), 0);
        String lastTarget = LangUtils.getLangFromSp(x.app(), 1);
        Logger.e("call-----lastSource: " + lastSource + "---lastTarget: " + lastTarget);
        if (!StringUtils.isEmpty(lastSource)) {
            isVersionBelow(lastSource);
        } else if (appSuggestInfoBean != null && !StringUtils.isEmpty(appSuggestInfoBean.app_prirelor_lang_title)) {
            isVersionBelow(appSuggestInfoBean.app_prirelor_lang_title);
            // Saving the suggestion means the saved-preference branch wins on later visits.
            LangUtils.saveLang2Sp(this, 0, appSuggestInfoBean.app_prirelor_lang_title);
        } else {
            sourceIv.setVisibility(View.GONE);
            sourceTv.setHint(getString(R.string.source_lang_null));
        }

        if (!StringUtils.isEmpty(lastTarget)) {
            setTargetLanguage(lastTarget);
        } else if (appSuggestInfoBean != null && !StringUtils.isEmpty(appSuggestInfoBean.app_location_lang_title)) {
            setTargetLanguage(appSuggestInfoBean.app_location_lang_title);
            LangUtils.saveLang2Sp(this, 1, appSuggestInfoBean.app_location_lang_title);
        } else {
            targetIv.setVisibility(View.GONE);
            targetTv.setHint(getString(R.string.str_target_lang_null));
        }
    }

    private void isVersionBelow(String appPrirelorLang) {
        if (!StringUtils.isEmpty(appPrirelorLang)) {
            sourceIv.setVisibility(View.VISIBLE);
            sourceTv.setText(appPrirelorLang);
            // getIdentifier returns 0 when no drawable of that name exists. If getLangNameToShort
            // gave "EN", the lookup would be for drawable en_s.
            int source_res = getResources().getIdentifier(TWStringUtils.getLangNameToShort(appPrirelorLang).toLowerCase() + "_s", "drawable",
                    getPackageName());
            sourceIv.setImageResource(source_res);
        }
    }

    /**
     * Same steps as isVersionBelow, applied to the target row.
     */
    private void setTargetLanguage(String lastTarget) {
        if (!StringUtils.isEmpty(lastTarget)) {
            targetIv.setVisibility(View.VISIBLE);
            targetTv.setText(lastTarget);
            int target_res = getResources().getIdentifier(TWStringUtils.getLangNameToShort(lastTarget).toLowerCase() + "_s", "drawable",
                    getPackageName());
            targetIv.setImageResource(target_res);
        }
    }


    /**
     * 查询用户下credit card 信息
     */
    private void haveCreditCardInfo() {
        // Any success sets the flag, whatever the data holds, and any failure clears it. The call
        // is asynchronous, so the flag may still hold the old value if the next button is pressed
        // quickly.
        CustomerModelImpl impl = new CustomerModelImpl();
        impl.getCreditCardInfo(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                isHaveCardNumber = true;
            }

            @Override
            public void onLoadFailed(String msg) {
                isHaveCardNumber = false;
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        // The presenter gets this activity as its view and calls back through the
        // ICreateOOOOrderView methods.
        createOOOOrderPersenter = new CreateOOOOrderPersenter(this);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitleText(getString(R.string.str_lang_and_time));
        boolean isChangeLanguage = LangUtils.getLanguage(this);
        // The dialog appears only when the suggestion flags a location change and
        // LangUtils.getLanguage returns false.
        if (AppSuggestManager.isChangeLocation && !isChangeLanguage) {
            showChangeLocationDialog();
        }
        //设置时间监听
        timeViewList = new ArrayList<>();
        // The add order must match timeArray, because onTimeSelect maps a view's index to its
        // minutes.
        timeViewList.add(findViewById(R.id.min1_tv));
        timeViewList.add(findViewById(R.id.min5_tv));
        timeViewList.add(findViewById(R.id.min15_tv));
        timeViewList.add(findViewById(R.id.min30_tv));
        timeViewList.add(findViewById(R.id.min45_tv));
        timeViewList.add(findViewById(R.id.min60_tv));

        // One listener is shared by all six time views; a user who is not logged in gets the login
        // dialog and nothing is selected.
        View.OnClickListener goLoginOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.checkIsLogin(CreateOOOOrderActivity.this)) {
                    DeviceUtils.goLoginDialog(CreateOOOOrderActivity.this);
                } else {
                    onTimeSelect(v);
                }
            }
        };
        for (int i = 0; i < timeViewList.size(); i++) {
            isSetTimeListener = true;
            timeViewList.get(i).setOnClickListener(goLoginOnClickListener);
        }
    }

    /**
     * 显示更改地理位置的窗口
     */
    private void showChangeLocationDialog() {
        // Reads app_location_lang_title without a null check, so the shared suggestion bean must
        // be set whenever isChangeLocation is true.
        final AppSuggestInfoBean appSuggestInfoBean = AppSuggestManager.suggestInfoBean;
        new PrirelorAlertViewNew.Builder(this).setMessage2(getString(R.string.str_change_language_title) + appSuggestInfoBean.app_location_lang_title)
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        // OK changes only the displayed source text and icon; preference slot 0 is
                        // left as it was.
                        sourceTv.setText(appSuggestInfoBean.app_location_lang_title);
                        int source_res = getResources().getIdentifier(TWStringUtils.getLangNameToShort(appSuggestInfoBean.app_location_lang_title).toLowerCase() + "_s", "drawable",
                                getPackageName());
                        sourceIv.setImageResource(source_res);
                    }
                }).create().show();

        // Runs as soon as the dialog is shown, whichever button is pressed later.
        LangUtils.changeLanguage(this, true);

    }

    /**
     * One request code serves both language rows; languageType, not the code, tells them apart.
     */
    private static final int LANG_REQUEST_CODE = 10;// startActivityForResult 请求码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored and leave the rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == LANG_REQUEST_CODE) {
                if (null == data) {
                    return;
                }
                ArrayList<String> languages = data.getStringArrayListExtra("languagesList");
                if (null != languages && languages.size() > 0) {
                    // A list that contains "noChose" is ignored entirely; otherwise only the first
                    // entry is used, since the chooser was opened with is_multe false.
                    if (!languages.contains("noChose")) {
                        String choseLang = languages.get(0);
                        if (!StringUtils.isEmpty(choseLang)) {
                            int source_res = getResources().getIdentifier(TWStringUtils.getLangNameToShort(choseLang).toLowerCase() + "_s", "drawable",
                                    getPackageName());
                            switch (languageType) {
                                case 0:
                                    sourceTv.setText(choseLang);
                                    // The icon is replaced only when a drawable was found
                                    // (non-zero id); otherwise the previous icon stays.
                                    if (source_res != 0) {
                                        sourceIv.setImageResource(source_res);
                                    }
                                    LangUtils.saveLang2Sp(x.app(), 0, choseLang);
                                    break;
                                case 1:
                                    targetTv.setText(choseLang);
                                    if (source_res != 0) {
                                        targetIv.setImageResource(source_res);
                                    }
                                    LangUtils.saveLang2Sp(x.app(), 1, choseLang);
                                    // The same-language warning appears only after a target pick,
                                    // as a toast; the choice is still saved, and nextBtnClick is
                                    // what blocks equal languages.
                                    if (!StringUtils.isEmpty(targetTv.getText().toString()) &&
                                            !StringUtils.isEmpty(sourceTv.getText().toString())) {
                                        if (targetTv.getText().toString().equals(sourceTv.getText().toString())) {
                                            DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择source
     *
     * @param view
     */
    @Event(R.id.source_ll)
    private void onSourceSelect(View view) {
        // Must be set before launching, since onActivityResult routes the pick by this value.
        languageType = 0;
        List<String> language = new ArrayList<>();
        String source = sourceTv.getText().toString();
        if (!StringUtils.isEmpty(source)) {
            language.add(source);
        }
        Intent intent = new Intent(this, ChoseLangActivity.class);
        intent.putExtra("type_languages", "source");
        intent.putExtra("is_multe", false);//true 代表多选
        // The current language, or an empty list when there is none, goes to the chooser as its
        // preselection; the cast holds because the list was created as an ArrayList.
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) language);
        startActivityForResult(intent, LANG_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    /**
     * 选择 target
     *
     * @param view
     */
    @Event(R.id.target_ll)
    private void onTargetSelect(View view) {
        // Marks the target row so onActivityResult writes the pick there and to slot 1.
        languageType = 1;
        List<String> language = new ArrayList<>();
        String target = targetTv.getText().toString();
        if (!StringUtils.isEmpty(target)) {
            language.add(target);
        }
        Intent intent = new Intent(this, ChoseLangActivity.class);
        intent.putExtra("type_languages", "target");
        intent.putExtra("is_multe", false);//true 代表多选
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) language);
        startActivityForResult(intent, LANG_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    /**
     * 提示：选择Time的注意事项
     *
     * @param view
     */
    @Event(R.id.select_time_info_iv)
    private void showSelectTimeInfo(View view) {
        new PrirelorAlertViewNew.Builder(this).setMessage2(getString(R.string.str_select_time_info))
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                }).create().show();
    }


    /**
     * Restyles every time view and keeps the tapped one's minutes. Tapping the third view
     * (min15_tv, index 2) makes selectedTime "15" and grays the other five.
     */
    private void onTimeSelect(View view) {
        for (int i = 0; i < timeViewList.size(); i++) {
            View tView = timeViewList.get(i);
            if (tView.equals(view)) {
                changToSelected(tView);
                selectedTime = timeArray[i];
            } else {
                changToUnselected(tView);
            }
        }

        // The loading view stays up until setSuggestCostBean or setSuggestCostFail dismisses it.
        showLoadingAlertView();
        createOOOOrderPersenter.loadSuggestCost();
    }

    /**
     * The cast assumes every time view is a TextView.
     */
    private void changToSelected(View view) {
        if (view != null) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor("#f96147"));
            textView.setBackgroundResource(R.drawable.bg_red_border_cor);
        }
    }

    private void changToUnselected(View view) {
        if (view != null) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor("#757575"));
            textView.setBackgroundResource(R.drawable.bg_gray_border_cor);
        }
    }

    @Override
    public String getTime() {
        return selectedTime;
    }

    /**
     * Returns the short form of the displayed text; the presenter and nextBtnClick both rely on
     * it.
     */
    @Override
    public String getSource() {
        return TWStringUtils.getLangNameToShort(sourceTv.getText().toString());
    }

    @Override
    public String getTarget() {
        return TWStringUtils.getLangNameToShort(targetTv.getText().toString());
    }

    /**
     * Always "credit", whatever payment_type the customer has.
     */
    @Override
    public String getPaymentType() {
        return "credit";
    }

    /**
     * Even a null result is stored, clearing the earlier bean, but the price text is updated only
     * for a non-null one, so the old price stays on screen.
     */
    @Override
    public void setSuggestCostBean(final OOOOrderSuggestCostBean ooOrderSuggestCostBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();

                CreateOOOOrderActivity.this.ooOrderSuggestCostBean = ooOrderSuggestCostBean;
                if (CreateOOOOrderActivity.this.ooOrderSuggestCostBean != null) {
                    updatePriceText();
                }
            }
        });
    }

    @Override
    public void setSuggestCostFail(final String errorMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                // Once the time listeners are set, a failure first re-checks login: a logged-out
                // user sees the login dialog instead of the error message.
                if (isSetTimeListener) {
                    if (!DeviceUtils.checkIsLogin(CreateOOOOrderActivity.this)) {
                        DeviceUtils.goLoginDialog(CreateOOOOrderActivity.this);
                    } else {
                        DeviceUtils.showShortToast(CreateOOOOrderActivity.this, errorMsg);
                    }
                } else {
                    DeviceUtils.showShortToast(CreateOOOOrderActivity.this, errorMsg);
                }
            }
        });

    }

    @Override
    public void getPairLanguageResult(PairLanguageBean pairLanguageBean) {

    }

    /**
     * Callers here are already on the UI thread, where runOnUiThread runs the task at once.
     */
    private void updatePriceText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                priceTv.setText(ooOrderSuggestCostBean.price_format);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * next　按钮
     *
     * @param view
     */
    @Event(R.id.next_btn)
    private void nextBtnClick(View view) {
        // The checks run in order and only the first failure is toasted. For example, a source and
        // target that share a short name reach the third branch even if no time was chosen.
        if (StringUtils.isEmpty(getSource())) {
            DeviceUtils.showShortToast(this, getString(R.string.source_lang_null));
        } else if (StringUtils.isEmpty(getTarget())) {
            DeviceUtils.showShortToast(this, getString(R.string.str_target_lang_null));
        } else if (getSource().trim().equals(getTarget().trim())) {
            DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
        } else if (StringUtils.isEmpty(selectedTime) || "0".equals(selectedTime)) {
            DeviceUtils.showShortToast(this, getString(R.string.please_select_a_time));
        } else {
            // Missing user data, a missing customer or an empty payment_type all lead to the login
            // dialog.
            if (UserCenter.defaultUserCenter() == null ||
                    UserCenter.defaultUserCenter().getCustomer() == null ||
                    StringUtils.isEmpty(UserCenter.defaultUserCenter().getCustomer().payment_type)) {
                DeviceUtils.goLoginDialog(CreateOOOOrderActivity.this);
            } else {
                // Only payment_type "credit_card" goes on; any other value gets a dialog whose
                // button opens CreateCardInfoActivity.
                if (!"credit_card".equals(UserCenter.defaultUserCenter().getCustomer().payment_type)) {
                    new PrirelorAlertViewNew.Builder(this)
                            .setMessage2(getString(R.string.str_bind_creditcard))
                            .setCancelable(false)
                            .setOnCloseBtnClickLister(new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                    savn.dismiss();
                                }
                            })
                            .setSingleButtonListener(getString(R.string.str_add_credit_card), new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    alertView.dismiss();
                                    Intent intentCard = new Intent(CreateOOOOrderActivity.this, CreateCardInfoActivity.class);
                                    startActivity(intentCard);
                                }
                            }).create().show();
                } else {
                    // The extras carry the full displayed language texts, not the short forms,
                    // plus the card flag from the last query.
                    Intent intentArchiveDoc = new Intent(getApplicationContext(), PrirelorTranslateActivity.class);
                    intentArchiveDoc.putExtra("source", sourceTv.getText().toString());
                    intentArchiveDoc.putExtra("target", targetTv.getText().toString());
                    intentArchiveDoc.putExtra("esTime", selectedTime);
                    intentArchiveDoc.putExtra("creditcard", isHaveCardNumber);
                    startActivity(intentArchiveDoc);
                }
            }
        }
    }

    /**
     * Acts only when a cost bean is loaded and the event data is null or a String; other data
     * types are ignored. Null or blank data, such as " ", sets "no"; any other text, such as
     * "abc", sets "yes".
     */
    @Subscribe
    public void handleCreditCardNumber(MessageEvent result) {
        if (result != null && ooOrderSuggestCostBean != null && (result.data == null || result.data instanceof String)) {
            String haveCredit = (String) result.data;
            if (haveCredit == null || "".equals(haveCredit.trim())) {
                ooOrderSuggestCostBean.credit_card_bind_status = "no";
            } else {
                ooOrderSuggestCostBean.credit_card_bind_status = "yes";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so EventBus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
