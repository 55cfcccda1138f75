/*
 * Runs the second step of booking a session. It shows the languages, purpose, industry, attire and
 * note held in the BookServiceBean shared through BookOpenHelper, and lets the user change each
 * one on a picker screen started for a result. onActivityResult sends each result, by request
 * code, to a handler that updates the views and the bean, stores the bean back in BookOpenHelper
 * and calls syncBookCart. When an unpaid cart id is saved, syncBookCart pushes the bean to the
 * server and redraws the screen from the reply through loadBookServiceInfo. loadBookServiceInfo
 * also requests language suggestions when none are chosen, and then requests the approximate
 * price. The next button validates the bean before opening BookDetailActivity.
 */
package com.prirelor.translator.activity.booksession;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ChoseItemActivityNew;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.SelectDatasActivityNew;
import com.prirelor.translator.activity.UserInfoEditActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.AppSuggestManager;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.AppConfigBean;
import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;
import com.prirelor.translator.mvp.bean.BookMeetPlaceBean;
import com.prirelor.translator.mvp.bean.BookServiceBean;
import com.prirelor.translator.mvp.bean.BookStimatedInfoBean;
import com.prirelor.translator.mvp.bean.ClothAddtionBean;
import com.prirelor.translator.mvp.bean.PurposeBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.BookSessionModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约 step2 页面
 */
@ContentView(R.layout.activity_book_asession2)
public class BookASessionActivity2 extends BaseActivity {

    /**
     * Intent extra key under which checkBookServiceInfo hands the booking bean to
     * BookDetailActivity.
     */
    public static final String TYPE_BOOK_INFO = "book_info";

    /**
     * Request codes for startActivityForResult; onActivityResult tells the pickers apart only by
     * these values, so each must stay distinct.
     */
    private final static int REQUEST_SOURCE_LANG = 1;
    private final static int REQUEST_TARGET_LANG = 2;
    private final static int REQUEST_INDUSTRY = 3;
    private final static int REQUEST_CLOTH = 4;
    private final static int REQUEST_NOTE = 5;
    private final static int REQUEST_PURPOSE = 7;
    @ViewInject(R.id.tv_book_session2_industry)
    private TextView mIndustry;//翻译行业
    @ViewInject(R.id.tv_book_session2_cloth)
    private TextView mCloth;//穿着
    @ViewInject(R.id.tv_book_session2_note)
    private TextView mNote;//给译员的备注

    @ViewInject(R.id.iv_book_session2_source)
    private RoundImageView mSourceImg;//源语言图片
    @ViewInject(R.id.tv_book_session2_source)
    private TextView mSource;//源语言
    @ViewInject(R.id.iv_book_session2_target)
    private RoundImageView mTargetImg;//目标语言图片
    @ViewInject(R.id.tv_book_session2_target)
    private TextView mTarget;//目标语言
    @ViewInject(R.id.tv_book_session2_approx_price)
    private TextView mApproxPrice;//约价显示
    @ViewInject(R.id.rl_book_session2_industry)
    private RelativeLayout rlIndustryLayout;
    @ViewInject(R.id.rl_book_session2_cloth)
    private RelativeLayout rlClothLayout;
    @ViewInject(R.id.tv_book_session2_purpose)
    private TextView tvPurpose;//会议计划

    @ViewInject(R.id.tv_book_session_total_time)
    private TextView tv_total_time;//会议时长

    /**
     * Local handle on the booking being edited. It is loaded from BookOpenHelper in
     * dismissEarnView, written back there after every change, and replaced by the server copy
     * after a successful cart sync.
     */
    private BookServiceBean mBookServiceBean = null;
    /**
     * Purpose and attire options. They are read from the local database in initDate and refilled
     * from the server config in loadConfig when either is empty or missing.
     */
    private List<PurposeBean> purposeList;
    private List<ClothAddtionBean> clothAdditionList;
    /**
     * Selected industry ids returned by the industry picker and passed back to it as the previous
     * choice. It starts as an empty list because loadBookServiceInfo appends to it directly.
     */
    private List<String> industryPositions = new ArrayList<>();
    /**
     * Id of the chosen attire, kept apart from the bean so handleClothResult can write the last
     * valid id into the bean even when a result carries no selection.
     */
    private String mClothId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_book_a_session));
        ActivityManager.shareInstance().addBookActivity(this);
        // The database lists must be read before loadConfig, which skips the network request only
        // when both lists came back non-empty. dismissEarnView then fills the screen from the
        // shared bean.
        initDate();
        dismissEarnView();
        loadConfig();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // A database failure is only printed and can leave either list null; the click handlers
        // and loadConfig treat null as no data.
        try {
            purposeList = GreenDaoUtils.selectPurpose();
            clothAdditionList = GreenDaoUtils.selectClothAddtion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取当前预约信息并显示
     */
    private void dismissEarnView() {
        // Takes the bean shared with the other booking steps. loadBookServiceInfo reads its fields
        // without a null check, so it must already be set when this screen opens.
        mBookServiceBean = BookOpenHelper.getInstance().getBookBean();
        loadBookServiceInfo();
    }

    @Event(R.id.tv_book_session2_purpose)
    private void onClickPurpseListener(View v) {
        // Turns each purpose into a picker row carrying its id, title and the with_cloth and
        // with_industry flags. A null entry still adds an empty row, so row positions match
        // purposeList. ChoseItemActivityNew receives the current title as the default and works in
        // single-choice mode.
        List<StepsInfoBean> lists = new ArrayList<>();
        if (purposeList != null && purposeList.size() > 0) {
            for (int i = 0; i < purposeList.size(); i++) {
                StepsInfoBean infoBean = new StepsInfoBean();
                PurposeBean sBean = purposeList.get(i);
                if (sBean != null) {
                    infoBean.infoID = sBean.id + "";
                    infoBean.infoContent = sBean.title;
                    infoBean.with_cloth = sBean.with_cloth;
                    infoBean.with_industry = sBean.with_industry;
                }
                lists.add(infoBean);
            }
        }
        Intent intent = new Intent(this, ChoseItemActivityNew.class);
        intent.putExtra("type", "purpose");
        intent.putExtra("chose_default", tvPurpose.getText().toString());
        intent.putExtra("chose_mutli", false);
        intent.putExtra("list_content", (Serializable) lists);
        startActivityForResult(intent, REQUEST_PURPOSE);
    }

    /**
     * 进入选择行业的界面
     *
     * @param v
     */
    @Event(R.id.rl_book_session2_industry)
    private void onClickIndustryListener(View v) {
        Intent intentIndustry = new Intent(this, SelectDatasActivityNew.class);
        intentIndustry.putExtra("type_mutle", false);
        intentIndustry.putExtra("type_title", "subject_field");
        // The field shows earlier choices joined with "; " (see handleIndustryResult), so
        // splitting on ";" and trimming recovers each name: "Legal; Medical" gives "Legal" and
        // "Medical". The names and the stored positions are sent only when the field is not empty.
        String tempIndustryByServer = mIndustry.getText().toString();
        if (!StringUtils.isEmpty(tempIndustryByServer)) {
            String[] tempStrArray = tempIndustryByServer.split(";");
            if (tempStrArray.length > 0) {
                ArrayList<String> tempList = new ArrayList<>();
                for (int i = 0; i < tempStrArray.length; i++) {
                    tempList.add(tempStrArray[i].trim());
                }
                intentIndustry.putExtra("last_choose", tempList);
            }
            intentIndustry.putExtra("last_choose_position", (Serializable) industryPositions);
        }

        startActivityForResult(intentIndustry, REQUEST_INDUSTRY);
    }

    /**
     * 穿着点击事件
     *
     * @param v
     */
    @Event(R.id.rl_book_session2_cloth)
    private void onClickClothListener(View v) {
        // Builds rows the same way as for purposes but with only id and title, and offers the
        // current attire text as the default.
        List<StepsInfoBean> lists = new ArrayList<>();
        if (clothAdditionList != null && clothAdditionList.size() > 0) {
            for (int i = 0; i < clothAdditionList.size(); i++) {
                StepsInfoBean infoBean = new StepsInfoBean();
                ClothAddtionBean sBean = clothAdditionList.get(i);
                if (sBean != null) {
                    infoBean.infoID = sBean.id + "";
                    infoBean.infoContent = sBean.title;
                }
                lists.add(infoBean);
            }
        }
        Intent intent = new Intent(this, ChoseItemActivityNew.class);
        intent.putExtra("type", "cloth");
        intent.putExtra("chose_default", mCloth.getText().toString());
        intent.putExtra("chose_mutli", false);
        intent.putExtra("list_content", (Serializable) lists);
        startActivityForResult(intent, REQUEST_CLOTH);
    }

    /**
     * 给译员的备注
     *
     * @param v
     */
    @Event(R.id.rl_book_session2_note)
    private void onClickNoteToTranslatorListener(View v) {
        // Opens the generic edit screen in note mode with the current note text; handleNoteResult
        // reads the edited text back from the "content" extra.
        Intent intentNote = new Intent(this, UserInfoEditActivity.class);
        intentNote.putExtra("is_user", false);
        intentNote.putExtra("key_params", "note");
        intentNote.putExtra("content", mNote.getText().toString());
        startActivityForResult(intentNote, REQUEST_NOTE);
    }

    @Event(R.id.rl_book_session_source)
    private void onClickSourceListener(View v) {
        Intent intent = new Intent(this, ChoseLangActivity.class);
        // Passes the current source name, if any, as the single previous selection so the language
        // picker can mark it; the target handler below does the same.
        List<String> sourceLastChoose = new ArrayList<>();
        if (!StringUtils.isEmpty(mSource.getText().toString())) {
            sourceLastChoose.add(mSource.getText().toString());
        }
        intent.putExtra("type_languages", "source");
        intent.putExtra("is_multe", false);
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) sourceLastChoose);
        startActivityForResult(intent, REQUEST_SOURCE_LANG);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Event(R.id.rl_book_session_target)
    private void onClickTargetListener(View v) {
        Intent intent = new Intent(this, ChoseLangActivity.class);
        List<String> targetLastChoose = new ArrayList<>();
        String target = mTarget.getText().toString();
        if (!StringUtils.isEmpty(target)) {
            targetLastChoose.add(target);
        }
        intent.putExtra("type_languages", "target");
        intent.putExtra("is_multe", false);
        intent.putStringArrayListExtra("last_selected", (ArrayList<String>) targetLastChoose);
        startActivityForResult(intent, REQUEST_TARGET_LANG);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }


    @Event(R.id.tv_book_session_next2)
    private void onClickOkListener(View v) {
        // All validation and navigation happen in checkBookServiceInfo.
        checkBookServiceInfo();
    }

    /**
     * 处理回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled whatever the result code. Each handler returns early on a null
        // intent instead, so a picker that returns no data changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // 处理源语言回调
        if (requestCode == REQUEST_SOURCE_LANG) {
            handleSourceResult(data);
        }
        //处理目标语言回调
        else if (requestCode == REQUEST_TARGET_LANG) {
            handleTargetResult(data);
        }
        //处理行业回调
        else if (requestCode == REQUEST_INDUSTRY) {
            handleIndustryResult(data);
        }
        //处理穿着回调
        else if (requestCode == REQUEST_CLOTH) {
            handleClothResult(data);
        }
        //处理备注回调
        else if (requestCode == REQUEST_NOTE) {
            handleNoteResult(data);
        }
        //处理会议计划回调
        else if (requestCode == REQUEST_PURPOSE) {
            handlePurposeResult(data);
        }
    }

    /**
     * 处理源语言的回调函数
     *
     * @param data
     */
    private void handleSourceResult(Intent data) {
        if (data != null) {
            List<String> languages = data.getStringArrayListExtra("languagesList");
            // Accepts only a non-empty first entry, and ignores the whole list if it holds the
            // "noChose" marker. The display name is shown. Its short code, lowercased with "_s"
            // appended, names the flag drawable: a short code "Fr" would look up "fr_s". The bean
            // gets both the short code and the display name, and the name is saved as the last
            // source, which loadSuggestLanguages prefers next time.
            if (languages != null && languages.size() > 0 && !StringUtils.isEmpty(languages.get(0)) && !languages.contains("noChose")) {
                mSource.setText(languages.get(0));
                mSourceImg.setVisibility(View.VISIBLE);
                int icon = getResources().getIdentifier(TWStringUtils.getLangNameToShort(languages.get(0)).toLowerCase() + "_s", "drawable", getPackageName());
                mSourceImg.setImageResource(icon);
                mBookServiceBean.source = TWStringUtils.getLangNameToShort(languages.get(0));
                mBookServiceBean.source_language = languages.get(0);
                LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_SOURCE, mSource.getText().toString());
                // The bean is stored back before syncBookCart, because syncBookCart reads it from
                // BookOpenHelper rather than from this field.
                BookOpenHelper.getInstance().setBookBean(mBookServiceBean);
                syncBookCart();
            }
        }
    }

    private void handleTargetResult(Intent data) {
        if (data == null) {
            return;
        }
        List<String> languages = data.getStringArrayListExtra("languagesList");
        // Returns when the list is null or empty, or contains the "noChose" marker. Otherwise the
        // first entry sets the view, the flag and the bean, as for the source.
        if (languages == null || languages.size() <= 0 || languages.contains("noChose")) {
            return;
        }
        mTarget.setText(languages.get(0));
        mTargetImg.setVisibility(View.VISIBLE);
        int icon = getResources().getIdentifier(TWStringUtils.getLangNameToShort(languages.get(0)).toLowerCase() + "_s", "drawable", getPackageName());
        mTargetImg.setImageResource(icon);
        mBookServiceBean.target = TWStringUtils.getLangNameToShort(languages.get(0));
        mBookServiceBean.target_language = languages.get(0);
        // When both codes are set and equal, the choice still goes into the bean, but only a toast
        // is shown and the last-target preference is left unchanged; checkBookServiceInfo blocks
        // moving on until the codes differ. In every other case the name is saved as the last
        // target.
        if (!StringUtils.isEmpty(mBookServiceBean.target) && !StringUtils.isEmpty(mBookServiceBean.source)) {
            if (mBookServiceBean.source.equals(mBookServiceBean.target)) {
                DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
            } else {
                LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET, mTarget.getText().toString());
            }
        } else {
            LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET, mTarget.getText().toString());
        }
        BookOpenHelper.getInstance().setBookBean(mBookServiceBean);
        syncBookCart();
    }

    private void handleIndustryResult(Intent data) {
        if (data != null) {
            // The positions list replaces the old one outright and may be null. The names are
            // joined with "; ", so ["Legal","Medical"] becomes "Legal; Medical", and an empty or
            // missing list clears the field. Only the first position goes into the bean's
            // industry, and only when one exists, so clearing the selection keeps the previous id
            // in the bean.
            industryPositions = data.getStringArrayListExtra("data");
            ArrayList<String> tempList = data.getStringArrayListExtra("strList");
            StringBuilder stringBuilder = new StringBuilder();
            if (tempList != null && tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    stringBuilder.append(tempList.get(i));
                    if (i < tempList.size() - 1) {
                        stringBuilder.append("; ");
                    }
                }
                mIndustry.setText(stringBuilder.toString());
            } else {
                mIndustry.setText("");
            }
            if (mBookServiceBean != null) {
                if (industryPositions != null && industryPositions.size() > 0) {
                    mBookServiceBean.industry = industryPositions.get(0);
                }
            }
            BookOpenHelper.getInstance().setBookBean(mBookServiceBean);
            syncBookCart();
        }
    }

    private void handleNoteResult(Intent data) {
        if (data != null) {
            // Whatever "content" holds, null included, is written as is to both the view and the
            // bean's summary.
            String result = data.getStringExtra("content");
            mNote.setText(result);
            if (mBookServiceBean != null) {
                mBookServiceBean.summary = result;
            }
            BookOpenHelper.getInstance().setBookBean(mBookServiceBean);
            syncBookCart();
        }
    }

    private void handlePurposeResult(Intent data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copies the purpose id and title into the bean. It then shows the industry row
                // only when with_industry is 1, and the attire row only when with_cloth is 1. The
                // bean is saved and synced even when the intent carries no purpose.
                if (data != null) {
                    StepsInfoBean stepsInfoBean = (StepsInfoBean) data.getSerializableExtra("purpose");
                    if (stepsInfoBean != null) {
                        if (mBookServiceBean != null) {
                            mBookServiceBean.purpose = stepsInfoBean.infoID;
                            mBookServiceBean.purpose_title = stepsInfoBean.infoContent;
                        }
                        Logger.e("handlePurpose-----mPurpseId: " + stepsInfoBean.infoID);
                        tvPurpose.setText(stepsInfoBean.infoContent);
                        if (1 == stepsInfoBean.with_industry) {
                            rlIndustryLayout.setVisibility(View.VISIBLE);
                        } else {
                            rlIndustryLayout.setVisibility(View.GONE);
                        }
                        if (1 == stepsInfoBean.with_cloth) {
                            rlClothLayout.setVisibility(View.VISIBLE);
                        } else {
                            rlClothLayout.setVisibility(View.GONE);
                        }
                    }
                    BookOpenHelper.getInstance().setBookBean(mBookServiceBean);
                    syncBookCart();
                }
            }
        });
    }

    private void handleClothResult(Intent data) {
        if (data != null) {
            // Only the first id and its text are used, and only when both lists are non-empty.
            // Otherwise mClothId keeps its previous value, which is still written to the bean.
            List<String> tempAdditionId = (List<String>) data.getSerializableExtra("addtionId");
            List<String> tempAdditionVal = (List<String>) data.getSerializableExtra("addtionContent");
            if (tempAdditionId != null && tempAdditionId.size() > 0 && tempAdditionVal != null && tempAdditionVal.size() > 0) {
                mCloth.setText(tempAdditionVal.get(0));
                mClothId = tempAdditionId.get(0);
            }
            if (mBookServiceBean != null) {
                mBookServiceBean.addition = mClothId;
            }
            BookOpenHelper.getInstance().setBookBean(mBookServiceBean);
            syncBookCart();
        }
    }

    /**
     * 获取建议语言
     */
    private void loadSuggestLanguages() {
        // The flag icons stay hidden while the request runs. Since onLoadFailed does nothing, they
        // stay hidden if the request fails.
        mSourceImg.setVisibility(View.GONE);
        mTargetImg.setVisibility(View.GONE);
        AppModelImpl model = new AppModelImpl();
        model.sendInfoToServer(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // The suggestion is kept globally in AppSuggestManager before the view work is
                // posted to the main thread.
                AppSuggestManager.suggestInfoBean = (AppSuggestInfoBean) data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSourceImg.setVisibility(View.VISIBLE);
                        mTargetImg.setVisibility(View.VISIBLE);
                        AppSuggestInfoBean sInfoBean = AppSuggestManager.suggestInfoBean;
                        String lastSource = LangUtils.getStringSharedPref(BookASessionActivity2.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_SOURCE);
                        String lastTarget = LangUtils.getStringSharedPref(BookASessionActivity2.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET);
                        // For each side, the last language saved in preferences comes first. Next
                        // comes the server suggestion, which is then saved as the last language.
                        // If neither exists, a hint is shown and the icon is hidden. For example,
                        // with no saved source and a suggested source title, that title is shown
                        // and becomes the saved last source.
                        if (!StringUtils.isEmpty(lastSource)) {
                            isVersionBelow(lastSource);
                        } else if (sInfoBean != null && !StringUtils.isEmpty(sInfoBean.app_prirelor_lang_title)) {
                            isVersionBelow(sInfoBean.app_prirelor_lang_title);
                            LangUtils.saveStringSharedPref(BookASessionActivity2.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_SOURCE, sInfoBean.app_prirelor_lang_title);
                        } else {
                            mSourceImg.setVisibility(View.GONE);
                            mSource.setHint(getString(R.string.source_lang_null));
                        }
                        if (!StringUtils.isEmpty(lastTarget)) {
                            showTargetLanguage(lastTarget);
                        } else if (sInfoBean != null && !StringUtils.isEmpty(sInfoBean.app_location_lang_title)) {
                            showTargetLanguage(sInfoBean.app_location_lang_title);
                            LangUtils.saveStringSharedPref(BookASessionActivity2.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET, sInfoBean.app_location_lang_title);
                        } else {
                            mTargetImg.setVisibility(View.GONE);
                            mTarget.setHint(getString(R.string.str_target_lang_null));
                        }
                        // Pushes the filled-in language codes to the unpaid cart, if there is one.
                        syncBookCart();
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {

            }
        });
    }

    /**
     * Shows a source language name with its flag and stores its short code in the bean, but does
     * not set source_language as handleSourceResult does. Empty input does nothing.
     */
    private void isVersionBelow(String lang) {
        if (!StringUtils.isEmpty(lang)) {
            mSource.setVisibility(View.VISIBLE);
            mSource.setText(lang);
            int icon = getResources().getIdentifier(TWStringUtils.getLangNameToShort(lang).toLowerCase() + "_s", "drawable", getPackageName());
            mSourceImg.setImageResource(icon);
            mBookServiceBean.source = TWStringUtils.getLangNameToShort(lang);
        }
    }

    /**
     * Target counterpart of isVersionBelow; it sets only the target code, text and flag.
     */
    private void showTargetLanguage(String lang) {
        if (!StringUtils.isEmpty(lang)) {
            mTarget.setVisibility(View.VISIBLE);
            mTarget.setText(lang);
            int icon = getResources().getIdentifier(TWStringUtils.getLangNameToShort(lang).toLowerCase() + "_s", "drawable", getPackageName());
            mTargetImg.setImageResource(icon);
            mBookServiceBean.target = TWStringUtils.getLangNameToShort(lang);
        }
    }

    /**
     * 获取约价格
     */
    private void loadApproxPrice() {
        // Sends the whole bean for an estimate. An empty price_format falls back to "$0.00", which
        // is stored in the bean as well as shown. A null result or a failed request leaves the
        // price as it was.
        if (mBookServiceBean == null) {
            return;
        }
        BookSessionModelImpl model = new BookSessionModelImpl();
        model.getBookServiceStimatedInfo(mBookServiceBean, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BookStimatedInfoBean sBean = (BookStimatedInfoBean) data;
                        if (sBean != null) {
                            if (StringUtils.isEmpty(sBean.price_format)) {
                                mBookServiceBean.price_format = "$0.00";
                                mApproxPrice.setText("$0.00");
                            } else {
                                mBookServiceBean.price_format = sBean.price_format;
                                mApproxPrice.setText(sBean.price_format);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {
            }
        });
    }

    /**
     * Set once the user dismisses the purpose warning with Cancel, so the next check skips the
     * warning; nothing in this class resets it.
     */
    private boolean isPurposetAlertHide = false;

    /**
     * 跳转至详情页
     */
    private void checkBookServiceInfo() {
        // Checks run in order and stop at the first problem: missing bean, missing source, missing
        // target, then source equal to target after trimming. Only after these pass is the purpose
        // checked: an empty purpose id or an empty purpose label brings up the warning, unless the
        // user has already dismissed it.
        if (mBookServiceBean == null) {
            DeviceUtils.showShortToast(this, getString(R.string.httpFaildMsg));
        } else {
            if (StringUtils.isEmpty(mBookServiceBean.source)) {
                DeviceUtils.showShortToast(this, getString(R.string.source_lang_null));
            } else if (StringUtils.isEmpty(mBookServiceBean.target)) {
                DeviceUtils.showShortToast(this, getString(R.string.str_target_lang_null));
            } else if (mBookServiceBean.source.trim().equals(mBookServiceBean.target.trim())) {
                DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
            } else {
                if (!isPurposetAlertHide && (StringUtils.isEmpty(mBookServiceBean.purpose) || StringUtils.isEmpty(tvPurpose.getText().toString()))) {
                    String waringMsg = getString(R.string.str_show_purpose_msg);
                    showPurposeWarning(waringMsg);
                } else {
                    // "is_create" is set to true for the detail screen, and the validated bean
                    // travels in the TYPE_BOOK_INFO extra.
                    Intent detailIntent = new Intent(this, BookDetailActivity.class);
                    detailIntent.putExtra("is_create", true);
                    detailIntent.putExtra(BookASessionActivity2.TYPE_BOOK_INFO, mBookServiceBean);
                    startActivity(detailIntent);
                }
            }
        }
    }

    /**
     * 获取配置
     */
    private void loadConfig() {
        // Returns without a request when both lists were already read from the database. Otherwise
        // every cloth addition, purpose and meeting place in the server config is inserted
        // locally, and the two picker lists are replaced; meeting places are only stored here. A
        // cast or database error is printed and stops the remaining inserts.
        if (purposeList != null && purposeList.size() > 0 && clothAdditionList != null && clothAdditionList.size() > 0) {
            return;
        }
        AppModelImpl model = new AppModelImpl();
        model.getAppConfig(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                if (data != null) {
                    try {
                        AppConfigBean configBean = (AppConfigBean) data;
                        if (configBean.book_cloth_addition != null && configBean.book_cloth_addition.size() > 0) {
                            clothAdditionList = configBean.book_cloth_addition;
                            for (int i = 0; i < clothAdditionList.size(); i++) {
                                GreenDaoUtils.insertClothAddtion(clothAdditionList.get(i));
                            }
                        }
                        if (configBean.book_purpose != null && configBean.book_purpose.size() > 0) {
                            purposeList = configBean.book_purpose;
                            for (int i = 0; i < purposeList.size(); i++) {
                                GreenDaoUtils.insertPurpose(purposeList.get(i));
                            }
                        }
                        if (configBean.book_meeting_place != null && configBean.book_meeting_place.size() > 0) {
                            List<BookMeetPlaceBean> bookPlaceList = configBean.book_meeting_place;
                            for (int i = 0; i < bookPlaceList.size(); i++) {
                                GreenDaoUtils.insertMeetPlace(bookPlaceList.get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadFailed(String msg) {

            }
        });
    }

    private void showPurposeWarning(String content) {
        // OK only closes the dialog, leaving the user free to pick a purpose. Cancel closes it,
        // sets isPurposetAlertHide and reruns checkBookServiceInfo, which then opens the detail
        // screen if the other checks still pass.
        new PrirelorAlertViewNew.Builder(BookASessionActivity2.this)
                .setMessage2(content)
                .setCancelable(false)
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                })
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        //Go to book detail
                        BookASessionActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isPurposetAlertHide = true;
                                checkBookServiceInfo();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * 更新未支付的预约购物车
     */
    private void syncBookCart() {
        // Sends nothing unless an unpaid cart id is saved and the shared bean exists. Each call
        // creates its own model and shows the loading dialog, and both outcomes dismiss that
        // dialog on the main thread.
        String cartId = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        if (!StringUtils.isEmpty(cartId) && BookOpenHelper.getInstance().getBookBean() != null) {
            showLoadingAlertView();
            BookSessionModelImpl model = new BookSessionModelImpl();
            model.updateBookCart(cartId, BookOpenHelper.getInstance().getBookBean(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    // 取消弹出框显示
                    BookASessionActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // The server reply replaces both the local and the shared bean, and
                            // the screen is redrawn from it, which also requests a fresh price.
                            mBookServiceBean = (BookServiceBean) data;
                            BookOpenHelper.getInstance().setBookBean(mBookServiceBean);
                            loadBookServiceInfo();
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    BookASessionActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                        }
                    });
                }
            });
        }
    }

    private void loadBookServiceInfo() {
        // Both optional rows start hidden and are shown again below according to the bean's
        // with_industry and with_cloth flags.
        rlIndustryLayout.setVisibility(View.GONE);
        rlClothLayout.setVisibility(View.GONE);
        Logger.e("book2-----source: " + mBookServiceBean.source + "---target: " + mBookServiceBean.target);
        // 没有选择过语言时加载建议语言
        if (StringUtils.isEmpty(mBookServiceBean.source) && StringUtils.isEmpty(mBookServiceBean.target)) {
            loadSuggestLanguages();
        }
        // A language is shown only when both its short code and display name are present; the
        // short code picks the flag drawable the same way as in the picker handlers.
        if (!StringUtils.isEmpty(mBookServiceBean.source) && !StringUtils.isEmpty(mBookServiceBean.source_language)) {
            mSourceImg.setVisibility(View.VISIBLE);
            mSource.setText(mBookServiceBean.source_language);
            int icon = getResources().getIdentifier(mBookServiceBean.source.toLowerCase() + "_s", "drawable", getPackageName());
            mSourceImg.setImageResource(icon);
        }
        if (!StringUtils.isEmpty(mBookServiceBean.target) && !StringUtils.isEmpty(mBookServiceBean.target_language)) {
            mTargetImg.setVisibility(View.VISIBLE);
            mTarget.setText(mBookServiceBean.target_language);
            int icon = getResources().getIdentifier(mBookServiceBean.target.toLowerCase() + "_s", "drawable", getPackageName());
            mTargetImg.setImageResource(icon);
        }
        if (!StringUtils.isEmpty(mBookServiceBean.purpose_title)) {
            tvPurpose.setText(mBookServiceBean.purpose_title);
        }
        // A nonzero flag shows the row with the stored title, and the industry id is appended to
        // industryPositions rather than replacing its contents.
        if (mBookServiceBean.with_industry != 0) {
            rlIndustryLayout.setVisibility(View.VISIBLE);
            industryPositions.add(mBookServiceBean.industry);
            mIndustry.setText(mBookServiceBean.industry_title);
        } else {
            rlIndustryLayout.setVisibility(View.GONE);
        }
        // The attire row works the same way; mClothId takes the bean's addition id, so a later
        // empty picker result keeps it.
        if (mBookServiceBean.with_cloth != 0) {
            rlClothLayout.setVisibility(View.VISIBLE);
            mCloth.setText(mBookServiceBean.addition_title);
            mClothId = mBookServiceBean.addition;
        } else {
            rlClothLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(mBookServiceBean.summary)) {
            mNote.setText(mBookServiceBean.summary);
        }

        /**
         * 显示会议时长
         */
        if (mBookServiceBean.period_time != null && mBookServiceBean.period_time.size() > 1) {
            // 多时间段预约
            if (!StringUtils.isEmpty(mBookServiceBean.period_time.get(0).start_time) && !StringUtils.isEmpty(mBookServiceBean.period_time.get(0).end_time)) {
                // With several periods, only the first period's length is used, multiplied by the
                // number of periods. With start "1000", end "4600" and three periods, (4600 −
                // 1000) × 1000 × 3 = 10,800,000 before formatting. The times must be numeric
                // strings, since Long.parseLong throws otherwise, and the formatted text is parsed
                // as HTML.
                long duration = (Long.parseLong(mBookServiceBean.period_time.get(0).end_time) - Long.parseLong(mBookServiceBean.period_time.get(0).start_time)) * 1000 * mBookServiceBean.period_time.size();
                String diffTime = DateUtils.formatTime(this, duration);
                tv_total_time.setText(Html.fromHtml(diffTime));
            }

        } else if (!StringUtils.isEmpty(mBookServiceBean.start_time) && !StringUtils.isEmpty(mBookServiceBean.end_time)) {//单时间段预约
            // With a single period, the duration is (end − start) × 1000, so start "1000" and end
            // "4600" give 3,600,000. A period list with exactly one entry also lands here and uses
            // the bean's own start_time and end_time instead.
            long duration = (Long.parseLong(mBookServiceBean.end_time) - Long.parseLong(mBookServiceBean.start_time)) * 1000;
            String diffTime = DateUtils.formatTime(this, duration);
            tv_total_time.setText(Html.fromHtml(diffTime));
        }

        // The price is requested last, once the bean has been displayed.
        loadApproxPrice();
    }

    @Override
    protected void onPause() {
        // Pushes the latest edits to the unpaid cart each time the screen leaves the foreground.
        super.onPause();
        syncBookCart();
    }

    /**
     * 约价显示
     *
     * @param v
     */
    @Event(R.id.iv_book_approx_info)
    private void onClickApproxInfoListener(View v) {
        // Shows the fixed price explanation in a dialog whose only button closes it.
        new PrirelorAlertViewNew.Builder(BookASessionActivity2.this)
                .setMessage2(getString(R.string.str_book_info))
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView mAlertView) {
                        mAlertView.dismiss();
                    }
                })
                .create()
                .show();
    }
}
