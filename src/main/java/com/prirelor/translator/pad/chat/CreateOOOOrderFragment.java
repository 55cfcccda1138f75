/*
 * Lets a customer pick a source language, a target language and an estimated duration, shows the
 * price the server suggests for that choice, and then opens the translation screen. On creation it
 * binds views, wires the six duration views and asks the server for suggested languages. Saved
 * language choices override those suggestions. Picking a duration asks the presenter for a cost,
 * and the presenter reads the current choices back through the getters. Choices made in
 * ChoseLangFragment come back through onClickItemListener, and the credit-card flag is refreshed
 * on every resume.
 */
package com.prirelor.translator.pad.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CreateCardInfoActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.AppSuggestManager;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;
import com.prirelor.translator.mvp.bean.OOOOrderSuggestCostBean;
import com.prirelor.translator.mvp.bean.PairLanguageBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.CreateOOOOrderPersenter;
import com.prirelor.translator.mvp.view.ICreateOOOOrderView;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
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
 * Screen layout comes from the annotation, and xUtils fills the annotated fields and binds the
 * annotated click methods when the view is inflated in onCreateView.
 */
@ContentView(R.layout.activity_create_ooo_order)
public class CreateOOOOrderFragment extends BaseFragment implements ICreateOOOOrderView, PadBackStackUtil.OnClickEditInfoInterface {
    @ViewInject(R.id.source_tv)
    private TextView source;

    @ViewInject(R.id.target_tv)
    private TextView target;

    @ViewInject(R.id.source_iv)
    private ImageView source_iv;

    @ViewInject(R.id.target_iv)
    private ImageView target_iv;

    @ViewInject(R.id.price_tv)
    private TextView priceTv;

    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout rightMenu;


    /**
     * Tag passed to ChoseLangFragment; onClickItemListener ignores any result that does not carry
     * it back.
     */
    private static final int CHOSE_LANG_IN_CHAT_CODE = 10;
    /**
     * Set just before the language chooser opens, so the result written by onClickItemListener
     * lands on the side the user tapped.
     */
    private int sourceOrTarget = 0; //0：source  1：target

    /**
     * Kept in the same order as esTimeArray, because setEsTimeStatus maps a tapped view to its
     * duration by shared index.
     */
    private List<View> esTimeList;
    private OOOOrderSuggestCostBean suggestCostBean;
    private String esTime;
    /**
     * Minute values sent to the presenter through getTime, one per entry of esTimeList.
     */
    private String[] esTimeArray = {"1", "5", "15", "30", "45", "60"};
    /**
     * Refreshed on each resume and forwarded as the "creditcard" extra when the translation screen
     * opens.
     */
    private boolean hasCreditcardInfo;
    private CreateOOOOrderPersenter persenter;
    /**
     * Set to true in initView once the duration views get listeners; setSuggestCostFail checks it
     * before offering the login dialog.
     */
    private boolean canClick  =false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named by @ContentView and injects the views and click
        // handlers; the flag is a BaseFragment field.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置标题
        setTitleText(getString(R.string.str_lang_and_time));
        // Views and listeners must exist before the suggested languages arrive, because
        // setLangToUI writes into them. The presenter is only used later, when a duration is
        // tapped.
        initView();//init view
        persenter = new CreateOOOOrderPersenter(this);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Saved languages are only applied once this request succeeds; on failure the language
        // fields stay as laid out.
        getSuggestLang();

    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from CreateCardInfoActivity re-checks whether a card
        // is now on file.
        super.onResume();

        // 获取信用卡信息
        getCreditcardInfo();
    }

    private void getSuggestLang() {
        final AppModelImpl model = new AppModelImpl();
        model.sendInfoToServer(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // The suggestion is stored in a shared static so changeLanguage and later screens
                // can read it. The UI update is then posted to the main thread because the
                // callback thread is not guaranteed.
                AppSuggestManager.suggestInfoBean = (AppSuggestInfoBean)data;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI 展示
                        setLangToUI();
                    }
                });
            }

            // A failure is dropped silently, so no default languages are filled in.
            @Override
            public void onLoadFailed(String errorMsg) {
            }
        });
    }

    private void setLangToUI() {
        // Both icons start visible; only the no-language fallback below hides one.
        source_iv.setVisibility(View.VISIBLE);
        target_iv.setVisibility(View.VISIBLE);

        AppSuggestInfoBean suggestInfoBean = AppSuggestManager.suggestInfoBean;

        // 获取之前选择风语言信息
        String lastSource = LangUtils.getLangFromSp(x.app(), 0);
        String lastTarget = LangUtils.getLangFromSp(x.app(), 1);
        Logger.e("call-----lastSource: " + lastSource + "---lastTarget: " + lastTarget);
        // Priority for each side is the language saved in preferences (slot 0 source, slot 1
        // target), then the server suggestion, which is saved so the next visit takes the first
        // branch, then an empty field with a hint. For example, no saved source with a suggestion
        // titled X shows X and writes X to slot 0.
        if (!StringUtils.isEmpty(lastSource)) {
            setFromLang(lastSource);
        } else {
            if (suggestInfoBean != null && !StringUtils.isEmpty(suggestInfoBean.app_prirelor_lang_title)) {
                // 默认设置
                setFromLang(suggestInfoBean.app_prirelor_lang_title);

                // 保存
                LangUtils.saveLang2Sp(getActivity(), 0, suggestInfoBean.app_prirelor_lang_title);
            } else {
                // No saved or suggested source, so the flag icon is hidden and a hint prompts for
                // a choice.
                source_iv.setVisibility(View.GONE);
                source.setHint(getString(R.string.source_lang_null));
            }
        }

        if (!StringUtils.isEmpty(lastTarget)) {
            setToLang(lastTarget);
        } else {
            if (suggestInfoBean != null && !StringUtils.isEmpty(suggestInfoBean.app_location_lang_title)) {
                // 默认设置
                setToLang(suggestInfoBean.app_location_lang_title);

                // 保存
                LangUtils.saveLang2Sp(getActivity(), 1, suggestInfoBean.app_location_lang_title);
            } else {
                target_iv.setVisibility(View.GONE);
                target.setHint(getString(R.string.str_target_lang_null));
            }
        }
    }

    /**
     * 展示from对应的语言
     * @param sourceLang
     */
    private void setFromLang(String sourceLang) {
        // Empty names are ignored, leaving the current text and icon untouched.
        if(!StringUtils.isEmpty(sourceLang)){
            source_iv.setVisibility(View.VISIBLE);
            source.setText(sourceLang);
            // The flag drawable is found by name: the short language code in lower case plus "_s".
            // getIdentifier returns 0 when no such drawable exists.
            String shortLang = TWStringUtils.getLangNameToShort(sourceLang);
            String immageName = shortLang.toLowerCase() + "_s";
            int resId = getResources().getIdentifier(immageName, "drawable", getActivity().getPackageName());
            source_iv.setImageResource(resId);
        }
    }

    /**
     * 展示to对应的语言
     * @param targetLang
     */
    private void setToLang(String targetLang) {
        if(!StringUtils.isEmpty(targetLang)){
            target_iv.setVisibility(View.VISIBLE);
            target.setText(targetLang);
            String shortLang = TWStringUtils.getLangNameToShort(targetLang);
            String immageName = shortLang.toLowerCase() + "_s";
            int resId = getResources().getIdentifier(immageName, "drawable", getActivity().getPackageName());
            target_iv.setImageResource(resId);
        }
    }

    /**
     * Success alone marks a card as present; the returned data is not read.
     */
    private void getCreditcardInfo() {

        CustomerModelImpl customerModel = new CustomerModelImpl();
        customerModel.getCreditCardInfo(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                hasCreditcardInfo = true;
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                hasCreditcardInfo = false;
            }
        });
    }

    /**
     * Also offers to switch the source language when the device has changed location and the app
     * language check returns false.
     */
    public void initView() {

        boolean isChina = LangUtils.getLanguage(getActivity());
        // 用户的端上切换位置
        if (AppSuggestManager.isChangeLocation && isChina == false) {
            // 改变语言
            changeLanguage();
        }

        // The duration views are found through the activity's view hierarchy, not this fragment's
        // root.
        esTimeList = new ArrayList<>();
        esTimeList.add(getActivity().findViewById(R.id.min1_tv));
        esTimeList.add(getActivity().findViewById(R.id.min5_tv));
        esTimeList.add(getActivity().findViewById(R.id.min15_tv));
        esTimeList.add(getActivity().findViewById(R.id.min30_tv));
        esTimeList.add(getActivity().findViewById(R.id.min45_tv));
        esTimeList.add(getActivity().findViewById(R.id.min60_tv));

        // Any tap from a logged-out user opens the login dialog and leaves the current duration
        // choice and price unchanged.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DeviceUtils.checkIsLogin(getActivity())) {
                    DeviceUtils.goLoginDialog(getActivity());
                    return;
                }
                setEsTimeStatus(v);
            }
        };

        // All six views share one listener, and setEsTimeStatus finds which one was tapped.
        for(int i = 0; i < esTimeList.size(); i++) {
            canClick = true;
            esTimeList.get(i).setOnClickListener(listener);
        }
    }

    /**
     * 回到上一个页面
     * @param view
     */
    @Event(R.id.title_bar_left_menu)
    private void onClickTitleBackListener(View view) {
        // Back navigation is handed to PadBackStackUtil with the create-chat back target.
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_CHAT);
    }


    // 切换当地语言：中国->当地
    private void changeLanguage() {
        // Reads the shared suggestion; the dialog text and the OK action both use its location
        // language.
        final AppSuggestInfoBean suggestInfoBean = AppSuggestManager.suggestInfoBean;

        PrirelorAlertViewNew builder = new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(getActivity().getString(R.string.str_change_language_title) + suggestInfoBean.app_location_lang_title)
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
                        // OK only swaps the source text and flag icon; nothing is written to
                        // preferences here.
                        savn.dismiss();
                        source.setText(suggestInfoBean.app_location_lang_title);
                        String iconName = TWStringUtils.getLangNameToShort(suggestInfoBean.app_location_lang_title).toLowerCase() + "_s";
                        int resId = getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
                        source_iv.setImageResource(resId);
                    }
                }).create();

        builder.show();
        // Runs as soon as the dialog is shown, whichever button the user later presses.
        LangUtils.changeLanguage(getActivity(), true);
    }

    @Event(R.id.source_tv)
    private void onSelectSource(View source) {
        // Recorded before the chooser opens so the returned language fills the source side.
        this.sourceOrTarget = 0; //0:from
        List<String> la = new ArrayList<>();
        if (!StringUtils.isEmpty(this.source.getText().toString())) {
            la.add(this.source.getText().toString());
        }
        // The current source name, when present, is passed as the preselected entry; an empty
        // field passes an empty list.
        ChoseLangFragment langFragment = ChoseLangFragment.newInstance(CHOSE_LANG_IN_CHAT_CODE, "source",false, la);
        langFragment.setOnClickEditListener(this);
        // The host must be CustomerMenuActivity, since the chooser replaces the current content
        // fragment there.
        CustomerMenuActivity customerMenuActivity = (CustomerMenuActivity) getActivity();
        customerMenuActivity.switchFragment(customerMenuActivity.mContent, langFragment);
    }

    @Event(R.id.target_tv)
    private void onSelectTarget(View target) {
        // Marks the target side as the one the chooser result should fill.
        this.sourceOrTarget = 1; //1：to
        List<String> la = new ArrayList<>();
        String str = this.target.getText().toString();
        if (!StringUtils.isEmpty(str)) {
            la.add(str);
        }
        //启动选择语言页面
        ChoseLangFragment langFragment = ChoseLangFragment.newInstance(CHOSE_LANG_IN_CHAT_CODE, "target", false, la);
        langFragment.setOnClickEditListener(this);
        CustomerMenuActivity customerMenuActivity = (CustomerMenuActivity) getActivity();
        customerMenuActivity.switchFragment(customerMenuActivity.mContent, langFragment);
    }

    @Event(R.id.tv_time_explain)
    private void showSelectTimeInfo(View view){
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(getString(R.string.str_select_time_info))
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Highlights the tapped view, resets the other five and stores the matching minutes. For
     * example, tapping min15_tv matches index 2, so esTime becomes "15". A cost request then
     * starts behind a loading view.
     */
    private void setEsTimeStatus(View esTimeView) {
        for(int i = 0; i < esTimeList.size(); i++) {
            View v = esTimeList.get(i);
            if(v.equals(esTimeView)) {
                setSelectedStatuView(v);
                esTime = esTimeArray[i];
            } else {
                setUnSelectedStatuView(v);
            }
        }
        showAlertLoadingView();
        persenter.loadSuggestCost();
    }

    /**
     * Selected style is the highlight text color with the red-border background.
     */
    private void setSelectedStatuView(View v) {
        if(v != null) {
            TextView esTimeTv = (TextView) v;
            esTimeTv.setTextColor(Color.parseColor("#f96147"));
            esTimeTv.setBackgroundResource(R.drawable.bg_red_border_cor);
        }
    }

    private void setUnSelectedStatuView(View v) {
        if(v != null) {
            TextView esTimeTv = (TextView) v;
            esTimeTv.setTextColor(Color.parseColor("#757575"));
            esTimeTv.setBackgroundResource(R.drawable.bg_gray_border_cor);
        }
    }

    @Override
    public String getTime() {
        return esTime;
    }

    @Override
    public String getSource() {
        // Returns the short code of the shown name, which is what the presenter sends and what
        // nextBtnClick compares.
        String langName = source.getText().toString();
        return TWStringUtils.getLangNameToShort(langName);
    }

    @Override
    public String getTarget() {
        String langName = target.getText().toString();
        return TWStringUtils.getLangNameToShort(langName);
    }

    @Override
    public String getPaymentType() {
        // Payment type sent with cost requests is fixed to "credit".
        return "credit";
    }

    /**
     * The loading view is dismissed on the main thread. A null result leaves the previous price
     * text in place.
     */
    @Override
    public void setSuggestCostBean(final OOOOrderSuggestCostBean suggestCostBean) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                CreateOOOOrderFragment.this.suggestCostBean = suggestCostBean;
                if(CreateOOOOrderFragment.this.suggestCostBean != null) {
                    showSuggestCost();
                }
            }
        });

    }

    @Override
    public void setSuggestCostFail(final String errorMsg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();

                // When the failure happens after the duration views are wired and the user is not
                // logged in, the login dialog replaces the error toast.
                if (canClick) {
                    if(!DeviceUtils.checkIsLogin(getActivity())){
                        DeviceUtils.goLoginDialog(getActivity());
                        return;
                    }
                }

                DeviceUtils.showShortToast(getActivity(), errorMsg);
            }
        });
    }

    @Override
    public void getPairLanguageResult(PairLanguageBean bean) {

    }

    private void showSuggestCost() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Shows the server's formatted price string as it is.
                priceTv.setText(suggestCostBean.price_format);
            }
        });
    }

    @Override
    public Context getContext() {
        // The presenter receives the hosting activity as its context.
        return getActivity();
    }

    @Event(R.id.next_btn)
    private void nextBtnClick(View next) {
        // Checks run in a fixed order and each failure shows one toast and stops: source, target,
        // distinct languages, chosen duration, stored payment info.
        if(StringUtils.isEmpty(getSource())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.source_lang_null));
            return;
        }
        if (StringUtils.isEmpty(getTarget())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_target_lang_null));
            return;
        }

        // Compares short codes, so two names that map to the same code count as the same language.
        if (getSource().trim().equals(getTarget().trim())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_language_must_be_different));
            return;
        }

        if (StringUtils.isEmpty(esTime) || "0".equals(esTime)) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.please_select_a_time));
            return;
        }
        // Without a user, a customer or a payment type, the user is sent to the login dialog.
        if(UserCenter.defaultUserCenter() == null || UserCenter.defaultUserCenter().getCustomer() == null || StringUtils.isEmpty(UserCenter.defaultUserCenter().getCustomer().payment_type)) {
            //不存在TA的支付信息，需要TA先注册本地账号
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }

        // Only the "credit_card" payment type continues. A pad swaps in PrirelorTranslateFragment
        // with the chosen names, duration and card flag as arguments, and other devices start
        // PrirelorTranslateActivity with the same extras. Any other type gets a prompt to add a
        // card.
        if("credit_card".equals(UserCenter.defaultUserCenter().getCustomer().payment_type)) {
            //进入翻译页
            if(DeviceUtils.isPad()) {
                PrirelorTranslateFragment fragment = new PrirelorTranslateFragment();
                Bundle bundle = new Bundle();
                bundle.putString("source", source.getText().toString());
                bundle.putString("target", target.getText().toString());
                bundle.putString("esTime", esTime);
                bundle.putBoolean("creditcard", hasCreditcardInfo);
                fragment.setArguments(bundle);
                CustomerMenuActivity customerMenuActivity = (CustomerMenuActivity) getActivity();
                customerMenuActivity.switchFragment(customerMenuActivity.mContent, fragment);
            } else {
                Intent prirelorTranslate = new Intent(getActivity(), PrirelorTranslateActivity.class);
                prirelorTranslate.putExtra("source", source.getText().toString());
                prirelorTranslate.putExtra("target", target.getText().toString());
                prirelorTranslate.putExtra("esTime", esTime);
                prirelorTranslate.putExtra("creditcard", hasCreditcardInfo);
                startActivity(prirelorTranslate);
            }
        } else {
            //去绑定信用卡
            PrirelorAlertViewNew alertViewNew = new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(getActivity().getString(R.string.str_bind_creditcard))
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
                            // Opens the card entry screen; the card flag is re-read when this
                            // fragment resumes.
                            Intent intent = new Intent(getActivity(), CreateCardInfoActivity.class);
                            startActivity(intent);
                        }
                    }).create();
            alertViewNew.show();
        }

    }

    /**
     * Receives every MessageEvent posted on the default bus, not only card events.
     */
    @Subscribe
    public void handleCreditCardNumber(MessageEvent event) {
        // Acts only after a cost has loaded and when the payload is null or a String. Other
        // payload types are ignored, which avoids a ClassCastException on the cast.
        if (null != event && null != suggestCostBean && (null == event.data || event.data instanceof String)) {
            String creditCardNumber = (String) event.data;


            // A null, empty or blank number such as "  " marks the card as unbound ("no"); any
            // other text marks it bound ("yes").
            if (null != creditCardNumber && !"".equals(creditCardNumber.trim())) {
                suggestCostBean.credit_card_bind_status = "yes";
            } else {
                suggestCostBean.credit_card_bind_status = "no";
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClickItemListener(Intent intent) {
        if (intent != null) {
            int resultCode = intent.getIntExtra("resultCode", -1);
            // Only results tagged with the CHOSE_LANG_IN_CHAT_CODE passed to ChoseLangFragment are
            // handled; a missing extra reads as -1 and is ignored.
            if (resultCode == CHOSE_LANG_IN_CHAT_CODE) {
                List<String> languagesList = intent.getStringArrayListExtra("languagesList");
                if (languagesList != null && languagesList.size() > 0) {
                    // The chooser's "noChose" marker means no selection, so nothing changes.
                    // Otherwise only the first returned name is used.
                    if (!languagesList.contains("noChose")) {
                        String langName = languagesList.get(0);
                        if (!StringUtils.isEmpty(langName)) {
                            //显示结果
                            String langShort = TWStringUtils.getLangNameToShort(langName).toLowerCase() + "_s";
                            // The flag icon is only replaced when the lookup finds a drawable,
                            // that is when resId is not 0.
                            int resId = getResources().getIdentifier(langShort, "drawable", getActivity().getPackageName());
                            // Slot 0 or 1 in preferences matches the side, so setLangToUI restores
                            // this choice on the next visit.
                            switch (sourceOrTarget) {
                                case 0:
                                    source.setText(langName);
                                    if (resId != 0) {
                                        source_iv.setImageResource(resId);
                                    }
                                    //保存选择语言
                                    LangUtils.saveLang2Sp(x.app(), 0, langName);
                                    break;
                                case 1:
                                    target.setText(langName);
                                    if (resId != 0) {
                                        target_iv.setImageResource(resId);
                                    }
                                    //保存选择语言
                                    LangUtils.saveLang2Sp(x.app(), 1, langName);
                                    // A warning is shown when the new target matches the source by
                                    // display name, but the choice is already shown and saved.
                                    if (!StringUtils.isEmpty(target.getText().toString()) && !StringUtils.isEmpty(source.getText().toString()) && target.getText().toString().equals(source.getText().toString())) {
                                        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_language_must_be_different));
                                        return;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
