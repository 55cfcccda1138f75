/*
 * Second step of order creation: the user names the project, reviews the uploaded documents and
 * picks one source language, one or more target languages and one industry. The screen works on a
 * cart shared through CreateOrderHelper.shareInstace and keeps it in step with the server. On
 * create, a new order's cart is saved and then drawn in full. When TYPE_CONTINUE_ORDER is set, the
 * cart is instead fetched again in onResume by reloadCart, and the content and bottom bar stay
 * hidden until one of these calls succeeds. Picker screens return through onActivityResult, which
 * writes the choice into the cart option and calls saveCart, and that call refreshes only the
 * price. The industry names come from the local database or else the network, and they may arrive
 * after the cart has been drawn.
 */
package com.prirelor.translator.activity.customer.createorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.SelectDatasActivityNew;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderFileInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.ICartModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.network.CartUpdateRequestBean;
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

@ContentView(R.layout.activity_create_order_step2_activity_new)
public class CreateOrderStep2Activity extends BaseActivity {

    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult;
     * the step-3 screen uses the literal 10 instead.
     */
    public static final int RESULT_SOURCE = 0x1001;
    public static final int RESULT_TARGET = 0x1002;
    public static final int RESULT_INDUSTRY = 0x1003;
    public static final int RESULT_ADD_DOCS = 0x1004;


    /**
     * Display names of the chosen target languages, set from a picker result or by
     * refreshCartViews and passed back as last_selected to preselect them; null until one of those
     * sets it.
     */
    private ArrayList<String> targetLangs;
    /**
     * All industries (id and name) from the database or the network, used to map the cart's
     * industry id to a name and to compute the picker's 1-based positions; null until
     * loadIndustries gets a list.
     */
    private List<TranslatorIndustryBean> industryList;

    /**
     * Boolean extra key: true means the cart already exists on the server, so onCreate skips
     * saving and onResume reloads and redraws it.
     */
    public static final String TYPE_CONTINUE_ORDER = "continue_order";

    @ViewInject(R.id.iv_prirelor2_project_name_clean)
    private ImageView cleanProjectNameIcon;
    @ViewInject(R.id.et_prirelor2_project_name)
    private SFUIEditText projectNameEdit;
    @ViewInject(R.id.ly_prirelor2_add_docs)
    private LinearLayout addDocsLayout;
    @ViewInject(R.id.rl_prirelor2_add_docs)
    private RelativeLayout addDocsRelativeLayout;
    @ViewInject(R.id.tcv_prirelor_translate_from)
    private MyTagCloudView sourceTagCloud;
    @ViewInject(R.id.tcv_prirelor_target)
    private MyTagCloudView targetTagCloud;
    @ViewInject(R.id.tcv_prirelor2_industry)
    private MyTagCloudView industryTagCloud;

    @ViewInject(R.id.tv_prirelor2_price)
    private SFUITextView priceText;
    @ViewInject(R.id.ly_create_order2_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.ly_create_order2_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.sv_create_order_steps2)
    private ScrollView scrollView;

    /**
     * Delete-confirm dialog. It is kept only while shown: both of its buttons null it through
     * dismissEarnView, so each delete builds a new dialog that captures that file's sid and id.
     */
    private PrirelorAlertViewNew alertView = null;

    /**
     * Set when step 3 returns (request code 10). It makes onResume fetch the cart and update the
     * price, after which reloadCart clears it.
     */
    private boolean refreshOnResume = false;

    /**
     * Read from the intent and cleared by any activity result that carries data; after that,
     * onResume no longer reloads and redraws the cart.
     */
    private boolean isContinueOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().setContext(this);

        setTitleText(getString(R.string.str_prirelor_order2_title));

        isContinueOrder = getIntent().getBooleanExtra(TYPE_CONTINUE_ORDER,false);
        refreshOnResume = false;
        hideKeyboard();
        // refreshOnResume was just set to false, so a new (not continued) order sends its cart
        // through saveCart and redraws every view, clearing the document list, once the server
        // answers.
        if(!refreshOnResume && !isContinueOrder){
            saveCart(true,true,true);
        }
        // Industries load in parallel with the cart. If they arrive after refreshCartViews, the
        // industry tag is filled in when they arrive.
        loadIndustries();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onActivityResult when returning from another screen, so a step-3 result
        // that set refreshOnResume is acted on here.
        if(refreshOnResume || isContinueOrder){
            reloadCart();
        }
    }

    /**
     * Hides the content and bottom bar until a cart load succeeds, and wires the project-name
     * watcher that toggles the clear icon.
     */
    private void hideKeyboard() {
        bottomLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);//等Cart回来了再显示出来。
        projectNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the trimmed text is non-empty, so a name of only
                // spaces hides it.
                if (!"".equals(s.toString().trim())) {
                    cleanProjectNameIcon.setVisibility(View.VISIBLE);
                } else {
                    cleanProjectNameIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event(R.id.iv_prirelor2_project_name_clean)
    private void clickCleanProjectName(View view) {
        if (!"".equals(projectNameEdit.getText().toString().trim())) {
            projectNameEdit.setText("");
        }
    }

    @Event(R.id.rl_prirelor2_add_docs)
    private void clickAddDocs(View view) {

        // A non-empty project name is kept in shared preferences, and refreshCartViews reads it
        // before the cart's own name when this screen opens again.
        if(!StringUtils.isEmpty(projectNameEdit.getText().toString())){
            LangUtils.saveStringSharedPref(this,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,projectNameEdit.getText().toString());
        }

        // Finishing with show_cancel_btn true hands document adding back to the calling screen;
        // the hardware back key returns false instead.
        Intent intent = new Intent();
        intent.putExtra("show_cancel_btn",true);
        setResult(RESULT_OK,intent);

        finish();
    }

    /**
     * Inflates one row per cart entry into addDocsLayout, in list order, which deleteDocument
     * relies on when it removes row i for cart entry i. With isClearAll false, the rows are
     * appended after the existing ones. A null or empty list adds nothing.
     */
    private void renderDocs(List<CreateOrderFileInfoBean> fileInfos, boolean isClearAll){
        if(isClearAll) {
            addDocsLayout.removeAllViews();
        }

        if(fileInfos != null &&fileInfos.size() > 0 ){
            for (int i = 0; i < fileInfos.size(); i++) {
                // Rows are inflated without a parent, so addView gives them the container's
                // default layout params.
                View view = LayoutInflater.from(this).inflate(R.layout.item_create_order_prirelor2_docs,null);

                final SFUITextView tv_file_name = (SFUITextView) view.findViewById(R.id.tv_item_docs_file_name);
                SFUITextView tv_file_words = (SFUITextView) view.findViewById(R.id.tv_item_docs_words);
                ImageView delete_file = (ImageView) view.findViewById(R.id.iv_item_docs_delete_file);
                ImageView icon_file = (ImageView) view.findViewById(R.id.iv_item_docs_icon);

                final CreateOrderFileInfoBean fileInfo = fileInfos.get(i);
                // Entries of type "file" show filename, a count formatted by
                // DeviceUtils.formatNumber and an icon chosen by suffix. Any other type shows
                // name, the plain count and the generic icon. A row whose chosen name field is
                // null keeps its layout defaults.
                if("file".equals(fileInfo.type)){
                    if(fileInfo.filename != null){
                        tv_file_name.setText(fileInfo.filename);
                        tv_file_words.setText(DeviceUtils.formatNumber(fileInfo.words + " ")+ (fileInfo.words == 1?getString(R.string.Words):getString(R.string.Word)));

                        // Suffix checks are case-sensitive and need no dot: "a.jpg" gets
                        // document_img, while "scan.PNG" gets document_other.
                        if(fileInfo.filename.endsWith("jpg") || fileInfo.filename.endsWith("gif") || fileInfo.filename.endsWith("png") || fileInfo.filename.endsWith("jpeg")){
                            icon_file.setImageResource(R.drawable.document_img);
                        }else if(fileInfo.filename.endsWith("doc") || fileInfo.filename.endsWith("docx")){
                            icon_file.setImageResource(R.drawable.document_word);
                        }else if(fileInfo.filename.endsWith("pdf")){
                            icon_file.setImageResource(R.drawable.document_pdf);
                        }else {
                            icon_file.setImageResource(R.drawable.document_other);
                        }
                    }
                }else{
                    if(fileInfo.name != null){
                        tv_file_name.setText(fileInfo.name);
                        tv_file_words.setText(fileInfo.words+ " "+ (fileInfo.words == 1?getString(R.string.Words):getString(R.string.Word)));
                        icon_file.setImageResource(R.drawable.document_other);
                    }
                }

                // The sid is read when the delete icon is tapped, not when the row is rendered, so
                // a cart replaced by a later save still supplies its current sid.
                delete_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                        String sid = cartBean == null ? "" : cartBean.sid;
                        String id = fileInfo == null ? "" : fileInfo.id;
                        showDeleteConfirm(sid,id);

                    }
                });

                addDocsLayout.addView(view);

            }
        }
    }

    /**
     * The source language is single-choice, and the current tags preselect it in
     * ChoseLangActivity; the cast needs getTags to return an ArrayList at runtime.
     */
    @Event(R.id.tv_prirelor_translate_from_change)
    private void clickChangeSoure(View view){
        Intent intent = new Intent(this, ChoseLangActivity.class);
        intent.putExtra("type_languages", "source");
        intent.putExtra("is_multe",false);
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) sourceTagCloud.getTags());
        startActivityForResult(intent, RESULT_SOURCE);
        overridePendingTransition(R.anim.activity_open_from_bottom,R.anim.activity_stay);
    }

    /**
     * Same launch as clickChangeSoure, bound to a tap on the source tag cloud itself.
     */
    @Event(R.id.tcv_prirelor_translate_from)
    private void clickChangeSourceTags(View view){
        Intent intent = new Intent(this, ChoseLangActivity.class);
        intent.putExtra("type_languages", "source");
        intent.putExtra("is_multe",false);
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) sourceTagCloud.getTags());
        startActivityForResult(intent, RESULT_SOURCE);
        overridePendingTransition(R.anim.activity_open_from_bottom,R.anim.activity_stay);
    }

    /**
     * Targets allow several choices. Preselection comes from targetLangs rather than the tag
     * cloud, and it is null if no cart or picker result has set it.
     */
    @Event(R.id.tv_prirelor_target_change)
    private void clickChangeTarget(View view){
        Intent intent = new Intent(this, ChoseLangActivity.class);
        intent.putExtra("type_languages", "target");
        intent.putExtra("is_multe",true);
        intent.putStringArrayListExtra("last_selected", targetLangs);
        startActivityForResult(intent, RESULT_TARGET);
        overridePendingTransition(R.anim.activity_open_from_bottom,R.anim.activity_stay);
    }

    @Event(R.id.tcv_prirelor_target)
    private void clickChangeTargetTags(View view){
        Intent intent = new Intent(this, ChoseLangActivity.class);
        intent.putExtra("type_languages", "target");
        intent.putExtra("is_multe",true);
        intent.putStringArrayListExtra("last_selected", targetLangs);
        startActivityForResult(intent, RESULT_TARGET);
        overridePendingTransition(R.anim.activity_open_from_bottom,R.anim.activity_stay);
    }

    /**
     * Opens the single-choice industry picker, passing the current tag names (trimmed) and their
     * positions in industryList.
     */
    @Event(R.id.tv_prirelor2_industry_change)
    private void clickChangeIndustry(View view){

        Intent intent = new Intent(CreateOrderStep2Activity.this, SelectDatasActivityNew.class);
        intent.putExtra("type_mutle", false);
        intent.putExtra("type_title", "subject_field");//传递标题

        if (industryTagCloud.getTags() != null && industryTagCloud.getTags().size() > 0) {
            ArrayList<String> strings = new ArrayList<String>();
            for (int i = 0; i < industryTagCloud.getTags().size(); i++) {
                strings.add(((String) industryTagCloud.getTags().get(i)).trim());
            }
            intent.putExtra("last_choose", strings);//传递具体的选中的数据
        }
        //选中的数据位置
        ArrayList<String> _rids = new ArrayList<String>();
        // Each industry whose trimmed name equals a tag adds its 1-based index: with industries
        // [Legal, Medical, Tech] and tag "Medical", _rids is ["2"]. When nothing matches, null is
        // passed for last_choose_position.
        if (industryList != null && industryList.size() > 0 && industryTagCloud.getTags() != null && industryTagCloud.getTags().size() > 0) {
            for (int i = 0; i < industryList.size(); i++) {
                String name = industryList.get(i).name.trim();
                for (int j = 0; j < industryTagCloud.getTags().size(); j++) {
                    String rname = ((String) industryTagCloud.getTags().get(j)).trim();

                    if (name.equals(rname)) {
                        _rids.add((i + 1) + "");
                    }
                }
            }
            intent.putStringArrayListExtra("last_choose_position", _rids.size() > 0 ? _rids : null);
        }

        startActivityForResult(intent, RESULT_INDUSTRY);
    }

    /**
     * Same launch as clickChangeIndustry, bound to the edit button beside the industry tags.
     */
    @Event(R.id.editIndustryBtnTags)
    private void clickChangeIndustryTags(View view){

        Intent intent = new Intent(CreateOrderStep2Activity.this, SelectDatasActivityNew.class);
        intent.putExtra("type_mutle", false);
        intent.putExtra("type_title", "subject_field");//传递标题

        if (industryTagCloud.getTags() != null && industryTagCloud.getTags().size() > 0) {
            ArrayList<String> strings = new ArrayList<String>();
            for (int i = 0; i < industryTagCloud.getTags().size(); i++) {
                strings.add(((String) industryTagCloud.getTags().get(i)).trim());
            }
            intent.putExtra("last_choose", strings);//传递具体的选中的数据
        }
        //选中的数据位置
        ArrayList<String> _rids = new ArrayList<String>();
        if (industryList != null && industryList.size() > 0 && industryTagCloud.getTags() != null && industryTagCloud.getTags().size() > 0) {
            for (int i = 0; i < industryList.size(); i++) {
                String name = industryList.get(i).name.trim();
                for (int j = 0; j < industryTagCloud.getTags().size(); j++) {
                    String rname = ((String) industryTagCloud.getTags().get(j)).trim();

                    if (name.equals(rname)) {
                        _rids.add((i + 1) + "");
                    }
                }
            }
            intent.putStringArrayListExtra("last_choose_position", _rids.size() > 0 ? _rids : null);
        }

        startActivityForResult(intent, RESULT_INDUSTRY);

    }

    @Event(R.id.tv_activity_create_order_steps2_btn_next)
    private void clickNext(View view){

        //1.get select project name
        String _projectName = projectNameEdit.getText().toString();
        // The name is written into the cart option before validation, so it is kept even when a
        // later check stops here.
        CreateOrderHelper.shareInstace.getCartBean().option.project_name = _projectName;
        if(_projectName == null || "".equals(_projectName.trim())){
            DeviceUtils.showShortToast(this,getString(R.string.str_project_name_null));
            return;
        }

        //2.检查是否已经选择Cart
        List<CreateOrderFileInfoBean> cart = CreateOrderHelper.shareInstace.getCartBean().cart;
        // The checks run in screen order (name, documents, source, targets, industry) and stop at
        // the first failure with a single toast.
        if(cart == null || cart.size() <= 0){
            DeviceUtils.showShortToast(this,getString(R.string.str_select_file));
            return;
        }

        //3.检查是否选择了source lang
        if(sourceTagCloud.getTags() == null ||sourceTagCloud.getTags().size() <= 0 ){
            DeviceUtils.showShortToast(this,getString(R.string.source_lang_null));
            return;
        }

        //4.检查是否选择了target lang
        if(targetTagCloud.getTags() == null || targetTagCloud.getTags().size() <=0){
            DeviceUtils.showShortToast(this,getString(R.string.str_target_lang_null));
            return;
        }

        //5.检查是否选择了industry
        if(industryTagCloud.getTags() == null || industryTagCloud.getTags().size() <=0 ){
            DeviceUtils.showShortToast(this,getString(R.string.industry_null));
            return;
        }



        // Cleared before leaving for step 3; a data-bearing return from step 3 sets it again in
        // onActivityResult.
        refreshOnResume = false;
        //6.进入下一步
        String cartSid = CreateOrderHelper.shareInstace.getCartBean().sid;
        // Step 3 opens only when the cart has a server sid; otherwise the tap does nothing
        // further.
        if(!StringUtils.isEmpty(cartSid)){
            Intent order3Intent = new Intent(this,CreateOrderStep3Activity.class);
            startActivityForResult(order3Intent,10);
        }

    }

    @Event(R.id.iv_prirelor2_back)
    private void clickBackBtn(View view){
        // The top-left back button discards the shared cart state and sets no result, unlike the
        // hardware back key.
        CreateOrderHelper.shareInstace.resetData();

        if(!StringUtils.isEmpty(projectNameEdit.getText().toString())){
            LangUtils.saveStringSharedPref(this,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,projectNameEdit.getText().toString());
        }
        finish();
    }

    /**
     * 保存和更新Cart信息
     */
    private void saveCart(final boolean showLoading, final boolean isRefreshViews, final boolean isClearAllDocs){

        if(showLoading){
            showLoadingAlertView();
        }

        // Sends the cart's sid and the whole CartBean; on success the server's CartBean replaces
        // the shared one. With isRefreshViews true every view is redrawn through
        // refreshCartViews(isClearAllDocs); with false only the price changes. Both callbacks move
        // to the UI thread and dismiss the loading view, so a caller that already showed it can
        // pass showLoading false.
        ICartModel cartModel = new CartModelImpl();
        CartUpdateRequestBean requestBean = new CartUpdateRequestBean();
        requestBean.sid = CreateOrderHelper.shareInstace.getCartBean().sid;
        requestBean.cart = CreateOrderHelper.shareInstace.getCartBean();
        cartModel.updateCart(requestBean, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoadingAlertView();

                        CartBean cartBean = (CartBean)o;
                        if(cartBean != null){
                            CreateOrderHelper.shareInstace.setCartBean(cartBean);
                            bottomLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);

                            if(isRefreshViews){
                                refreshCartViews(isClearAllDocs);
                            }else{
                                // An empty price, "0" or "0.0" shows "$0.00"; any other string is
                                // shown as sent, so "12.5" becomes "$12.5".
                                if(StringUtils.isEmpty(cartBean.price) || "".equals(cartBean.price) || "0".equals(cartBean.price) || "0.0".equals(cartBean.price)){
                                    priceText.setText("$0.00");
                                }else{
                                    priceText.setText("$"+cartBean.price);
                                }
                            }
                        }

                    }
                });
            }

            @Override
            public void onLoadFailed(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoadingAlertView();
                        // The server's message is shown as it is, and the shared cart keeps the
                        // locally edited option values.
                        DeviceUtils.showShortToast(CreateOrderStep2Activity.this,s);
                    }
                });
            }
        });

    }

    /**
     * Fills every control from the shared cart in this order: name, source, targets, industry,
     * price, documents. The work is posted to the UI thread so network callbacks can call it, and
     * nothing happens if the cart or its option is null.
     */
    private void refreshCartViews(final boolean isRefreshDocs){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();//已经保存到本地
                if(cartBean != null && cartBean.option != null){

                    //1. 初始化ProjectName
                    String projectName = LangUtils.getStringSharedPref(CreateOrderStep2Activity.this,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME);
                    if(!StringUtils.isEmpty(projectName)){
                        projectNameEdit.setText(projectName);
                        projectNameEdit.setSelection(projectName.length());
                    }else{
                        if(!StringUtils.isEmpty(cartBean.option.project_name)){
                            projectNameEdit.setText(cartBean.option.project_name);
                            projectNameEdit.setSelection(cartBean.option.project_name.length());
                        }
                    }

                    if(CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size() > 0) {
                        //2.初始化Source Lang
                        if(!StringUtils.isEmpty(cartBean.option.select_source_lang)){

                            //2. Only one source lang.

                            String sourceLang = LangUtils.getTitleWithNamespace(getApplicationContext(),cartBean.option.select_source_lang);
                            // The stored source is a namespaced code that getTitleWithNamespace
                            // turns into its display title; an empty title hides the cloud.
                            if(!StringUtils.isEmpty(sourceLang)){
                                sourceTagCloud.setVisibility(View.VISIBLE);
                                List<String> SourceTagCloudLists = new ArrayList<String>();
                                SourceTagCloudLists.add(sourceLang);
                                sourceTagCloud.setTags(SourceTagCloudLists);
                            }else{
                                sourceTagCloud.setVisibility(View.GONE);
                            }
                        }

                    }else{
                        if(!StringUtils.isEmpty(cartBean.option.select_source_lang)){

                            String sourceLang = LangUtils.getTitleWithNamespace(getApplicationContext(),cartBean.option.select_source_lang);
                            if(!StringUtils.isEmpty(sourceLang)){
                                sourceTagCloud.setVisibility(View.VISIBLE);
                                List<String> SourceTagCloudLists = new ArrayList<String>();
                                SourceTagCloudLists.add(sourceLang);
                                sourceTagCloud.setTags(SourceTagCloudLists);
                            }else{
                                sourceTagCloud.setVisibility(View.GONE);
                            }
                        }
                    }


                    //3.初始化Target Lang
                    if(!StringUtils.isEmpty(cartBean.option.target_lang)){

                        // If target_lang parses to nothing, targetLangs keeps its previous value,
                        // which may be null.
                        if(LangUtils.getLangsWithNameSpaces(cartBean.option.target_lang) != null && LangUtils.getLangsWithNameSpaces(cartBean.option.target_lang).size() > 0 ){
                            targetLangs = (ArrayList<String>) LangUtils.getLangsWithNameSpaces(cartBean.option.target_lang);
                        }

                        targetTagCloud.setVisibility(View.VISIBLE);
                        targetTagCloud.setTags(targetLangs);

                    }else{
                        targetTagCloud.setVisibility(View.GONE);
                    }

                    //4.初始化Industry
                    if(!StringUtils.isEmpty(cartBean.option.industry) && !"".equals(cartBean.option.industry.trim())){

                        List<String> industryLists = new ArrayList<String>();
                        industryTagCloud.setVisibility(View.VISIBLE);

                        if(industryList != null && industryList.size()> 0){

                            String slectedIndustryId = "";

                            // Only the first id is shown, so "5,9" selects "5". The id must parse
                            // as an integer to be compared with TranslatorIndustryBean.id.
                            if(cartBean.option.industry.contains(",")){
                                String[] _idustris = cartBean.option.industry.split(",");
                                slectedIndustryId = _idustris[0];
                            }else{
                                slectedIndustryId = cartBean.option.industry;
                            }

                            for (int i = 0; i < industryList.size(); i++) {
                                TranslatorIndustryBean industryBean = industryList.get(i);
                                if(!StringUtils.isEmpty(slectedIndustryId)){
                                    if(industryBean.id == Integer.parseInt(slectedIndustryId.trim())){
                                        industryLists.add(industryBean.name);
                                        industryTagCloud.setTags(industryLists);//更新UI
                                        break;
                                    }
                                }
                            }

                        }


                    }else{
                        industryTagCloud.setVisibility(View.GONE);
                    }

                    //5.Update price
                    if(StringUtils.isEmpty(cartBean.price) || "".equals(cartBean.price) || "0".equals(cartBean.price) || "0.0".equals(cartBean.price)){
                        priceText.setText("$0.00");
                    }else{
                        priceText.setText("$" + cartBean.price);
                    }

                    //6. Docs 文件列表
                    renderDocs(CreateOrderHelper.shareInstace.getCartBean().cart,isRefreshDocs);

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing. Any result with data ends continue-order mode, so
        // later resumes stop reloading the whole cart.
        if(data != null){

            isContinueOrder = false;

            if (requestCode == RESULT_SOURCE) {
                onSourceLangResult(data);
            } else if (requestCode == RESULT_TARGET) {
                onTargetLangResult(data);
            } else if (requestCode == RESULT_INDUSTRY) {
                onIndustryResult(data);
            } else if (requestCode == RESULT_ADD_DOCS){
                onAddDocsResult(data);
            }else if(requestCode == 10){
                // Step 3 came back, so the onResume that follows reloads the cart and shows its
                // price.
                refreshOnResume = true;
            }

        }
    }

    private void onSourceLangResult(Intent data){
        if(data != null){
            List<String> languagesList = data.getStringArrayListExtra("languagesList");
            // A list containing "noChose" leaves the selection untouched. Otherwise the first
            // name, converted to its short code, becomes the cart's source, and saveCart refreshes
            // the price. An empty or missing list hides the cloud without changing the cart.
            if (languagesList != null && languagesList.size() > 0) {
                //还原翻译list
                if(languagesList.contains("noChose")){
                }else{
                    sourceTagCloud.setVisibility(View.VISIBLE);
                    sourceTagCloud.setTags(languagesList);
                    CreateOrderHelper.shareInstace.getCartBean().option.select_source_lang = TWStringUtils.getLangNameToShort(languagesList.get(0));
                    saveCart(true,false,false);
                }
            } else {
                sourceTagCloud.setVisibility(View.GONE);
            }
        }
    }

    private void onTargetLangResult(Intent data){
        if(data != null){
            // targetLangs is replaced even when the result is "noChose" or empty, so the next
            // preselection follows this result.
            targetLangs = data.getStringArrayListExtra("languagesList");
            StringBuilder builder = new StringBuilder();
            if (targetLangs != null && targetLangs.size() > 0) {
                if(targetLangs.contains("noChose")){
                }else{
                    targetTagCloud.setVisibility(View.VISIBLE);
                    targetTagCloud.setTags(targetLangs);

                    // Short codes are joined by ";" with no trailing separator: three names give
                    // "a;b;c", each part being getLangNameToShort of its name.
                    for (int i = 0;i < targetLangs.size();i ++) {
                        builder.append(TWStringUtils.getLangNameToShort(targetLangs.get(i)));
                        if (i < targetLangs.size() - 1) {
                            builder.append(";");
                        }
                    }
                    CreateOrderHelper.shareInstace.getCartBean().option.target_lang = builder.toString();
                    saveCart(true,false,false);

                }
            } else {
                targetTagCloud.setVisibility(View.GONE);
            }
        }
    }

    private void onIndustryResult(Intent data){
        if(data != null){
            //显示名字
            ArrayList<String> strList = data.getStringArrayListExtra("strList");
            //industry ID.
            ArrayList<String> industryList = data.getStringArrayListExtra("data");
            // strList holds display names, and the local industryList, which shadows the field,
            // holds ids; the ids are stored in the cart joined by DeviceUtils.listToString.
            if (strList != null && strList.size() > 0) {
                industryTagCloud.setVisibility(View.VISIBLE);
                industryTagCloud.setTags(strList);
                CreateOrderHelper.shareInstace.getCartBean().option.industry = DeviceUtils.listToString(industryList);
                saveCart(true,false,false);
            } else {
                industryTagCloud.setVisibility(View.GONE);
            }
        }
        // Posted so the scroll runs after the updated tag cloud has been laid out; it runs even
        // when data is null.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    private void onAddDocsResult(Intent data){

        if(data != null){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the price is refreshed here; the document rows are not rebuilt.
                    saveCart(true,false,false);
                }
            });

        }
    }

    /**
     * The loading view stays up across the follow-up saveCart, whose callbacks dismiss it.
     */
    private void deleteDocument(String sid, final String fileId){
        showLoadingAlertView();

        CartModelImpl modelimp = new CartModelImpl();
        modelimp.deleteFile(sid, fileId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(CreateOrderStep2Activity.this,getString(R.string.str_delete_success));


                        //1.删除成功后，从Docs文件列表中删除
                        if(CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size() > 0){
                            // Removes the first entry with this id from both the row list and the
                            // cart at the same index, which matches while the rows were rendered
                            // from this cart in order.
                            for (int i = 0; i < CreateOrderHelper.shareInstace.getCartBean().cart.size(); i++) {
                                CreateOrderFileInfoBean fileInfoBean = CreateOrderHelper.shareInstace.getCartBean().cart.get(i);
                                if(fileId.equals(fileInfoBean.id)){
                                    addDocsLayout.removeViewAt(i);
                                    CreateOrderHelper.shareInstace.getCartBean().cart.remove(i);
                                    break;
                                }
                            }
                        }

                        // The remaining count decides below whether to resave the cart quietly or
                        // to leave the screen.
                        Logger.e("deleteFile---------fileList: " + CreateOrderHelper.shareInstace.getCartBean().cart.size());

                        //2.删除完了后如果当前文档列表还有文档，直接刷新cart
                        if(CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size() > 0){
                            //此时不刷新Docs列表。
                            saveCart(false, false, false);
                        }else{
                            //当前Cart文档文件列表为空，则任务已经被删除。直接返回到上一页
                            //1.Reset Data
                            LangUtils.saveStringSharedPref(CreateOrderStep2Activity.this,LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID,"");
                            // With no documents left, the saved unpaid sid is cleared and the
                            // shared cart reset before the screen returns show_cancel_btn true.
                            CreateOrderHelper.shareInstace.resetData();

                            //2.Return
                            dismissLoadingAlertView();
                            Intent intent = new Intent();
                            intent.putExtra("show_cancel_btn",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                    }
                });

            }

            @Override
            public void onLoadFailed(final String message) {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       dismissLoadingAlertView();
                       DeviceUtils.showShortToast(CreateOrderStep2Activity.this,message);
                   }
               });
            }


        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFlag = false;
        // The hardware back key always consumes the event: it saves a non-empty project name and
        // returns show_cancel_btn false. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(!StringUtils.isEmpty(projectNameEdit.getText().toString())){
                LangUtils.saveStringSharedPref(this,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,projectNameEdit.getText().toString());
            }

            Intent intent = new Intent();
            intent.putExtra("show_cancel_btn",false);
            setResult(RESULT_OK,intent);

            finish();

        } else {
            isFlag = super.onKeyDown(keyCode, event);
        }
        return isFlag;
    }

    private void showDeleteConfirm(final String sid,final String fileId) {
        // A new dialog is shown only if none is showing now; once built, it is reused only until a
        // button nulls it.
        if (alertView == null || !alertView.isShown()) {
            if (alertView == null) {
                alertView = new PrirelorAlertViewNew.Builder(this)
                        .setMessage2(getString(R.string.str_delete_file)).setCancelable(false)
                        .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                dismissEarnView();

                                //删除当前的文件（删除了所有文件时直接返回到上一页）
                                deleteDocument(sid,fileId);
                            }
                        })
                        .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                dismissEarnView();
                            }
                        })
                        .create();
            }
            alertView.show();
        }
    }

    /**
     * Dismisses and drops the dialog so the next showDeleteConfirm builds one with a fresh sid and
     * file id; onDestroy also calls it.
     */
    private void dismissEarnView() {
        if (alertView != null) {
            alertView.dismiss();
            alertView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissEarnView();
    }

    /**
     * Fetches the cart by sid without sending local edits. With no cart or no sid it returns at
     * once and leaves the views as they are.
     */
    private void reloadCart(){

        if(CreateOrderHelper.shareInstace.getCartBean() == null || StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().sid)){
          return;
        }

        showLoadingAlertView();
        CartModelImpl modelImpl = new CartModelImpl();

        modelImpl.getCart(CreateOrderHelper.shareInstace.getCartBean().sid, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoadingAlertView();
                        CartBean cartBean = (CartBean)result;
                        if(cartBean != null){

                            CreateOrderHelper.shareInstace.setCartBean(cartBean);//更新本地数据

                            bottomLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);

                            // After step 3 only the price is updated, while a continued order
                            // redraws everything, price included. refreshOnResume is then cleared
                            // so the next resume fetches again only if step 3 sets it.
                            if(refreshOnResume){
                                if(StringUtils.isEmpty(cartBean.price) || "".equals(cartBean.price) || "0".equals(cartBean.price) || "0.0".equals(cartBean.price)){
                                    priceText.setText("$0.00");
                                }else{
                                    priceText.setText("$"+cartBean.price);
                                }
                            }

                            if(isContinueOrder){
                                refreshCartViews(true);//刷新
                            }

                            refreshOnResume = false;

                        }

                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       dismissLoadingAlertView();
                       DeviceUtils.showShortToast(CreateOrderStep2Activity.this,message);
                   }
               });
            }
        });
    }

    @Event(R.id.rl_create_order2_reset_btn)
    private void clickResetAll(View view){

        // The reset dialog is not kept in a field; each of its buttons dismisses it directly.
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(getString(R.string.str_reset_hint)).setCancelable(false)
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        resetCart2();
                    }
                })
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Asks the server to reset the cart by sid. On success it clears the saved unpaid sid, unpaid
     * type and project name, resets the shared cart and closes this screen with no result.
     */
    private void resetCart2(){

        if(CreateOrderHelper.shareInstace.getCartBean() == null || StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().sid)){
            return;
        }

        showLoadingAlertView();
        CartModelImpl modelImpl = new CartModelImpl();
        modelImpl.resetCart(CreateOrderHelper.shareInstace.getCartBean().sid, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoadingAlertView();
                        LangUtils.saveStringSharedPref(CreateOrderStep2Activity.this,LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID,"");
                        LangUtils.saveStringSharedPref(CreateOrderStep2Activity.this,LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_TYPE,"");
                        LangUtils.saveStringSharedPref(CreateOrderStep2Activity.this,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_PROJECT_NAME,"");
                        CreateOrderHelper.shareInstace.resetData();

                        finish();

                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(CreateOrderStep2Activity.this,message);
                    }
                });

            }
        });
    }

    /**
     * Prefers industries cached in the local database. When that list is empty or the read throws,
     * it fetches them from the server and caches each one.
     */
    private void loadIndustries() {
        try {
            industryList = GreenDaoUtils.selectIndustry();
            if (industryList != null && industryList.size() > 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        translatorModel.getTranslatorIndustryList(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        industryList = ((TranslatorIndustryList) result).list;
                        try {
                            if (industryList != null && industryList.size() > 0) {
                                for (int i = 0; i < industryList.size(); i++) {
                                    GreenDaoUtils.insertIndustry(industryList.get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
                        // Fills the industry tag only if the cart names an industry and the tag is
                        // still empty, the case where refreshCartViews ran before the list
                        // arrived. It uses the first id of option.industry, as refreshCartViews
                        // does.
                        if (industryList != null && cartBean != null && cartBean.option != null
                                && !StringUtils.isEmpty(cartBean.option.industry) && !"".equals(cartBean.option.industry.trim())
                                && (industryTagCloud.getTags() == null || industryTagCloud.getTags().size() <= 0)) {
                            String selectedId = cartBean.option.industry.split(",")[0].trim();
                            for (int i = 0; i < industryList.size(); i++) {
                                TranslatorIndustryBean industryBean = industryList.get(i);
                                if (!StringUtils.isEmpty(selectedId) && industryBean.id == Integer.parseInt(selectedId)) {
                                    List<String> industryLists = new ArrayList<String>();
                                    industryLists.add(industryBean.name);
                                    industryTagCloud.setTags(industryLists);
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            // On failure industryList stays null, so the industry tag cannot be drawn and the
            // picker gets no positions.
            @Override
            public void onLoadFailed(String s) {
            }
        });
    }


}
