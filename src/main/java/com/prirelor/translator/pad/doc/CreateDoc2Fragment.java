/*
 * Runs the second step of creating a document translation order on a tablet. Here the user names
 * the project, reviews the uploaded files, picks a source language, target languages and an
 * industry, and sees the price. All order state lives in the shared cart held by
 * CreateOrderHelper.shareInstace. Each selection edits cart.option and then calls refreshCart,
 * which posts the whole cart to the server and swaps in the server's reply. When an earlier order
 * is being continued, fetchCart reloads the cart by sid and restoreFromCart redraws the form from
 * it. Picker screens report back through onActivityResult or onClickItemListener, keyed by the
 * RESULT_* codes.
 */
package com.prirelor.translator.pad.doc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderFileInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.ICartModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.network.CartUpdateRequestBean;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.SelectDatasFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.tagcloudview.MyTagCloudView;
import com.prirelor.translator.ui.view.SFUIEditText;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation. The class implements
 * OnClickEditInfoInterface so that the language and industry pickers it opens can hand their
 * selections back through onClickItemListener.
 */
@ContentView(R.layout.activity_create_order_step2_activity_new)
public class CreateDoc2Fragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface{
    /**
     * Shown only while the project name holds text other than whitespace, as the watcher installed
     * in dismissEarnDialog decides.
     */
    @ViewInject(R.id.iv_prirelor2_project_name_clean)
    private ImageView mIv_clean;
    @ViewInject(R.id.et_prirelor2_project_name)
    private SFUIEditText mEt_projectName;
    /**
     * Holds one inflated row per cart file, appended in cart order. deleteFile2 relies on row
     * index i matching cart.get(i).
     */
    @ViewInject(R.id.ly_prirelor2_add_docs)
    private LinearLayout mLy_addDocs;
    /**
     * Shows the display name of the single chosen source language. The same tags are passed back
     * to the picker as its preselection.
     */
    @ViewInject(R.id.tcv_prirelor_translate_from)
    private MyTagCloudView mTcv_source;
    /**
     * Shows the chosen target language names, set from mTargetList.
     */
    @ViewInject(R.id.tcv_prirelor_target)
    private MyTagCloudView mTcv_target;
    /**
     * Shows the chosen industry names. Its tags are matched against mIndustry to rebuild the
     * selected ids.
     */
    @ViewInject(R.id.tcv_prirelor2_industry)
    private MyTagCloudView mTcv_industry;
    @ViewInject(R.id.tv_prirelor2_price)
    private SFUITextView mTv_price;
    /**
     * Hidden in dismissEarnDialog and made visible only once a cart reply arrives from refreshCart
     * or fetchCart.
     */
    @ViewInject(R.id.ly_create_order2_bottom)
    private LinearLayout mLy_bottom;
    /**
     * Its visibility also tells fillIndustryTags whether a cart has been rendered yet.
     */
    @ViewInject(R.id.ly_create_order2_content)
    private LinearLayout mLy_content;
    @ViewInject(R.id.sv_create_order_steps2)
    private ScrollView mScrollView;

    /**
     * Industry list read from the local GreenDao table, or fetched from the network if the table
     * is empty. restoreFromCart and fillIndustryTags match cart ids against each item's id field.
     * clickChangeIndustry instead derives an id from list position plus one.
     */
    private List<TranslatorIndustryBean> mIndustry;
    /**
     * Target language display names. They are preselected in the picker and shown in mTcv_target.
     * The field is replaced by each target result and kept when the cart's target string parses to
     * nothing.
     */
    private ArrayList<String> mTargetList;
    /**
     * Delete confirmation dialog, built lazily. dismissDeleteAlert sets it back to null, so each
     * confirmation is rebuilt with the sid and file id of the row that was tapped.
     */
    private PrirelorAlertViewNew alertView = null;
    /**
     * Set when request code 10 returns, so the next fetchCart also updates the price label.
     * fetchCart clears it after a successful reply, and clickNext clears it too.
     */
    private boolean isNeedRefreshPrice = false;
    /**
     * Taken from the "continue_order" argument. While true, showing the screen reloads the cart by
     * sid instead of pushing the local one. It is cleared as soon as any picker result arrives.
     */
    private boolean isContinuePay = false;

    /**
     * Codes that tell which picker replied. They are passed into the pickers and read back either
     * as requestCode or as the "resultCode" extra.
     */
    public final static int RESULT_SOURCE = 4097;
    public final static int RESULT_TARGET = 4098;
    public final static int RESULT_INDUSTRY = 4099;
    /**
     * Only onActivityResult handles this code; onClickItemListener ignores it.
     */
    public final static int RESULT_ADD_DOCS = 4100;
    /**
     * Same text as the argument key that onViewCreated reads, so callers can use this constant to
     * build the arguments.
     */
    public final static String TYPE_CONTINUE_ORDER = "continue_order";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    /**
     * Order matters here: the panels are hidden before any cart request, and industries start
     * loading while the cart request is in flight. fillIndustryTags can therefore resolve the
     * industry name whichever reply lands second.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getString(R.string.str_prirelor_order2_title));
        if (getArguments() != null){
            isContinuePay = getArguments().getBoolean("continue_order");
        }

        // Reset here, so on a fresh view the first branch below depends only on isContinuePay and
        // the second only fires when continuing.
        isNeedRefreshPrice = false;

        dismissEarnDialog();

        // New order: the local cart is pushed with a spinner, then the whole form is rebuilt from
        // the reply with the document rows cleared first.
        if (!isNeedRefreshPrice&&!isContinuePay){
            refreshCart(true,true,true);
        }

        loadIndustries();

        // Continuing order: the server copy of the cart, looked up by sid, is loaded instead.
        if (isNeedRefreshPrice||isContinuePay){
            fetchCart();
        }
    }

    /**
     * Runs when a picker or another fragment that was switched over this one goes away. The cart
     * is refetched if a price refresh was requested or the order is still in continue mode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            if (isNeedRefreshPrice||isContinuePay){
                fetchCart();
            }
        }
    }

    /**
     * Hides the content and bottom panels until a cart reply shows them, and attaches the
     * clear-button watcher to the project name. It is called once per onViewCreated, and every
     * call adds one more watcher.
     */
    private void dismissEarnDialog(){
        mLy_bottom.setVisibility(View.GONE);
        mLy_content.setVisibility(View.GONE);

        mEt_projectName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so a name made only of spaces still hides the clear icon.
                if (!"".equals(s.toString().trim())) {
                    mIv_clean.setVisibility(View.VISIBLE);
                } else {
                    mIv_clean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Setting empty text fires the watcher, which hides the clear icon again.
     */
    @Event(R.id.iv_prirelor2_project_name_clean)
    private void clickCleanProjectName(View v){
        if (!"".equals(mEt_projectName.getText().toString().trim())) {
            mEt_projectName.setText("");
        }
    }
    /**
     * A non-empty project name is saved to shared preferences so that restoreFromCart can put it
     * back on return. An empty name is not saved, so any name saved earlier stays.
     */
    @Event(R.id.ly_prirelor2_add_docs)
    private void onClickAddDocs(View v){
        if (!StringUtils.isEmpty(mEt_projectName.getText().toString())){
            LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,mEt_projectName.getText().toString());
        }
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC2);
    }

    /**
     * Inflates one row per cart file. With isClear false the rows are appended to the existing
     * ones, which would duplicate them if the same list were rendered twice. A null or empty list
     * leaves the container as it is, or empty when isClear is true.
     */
    private void renderDocs(List<CreateOrderFileInfoBean> fileList,boolean isClear){
        if (isClear)
            mLy_addDocs.removeAllViews();
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_create_order_prirelor2_docs, null);
                SFUITextView tv_fileName = (SFUITextView) view.findViewById(R.id.tv_item_docs_file_name);
                SFUITextView tv_words = (SFUITextView) view.findViewById(R.id.tv_item_docs_words);
                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_item_docs_delete_file);
                ImageView iv_image = (ImageView) view.findViewById(R.id.iv_item_docs_icon);
                final CreateOrderFileInfoBean fileInfo = fileList.get(i);
                // Entries of type "file" are labelled from filename, with a formatted word count
                // and an icon chosen by extension. Any other type is labelled from name with a
                // plain count and the generic icon.
                if ("file".equals(fileInfo.type)){
                    if (fileInfo.filename != null){
                        tv_fileName.setText(fileInfo.filename);
                        // The label resource depends only on whether words equals 1. The count
                        // goes through DeviceUtils.formatNumber with a trailing space appended
                        // first.
                        tv_words.setText(DeviceUtils.formatNumber(fileInfo.words + " ") + (fileInfo.words == 1 ? getString(R.string.Words) : getString(R.string.Word)));
                        // Suffix matching is case-sensitive, so "scan.PNG" falls through to the
                        // generic document_other icon.
                        if (fileInfo.filename.endsWith("jpg") || fileInfo.filename.endsWith("gif") || fileInfo.filename.endsWith("png") || fileInfo.filename.endsWith("jpeg")) {
                            iv_image.setImageResource(R.drawable.document_img);
                        } else if (fileInfo.filename.endsWith("doc") || fileInfo.filename.endsWith("docx")) {
                            iv_image.setImageResource(R.drawable.document_word);
                        } else if (fileInfo.filename.endsWith("pdf")) {
                            iv_image.setImageResource(R.drawable.document_pdf);
                        } else
                            iv_image.setImageResource(R.drawable.document_other);
                    }
                }else {
                    if (fileInfo.name!= null){
                        tv_fileName.setText(fileInfo.name);
                        tv_words.setText(fileInfo.words + " " + (fileInfo.words == 1 ? getString(R.string.Words) : getString(R.string.Word)));
                        iv_image.setImageResource(R.drawable.document_other);
                    }
                }
                // Each row's listener captures its own fileInfo. The cart sid is read when the
                // button is tapped, and an empty string is passed when there is no cart.
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartBean cardBean = CreateOrderHelper.shareInstace.getCartBean();
                        confirmDeleteFile(cardBean == null ? "" : cardBean.sid,fileInfo == null ? "" : fileInfo.id);
                    }
                });
                // Rows are added in the same order as fileList, which keeps view positions aligned
                // with cart indices.
                mLy_addDocs.addView(view);
            }
        }
    }

    /**
     * Opens the source language picker in single-select mode, preselected with the current source
     * tag. It replaces the current fragment in CustomerMenuActivity, so the host activity must be
     * that class.
     */
    @Event(R.id.tv_prirelor_translate_from)
    private void clickChangeSoure(View view){
        ChoseLangFragment fragment = ChoseLangFragment.newInstance(RESULT_SOURCE,"source",false,mTcv_source.getTags());
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,fragment);
    }

    @Event(R.id.tcv_prirelor_translate_from)
    private void clickChangeSourceTags(View view){
        ChoseLangFragment fragment = ChoseLangFragment.newInstance(RESULT_SOURCE,"source",false,mTcv_source.getTags());
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,fragment);
    }

    /**
     * Target languages open in multi-select mode (true), preselected from mTargetList.
     */
    @Event(R.id.tv_prirelor_target)
    private void clickChangeTarget(View view){
        ChoseLangFragment fragment = ChoseLangFragment.newInstance(RESULT_TARGET,"target",true,mTargetList);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,fragment);
    }
    /**
     * Tapping the target tag cloud opens the same multi-select picker as the target label.
     */
    @Event(R.id.tcv_prirelor_target)
    private void clickChangeTargetTags(View view){
        ChoseLangFragment fragment = ChoseLangFragment.newInstance(RESULT_TARGET,"target",true,mTargetList);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,fragment);
    }

    /**
     * Builds the current selection for the industry picker: trimmed tag names, plus ids formed
     * from each matching list position plus one. For example, with mIndustry names [Legal,
     * Medical, IT] and tag "Medical", natures_txt is ["Medical"] and natures_id is ["2"].
     */
    @Event(R.id.tv_prirelor2_industry)
    private void clickChangeIndustry(View v) {
        ArrayList<String> natures_txt = new ArrayList<>();
        if (mTcv_industry.getTags() != null && mTcv_industry.getTags().size() > 0) {
            for (int i = 0; i < mTcv_industry.getTags().size(); i++) {
                natures_txt.add(mTcv_industry.getTags().get(i).trim());
            }
        }
        ArrayList<String> natures_id = new ArrayList<>();
        // Ids are only built when both the industry list and the tags are present. Otherwise the
        // picker receives an empty id list.
        if (mIndustry != null && mIndustry.size() > 0 && mTcv_industry.getTags() != null && mTcv_industry.getTags().size() > 0) {
            for (int i = 0; i < mIndustry.size(); i++) {
                String str = mIndustry.get(i).name.trim();
                for (int j = 0; j < mTcv_industry.getTags().size(); j++) {
                    if (str.equals(mTcv_industry.getTags().get(j).trim())) {
                        natures_id.add("" + (i + 1));
                    }
                }
            }
        }

        // Opened in single-select mode under the "subject_field" key. The result comes back as
        // RESULT_INDUSTRY.
        SelectDatasFragment fragment = SelectDatasFragment.newInstance(RESULT_INDUSTRY,false,"subject_field",natures_txt,natures_id);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,fragment);
    }
    /**
     * Tapping the industry tag cloud builds the same preselection and opens the same picker as the
     * industry label.
     */
    @Event(R.id.tcv_prirelor2_industry)
    private void clickChangeIndustryTags(View v){
        ArrayList<String> natures_txt = new ArrayList<>();
        if (mTcv_industry.getTags() != null && mTcv_industry.getTags().size() > 0) {
            for (int i = 0; i < mTcv_industry.getTags().size(); i++) {
                natures_txt.add(mTcv_industry.getTags().get(i).trim());
            }
        }
        ArrayList<String> natures_id = new ArrayList<>();
        if (mIndustry != null && mIndustry.size() > 0 && mTcv_industry.getTags() != null && mTcv_industry.getTags().size() > 0) {
            for (int i = 0; i < mIndustry.size(); i++) {
                String str = mIndustry.get(i).name.trim();
                for (int j = 0; j < mTcv_industry.getTags().size(); j++) {
                    if (str.equals(mTcv_industry.getTags().get(j).trim())) {
                        natures_id.add("" + (i + 1));
                    }
                }
            }
        }

        SelectDatasFragment fragment = SelectDatasFragment.newInstance(RESULT_INDUSTRY,false,"subject_field",natures_txt,natures_id);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,fragment);
    }
    /**
     * Validates the form before moving to step 3. Checks run in order (name, files, source,
     * target, industry), and only the first failure is reported as a toast.
     */
    @Event(R.id.sfb_create_order2_next)
    private void clickNext(View view){
        String projectName = mEt_projectName.getText().toString();
        // The name is written into the cart before validation, so even a rejected tap stores what
        // was typed.
        CreateOrderHelper.shareInstace.getCartBean().option.project_name = projectName;
        if (projectName == null || "".equals(projectName.trim())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_project_name_null));
        } else if(CreateOrderHelper.shareInstace.getCartBean().cart == null || CreateOrderHelper.shareInstace.getCartBean().cart.size()<=0){
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_select_file));
        }else if (mTcv_source.getTags() == null || mTcv_source.getTags().size() <= 0) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.source_lang_null));
        } else if (mTcv_target.getTags() == null || mTcv_target.getTags().size() <= 0) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_target_lang_null));
        } else if (mTcv_industry.getTags() == null || mTcv_industry.getTags().size() <= 0) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.industry_null));
        } else {
            isNeedRefreshPrice = false;
            // Without a cart sid the tap quietly does nothing, even though every field passed.
            if (StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().sid)){
                return;
            }
            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
            if (activity != null){
                activity.switchFragment(activity.mContent,new CreateDoc3Fragment());
            }
        }
    }

    /**
     * The back icon saves the project name and pops back, in the same way as the add-docs row.
     */
    @Event(R.id.iv_public_weiduqi_back_icon)
    private void clickBackBtn(View view){
        if (!StringUtils.isEmpty(mEt_projectName.getText().toString())){
            LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,mEt_projectName.getText().toString());
        }
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC2);
    }

    /**
     * Pushes the shared cart to the server and replaces it with the reply. With isDownLoadCart
     * true the whole form is redrawn through restoreFromCart, using isClear for the document rows.
     * Otherwise only the price label changes. The callback may arrive off the main thread, hence
     * runOnMainThread.
     */
    private void refreshCart(final boolean showLoading, final boolean isDownLoadCart, final boolean isClear){
        if (showLoading)
            showAlertLoadingView();
        ICartModel cartModel = new CartModelImpl();
        CartUpdateRequestBean requestBean = new CartUpdateRequestBean();

        // Both the sid and the whole cart object go in the request, so any option edited just
        // before this call is sent.
        requestBean.sid = CreateOrderHelper.shareInstace.getCartBean().sid;
        requestBean.cart = CreateOrderHelper.shareInstace.getCartBean();

        cartModel.updateCart(requestBean, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        CartBean sharedCartBean = (CartBean) data;
                        // A null reply only dismisses the spinner. The shared cart and the view
                        // are left as they were.
                        if (sharedCartBean != null){
                            CreateOrderHelper.shareInstace.setCartBean(sharedCartBean);
                            mLy_bottom.setVisibility(View.VISIBLE);
                            mLy_content.setVisibility(View.VISIBLE);
                            if (isDownLoadCart) {
                                restoreFromCart(isClear);
                            } else {
                                // Empty, "0" and "0.0" prices all show "$0.00". Any other string
                                // is shown as it came, so "12.5" becomes "$12.5" with no
                                // formatting.
                                if (!StringUtils.isEmpty(sharedCartBean.price)&&!"".equals(sharedCartBean.price)&&!"0".equals(sharedCartBean.price)&&!"0.0".equals(sharedCartBean.price)) {
                                    mTv_price.setText("$" + sharedCartBean.price);
                                } else {
                                    mTv_price.setText("$0.00");
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String failMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // On failure the server's message is shown and the shared cart is left
                        // unchanged.
                        DeviceUtils.showShortToast(getActivity(),failMsg);
                    }
                });
            }
        });
    }

    /**
     * Redraws the whole form from the shared cart: name, source, targets, industry, price and
     * document rows. It returns at once if the cart or its option is null.
     */
    private void restoreFromCart(final boolean isClear){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                if (cartBean == null || cartBean.option == null){
                    return;
                }

                // A project name saved in preferences wins over the cart's own project_name. The
                // cursor is placed at the end of the restored text.
                String projectName = LangUtils.getStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME);
                if (StringUtils.isEmpty(projectName)){
                    if (!StringUtils.isEmpty(cartBean.option.project_name)) {
                        mEt_projectName.setText(cartBean.option.project_name);
                        mEt_projectName.setSelection(cartBean.option.project_name.length());
                    }
                }else {
                    mEt_projectName.setText(projectName);
                    mEt_projectName.setSelection(projectName.length());
                }

                // In either branch the source tag is shown only when the option's language code
                // maps to a non-empty title. A code that maps to nothing hides the view, and an
                // empty code leaves the view untouched.
                if (CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size()>0){
                    if (!StringUtils.isEmpty(cartBean.option.select_source_lang)) {
                        String source_lang = LangUtils.getTitleWithNamespace(getActivity(),cartBean.option.select_source_lang);
                        if (!StringUtils.isEmpty(source_lang)) {
                            mTcv_source.setVisibility(View.VISIBLE);
                            List<String> langs = new ArrayList<>();
                            langs.add(source_lang);
                            mTcv_source.setTags(langs);
                        } else {
                            mTcv_source.setVisibility(View.GONE);
                        }
                    }
                }else {
                    if (!StringUtils.isEmpty(cartBean.option.select_source_lang)) {
                        String source_lang = LangUtils.getTitleWithNamespace(getActivity(),cartBean.option.select_source_lang);
                        if (!StringUtils.isEmpty(source_lang)) {
                            mTcv_source.setVisibility(View.VISIBLE);
                            List<String> langs = new ArrayList<>();
                            langs.add(source_lang);
                            mTcv_source.setTags(langs);
                        } else {
                            mTcv_source.setVisibility(View.GONE);
                        }
                    }
                }

                // target_lang is parsed into display names. If parsing yields null or nothing,
                // mTargetList keeps its previous value and that value is shown.
                if (!StringUtils.isEmpty(cartBean.option.target_lang)) {

                    if (LangUtils.getLangsWithNameSpaces(cartBean.option.target_lang) != null && LangUtils.getLangsWithNameSpaces(cartBean.option.target_lang).size() > 0) {
                        mTargetList = (ArrayList<String>) LangUtils.getLangsWithNameSpaces(cartBean.option.target_lang);
                    }
                    mTcv_target.setVisibility(View.VISIBLE);
                    mTcv_target.setTags(mTargetList);
                } else {
                    mTcv_target.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(cartBean.option.industry) && !"".equals(cartBean.option.industry.trim())) {
                    mTcv_industry.setVisibility(View.VISIBLE);
                    // If the industry list has not arrived yet, the tag view is made visible but
                    // left without tags; loadIndustries fills it once the list arrives.
                    if (mIndustry != null && mIndustry.size() > 0) {
                        // Only the first id of a comma-separated list is used, so "3,7" shows just
                        // the industry whose id field is 3.
                        String industryStrs = cartBean.option.industry.contains(",") ? cartBean.option.industry.split(",")[0] : cartBean.option.industry;
                        for (int i = 0; i < mIndustry.size(); i++) {
                            TranslatorIndustryBean industryItem = mIndustry.get(i);
                            if (!StringUtils.isEmpty(industryStrs)){
                                int industry_id = Integer.parseInt(industryStrs.trim());
                                if (industryItem.id == industry_id){
                                    List<String> tags = new ArrayList<String>();
                                    tags.add(industryItem.name);
                                    mTcv_industry.setTags(tags);
                                    break;
                                }
                            }
                        }
                    }
                }else {
                    mTcv_industry.setVisibility(View.GONE);
                }

                // Uses the same price rule as refreshCart: empty, "0" and "0.0" become "$0.00".
                if (!StringUtils.isEmpty(cartBean.price)&&!"".equals(cartBean.price)&&!"0".equals(cartBean.price)&&!"0.0".equals(cartBean.price)) {
                    mTv_price.setText("$" + cartBean.price);
                } else {
                    mTv_price.setText("$0.00");
                }
                // Drawn last, from the same shared cart that was just read.
                renderDocs(CreateOrderHelper.shareInstace.getCartBean().cart,isClear);
            }
        });
    }

    /**
     * Any non-null result clears isContinuePay, so a later showing does not reload the server cart
     * over the user's fresh edits. A null Intent, such as a cancelled picker, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        isContinuePay = false;
        if (requestCode == RESULT_SOURCE){
            handleSourceResult(data);
        }else if (requestCode == RESULT_TARGET){
            handleTargetResult(data);
        }else if (requestCode == RESULT_INDUSTRY){
            handleIndustryResult(data);
        }else if (requestCode == RESULT_ADD_DOCS){
            handleAddDocsResult(data);
        }else if (requestCode == 10) {
            isNeedRefreshPrice = true;
        }
    }

    /**
     * A list containing "noChose" leaves both the view and the cart unchanged. An empty or missing
     * list hides the tag view but does not clear cart.option.
     */
    private void handleSourceResult(Intent data){
        if (data == null)
            return;

        List<String> lans = data.getStringArrayListExtra("languagesList");
        if (lans != null && lans.size() > 0) {
            if (!lans.contains("noChose")){
                mTcv_source.setVisibility(View.VISIBLE);
                mTcv_source.setTags(lans);
                // Only the first chosen language is stored, converted to its short form, and then
                // refreshCart updates just the price.
                CreateOrderHelper.shareInstace.getCartBean().option.select_source_lang = TWStringUtils.getLangNameToShort(lans.get(0));
                refreshCart(true,false,false);
            }
        } else {
            mTcv_source.setVisibility(View.GONE);
        }
    }

    /**
     * The chosen names are converted to short forms and joined with ";". Two picks with short
     * forms A and B become "A;B" in target_lang.
     */
    private void handleTargetResult(Intent data){
        if (data == null)
            return;

        // mTargetList is replaced even when the result holds "noChose", although the view and the
        // cart are then left as they were.
        mTargetList = data.getStringArrayListExtra("languagesList");
        StringBuilder sb = new StringBuilder();
        if (mTargetList != null && mTargetList.size() > 0) {
            if (!mTargetList.contains("noChose")) {
                mTcv_target.setVisibility(View.VISIBLE);
                mTcv_target.setTags(mTargetList);
                for (int i = 0;i<mTargetList.size();i++){
                    sb.append(TWStringUtils.getLangNameToShort(mTargetList.get(i)));
                    if (i < mTargetList.size() - 1) {
                        sb.append(";");
                    }
                }
                CreateOrderHelper.shareInstace.getCartBean().option.target_lang = sb.toString();
                refreshCart(true, false,false);
            }
        }else {
            mTcv_target.setVisibility(View.GONE);
        }
    }

    /**
     * "strList" carries the display names and "data" carries the matching ids. The ids are joined
     * by DeviceUtils.listToString into option.industry before the price refresh.
     */
    private void handleIndustryResult(Intent data){
        if (data == null)
            return;

        ArrayList<String> result = data.getStringArrayListExtra("strList");
        ArrayList<String> result_ids = data.getStringArrayListExtra("data");
        if (result != null && result.size() > 0) {
            mTcv_industry.setVisibility(View.VISIBLE);
            mTcv_industry.setTags(result);
            CreateOrderHelper.shareInstace.getCartBean().option.industry = DeviceUtils.listToString(result_ids);
            refreshCart(true,false,false);
        } else {
            mTcv_industry.setVisibility(View.GONE);
        }
        // The scroll is posted whether or not a selection came back.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // 此方法直接滚动到底部，而不是重新绘制后进行刷新。由于内容是重新绘制的，因此必须使用Handler发送消息，等待控件绘制完毕
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * New documents only change the server cart, so the cart is pushed again to get the new price.
     * The document rows themselves are not redrawn here.
     */
    private void handleAddDocsResult(Intent data){
        if (data != null){
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshCart(true,false,false);
                }
            });
        }
    }

    /**
     * Deletes one file on the server. On success the matching row and cart entry are removed at
     * the same index, which relies on rows mirroring cart order. fileId is never null here because
     * renderDocs substitutes an empty string.
     */
    private void deleteFile2(final String sid,final String fileId){
        showAlertLoadingView();
        CartModelImpl cartModel = new CartModelImpl();
        cartModel.deleteFile(sid, fileId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(getActivity(),getString(R.string.str_delete_success));
                        if (CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size() > 0) {
                            for (int i = 0; i < CreateOrderHelper.shareInstace.getCartBean().cart.size(); i++) {
                                CreateOrderFileInfoBean item = CreateOrderHelper.shareInstace.getCartBean().cart.get(i);
                                if (fileId.equals(item.id)) {
                                    mLy_addDocs.removeViewAt(i);
                                    CreateOrderHelper.shareInstace.getCartBean().cart.remove(i);
                                    break;
                                }
                            }
                        }
                        Logger.e("deleteFile---------fileList: " + CreateOrderHelper.shareInstace.getCartBean().cart.size());
                        // With files left, the cart is refreshed without a second spinner. Its
                        // callback dismisses the spinner shown at the start of this method.
                        if (CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size() > 0) {
                            refreshCart(false,false,false);
                        }else {
                            // The last file is gone, so the saved unpaid sid is cleared, the
                            // shared order data is reset and the screen goes back.
                            LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_UNPAY_SID,"");
                            CreateOrderHelper.shareInstace.resetData();
                            dismisAlertLoadingView();
                            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC2);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String failMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),failMsg);
                    }
                });
            }
        });
    }

    /**
     * Handles the back key by saving a non-empty project name and popping back, then returns
     * false. Every other key returns true. It is not an override, so it only runs if the host
     * activity forwards key events to it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtils.isEmpty(mEt_projectName.getText().toString())){
                LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,mEt_projectName.getText().toString());
            }
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC2);
            return false;
        }
        return true;
    }

    /**
     * Only one confirmation shows at a time, so a second tap while it is open is ignored. The
     * dialog cannot be cancelled by touching outside, so one of the two buttons must close it.
     */
    private void confirmDeleteFile(final String sid, final String fileId){
        if (alertView == null || !alertView.isShown()) {
            if (alertView == null) {
                alertView = new PrirelorAlertViewNew.Builder(getActivity())
                        .setMessage2(getString(R.string.str_delete_file))
                        .setCancelable(false)
                        .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertViewNew) {
                                // The dialog is dismissed and nulled before the delete starts, so
                                // the next confirmation is built fresh with its own ids.
                                dismissDeleteAlert();
                                deleteFile2(sid,fileId);
                            }
                        }).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertViewNew) {
                                dismissDeleteAlert();
                            }
                        }).create();
            }
            alertView.show();
        }
    }

    /**
     * Setting the field to null lets confirmDeleteFile build a new dialog for the next file.
     */
    private void dismissDeleteAlert() {
        if (alertView != null) {
            alertView.dismiss();
            alertView = null;
        }
    }

    /**
     * Closes a confirmation that may still be open, so it does not stay on screen after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDeleteAlert();
    }

    /**
     * Loads the server cart by sid and makes it the shared cart. It does nothing without a cart or
     * sid. The price label changes only when isNeedRefreshPrice is set, and the full form is
     * redrawn only in continue mode.
     */
    private void fetchCart(){
        if (CreateOrderHelper.shareInstace.getCartBean() != null) {
            Logger.e("getCart------sid: " + CreateOrderHelper.shareInstace.getCartBean().sid);
        }
        if (CreateOrderHelper.shareInstace.getCartBean() == null || StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().sid)) {
            return;
        }

        showAlertLoadingView();
        CartModelImpl cartModel = new CartModelImpl();
        cartModel.getCart(CreateOrderHelper.shareInstace.getCartBean().sid, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        CartBean sharedCartBean = (CartBean) data;
                        if (sharedCartBean == null)
                            return;

                        CreateOrderHelper.shareInstace.setCartBean(sharedCartBean);
                        mLy_bottom.setVisibility(View.VISIBLE);
                        mLy_content.setVisibility(View.VISIBLE);
                        // This flag is cleared after the reply is handled, so a later showing does
                        // not refetch for price alone. isContinuePay stays true until a picker
                        // result arrives.
                        if (isNeedRefreshPrice) {
                            if (!StringUtils.isEmpty(sharedCartBean.price)&&!"".equals(sharedCartBean.price)&&!"0".equals(sharedCartBean.price)&&!"0.0".equals(sharedCartBean.price)) {
                                mTv_price.setText("$" + sharedCartBean.price);
                            } else {
                                mTv_price.setText("$0.00");
                            }
                        }
                        if (isContinuePay){
                            restoreFromCart(true);
                        }
                        isNeedRefreshPrice = false;
                    }
                });

            }

            @Override
            public void onLoadFailed(final String failMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),failMsg);
                    }
                });

            }
        });
    }

    /**
     * This dialog is built anew on each tap and is not stored, unlike the delete confirmation.
     */
    @Event(R.id.sfb_wallet_prirelor_reset_all)
    private void clickResetAll(View view){
        new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_reset_hint)).setCancelable(false).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew alertViewNew) {
                alertViewNew.dismiss();
                resetCart3();
            }
        }).setLeftButtonTitle(getString(R.string.Cancel),new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew alertViewNew) {
                alertViewNew.dismiss();
            }
        }).create().show();

    }
    /**
     * Resets the cart on the server by sid. On success it clears the saved unpaid sid, unpaid type
     * and project name, resets the shared order data and leaves the screen. Without a sid it does
     * nothing.
     */
    private void resetCart3(){
        if (CreateOrderHelper.shareInstace.getCartBean() == null || StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().sid)) {
            return;
        }
        showAlertLoadingView();
        CartModelImpl cartModel = new CartModelImpl();
        cartModel.resetCart(CreateOrderHelper.shareInstace.getCartBean().sid, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_UNPAY_SID,"");
                        LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_UNPAY_TYPE,"");
                        LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,"");

                        CreateOrderHelper.shareInstace.resetData();
                        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC2);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String failMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),failMsg);
                    }
                });
            }
        });
    }

    /**
     * Uses the local industry table when it has rows. An empty table or a read exception falls
     * through to the network. On a network failure mIndustry stays as the local read left it, null
     * or empty.
     */
    private void loadIndustries() {
        try {
            mIndustry = GreenDaoUtils.selectIndustry();
            if (mIndustry != null && mIndustry.size() > 0){
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        translatorModel.getTranslatorIndustryList(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each fetched item is inserted into the local table, so the next visit
                        // reads from there. fillIndustryTags then runs, because restoreFromCart
                        // may have found no list to match against.
                        mIndustry = ((TranslatorIndustryList) data).list;
                        try {
                            if (mIndustry != null && mIndustry.size() > 0) {
                                for (int i = 0; i < mIndustry.size(); i++) {
                                    GreenDaoUtils.insertIndustry(mIndustry.get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fillIndustryTags();
                    }
                });
            }

            @Override
            public void onLoadFailed(String failMsg) {
            }
        });
    }

    /**
     * Resolves the cart's first industry id to its name once the list is available. It is skipped
     * if no cart has been rendered yet (content hidden) or if tags are already set, which avoids
     * overwriting a name restoreFromCart already resolved or one the user picked.
     */
    private void fillIndustryTags() {
        CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
        if (mLy_content.getVisibility() != View.VISIBLE || cartBean == null || cartBean.option == null
                || StringUtils.isEmpty(cartBean.option.industry) || mIndustry == null
                || (mTcv_industry.getTags() != null && mTcv_industry.getTags().size() > 0)) {
            return;
        }
        // split always yields at least one element, so "5,2" and "5" both give id 5, matched
        // against each item's id field.
        String industryStrs = cartBean.option.industry.split(",")[0].trim();
        if (StringUtils.isEmpty(industryStrs)) {
            return;
        }
        int industry_id = Integer.parseInt(industryStrs);
        for (TranslatorIndustryBean industryItem : mIndustry) {
            if (industryItem.id == industry_id) {
                List<String> tags = new ArrayList<String>();
                tags.add(industryItem.name);
                mTcv_industry.setVisibility(View.VISIBLE);
                mTcv_industry.setTags(tags);
                return;
            }
        }
    }

    /**
     * The pickers return an Intent whose "resultCode" extra selects the handler. A missing extra
     * reads as -1 and is ignored. Only the source, target and industry codes are handled here.
     */
    @Override
    public void onClickItemListener(Intent object) {
        if (object != null){
            int resultCode = object.getIntExtra("resultCode",-1);
            if (resultCode >= 0 ){
                isContinuePay = false;
                if (resultCode == RESULT_SOURCE){
                    handleSourceResult(object);
                }else if (resultCode == RESULT_TARGET){
                    handleTargetResult(object);
                }else if (resultCode == RESULT_INDUSTRY){
                    handleIndustryResult(object);
                }
            }
        }
    }
}
