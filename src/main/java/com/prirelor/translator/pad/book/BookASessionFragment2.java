/*
 * Drives the second step of a pad booking flow: it shows and edits a booking draft (source and
 * target languages, purpose, industry, clothing, note) and the approximate price. The draft bean
 * comes from the BookOpenHelper singleton. Each row opens a picker fragment inside
 * CustomerMenuActivity, and the picker reports back through onClickItemListener or
 * onActivityResult with a request code. The matching handler updates the bean, writes it back to
 * BookOpenHelper and calls saveBookCart. When an unpaid cart id is stored in preferences,
 * saveBookCart replaces the bean with the server's copy and redraws the screen, which in turn
 * requests a new price estimate.
 */
package com.prirelor.translator.pad.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.BookOpenHelper;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.AppSuggestManager;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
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
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.SelectDatasFragment;
import com.prirelor.translator.pad.UserInfoEditFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_book_asession2)
public class BookASessionFragment2 extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface{

    /**
     * Request codes are handed to each picker through newInstance and come back in the result
     * intent. Both onActivityResult and onClickItemListener dispatch on them, so a new picker
     * needs a case in both. Code 6 is not used.
     */
    private static final int REQUEST_SOURCE_LANG = 1;		//选择原语言
    private static final int REQUEST_TARGET_LANG = 2;		//选择目标语言
    private static final int REQUEST_INDUSTRY = 3;			//选择行业
    private static final int REQUEST_CLOTH = 4;			    //选择服装
    private static final int REQUEST_NOTE = 5;		        //选择备注
    private static final int REQUEST_PURPOSE = 7;		    //选择目的

    /**
     * Argument key under which goToBookDetail passes the serialized draft to BookDetailFragment.
     */
    public static final String TYPE_BOOK_INFO = "book_info";

    @ViewInject(R.id.tv_book_session2_industry)
    private TextView industryText;                          //行业

    @ViewInject(R.id.tv_book_session2_cloth)
    private TextView clothText;                             //服装

    @ViewInject(R.id.tv_book_session2_note)
    private TextView noteText;                              //备注

    @ViewInject(R.id.iv_book_session2_source)
    private RoundImageView sourceImage;                     //原语言小图标

    @ViewInject(R.id.tv_book_session2_source)
    private TextView sourceText;                            //原语言

    @ViewInject(R.id.iv_book_session2_target)
    private RoundImageView targetImage;                     //目标语言小图标

    @ViewInject(R.id.tv_book_session2_target)
    private TextView targetText;                            //目标语言

    @ViewInject(R.id.tv_book_session2_approx_price)
    private TextView approxPriceText;

    @ViewInject(R.id.rl_book_session2_industry)
    private RelativeLayout industryLayout;

    @ViewInject(R.id.rl_book_session2_cloth)
    private RelativeLayout clothLayout;

    @ViewInject(R.id.tv_book_session2_purpose)
    private TextView purposeText;                           //目的

    @ViewInject(R.id.tv_book_session_total_time)
    private TextView totalTimeText;                         //总预订时间

    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout leftMenu;

    /**
     * Working draft of the booking. It is read from BookOpenHelper, pushed back there after every
     * edit, and replaced by the server response after a successful cart update.
     */
    private BookServiceBean bookBean;
    /**
     * Purpose and clothing options, read from the GreenDao cache first. fetchAppConfig fills them
     * from the server config only when either list is null or empty.
     */
    private List<PurposeBean> purposeList;
    private List<ClothAddtionBean> clothAdditionList;
    /**
     * Industry ids handed to the industry picker as its preselection. handleIndustryResult
     * replaces the whole list, while refreshViews appends the bean's industry id each time it runs
     * with with_industry set, without clearing the list.
     */
    private List<String> selectedIndustries = new ArrayList<String>();
    /**
     * Last chosen clothing addition id. Because it outlives one result, a clothing result with no
     * selection writes this previous id into the bean again.
     */
    private String additionId = "";
    /**
     * Becomes true only after the user taps Cancel in the missing-purpose dialog. For the rest of
     * this fragment's life, goToBookDetail then skips the purpose check.
     */
    private boolean purposeConfirmed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the host activity in ActivityManager's group of booking activities.
        ActivityManager.shareInstance().addBookActivity(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the injection flag inherited from BaseFragment. The xUtils call then inflates the
        // layout and binds the annotated views and click handlers to this instance.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after injection, so every @ViewInject field is already set when refreshViews
        // touches it.
        setTitleText(getString(R.string.str_book_a_session));
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK2);
            }
        });
        // Order matters. The cached lists must be read before fetchAppConfig, which only goes to
        // the server when they are empty. loadBookBean needs the injected views because it redraws
        // them.
        loadCachedOptions();
        loadBookBean();
        fetchAppConfig();
    }

    /**
     * Any database exception is only printed. The lists then stay null, which fetchAppConfig
     * treats the same as empty.
     */
    private void loadCachedOptions() {
        try {
            purposeList = GreenDaoUtils.selectPurpose();
            clothAdditionList = GreenDaoUtils.selectClothAddtion();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBookBean() {
        bookBean = BookOpenHelper.getInstance().getBookBean();
        refreshViews();
    }

    /**
     * Each cached purpose becomes a StepsInfoBean whose id is turned into a string, so id 12
     * becomes infoID "12". The with_cloth and with_industry flags are carried along so
     * handlePurposeResult can decide which rows to show. A null entry still adds an empty bean,
     * keeping positions aligned with purposeList.
     */
    @Event(R.id.rl_book_session2_purpose)
    private void onClickPurpseListener(View v) {
        List<StepsInfoBean> beanList = new ArrayList<StepsInfoBean>();
        if(purposeList != null && purposeList.size() > 0) {
            for(int i = 0; i < purposeList.size(); i++) {
                StepsInfoBean infoBean = new StepsInfoBean();
                PurposeBean purposeBean = purposeList.get(i);
                if(purposeBean != null) {
                    infoBean.infoID = purposeBean.id + "";
                    infoBean.infoContent = purposeBean.title;
                    infoBean.with_cloth = purposeBean.with_cloth;
                    infoBean.with_industry = purposeBean.with_industry;
                }
                beanList.add(infoBean);
            }
        }
        // The current purpose text is passed as the preselected item, and the picker returns its
        // choice under REQUEST_PURPOSE.
        ChoseItemFragment fragment = ChoseItemFragment.newInstance(REQUEST_PURPOSE, "purpose", purposeText.getText().toString(), false, beanList);
        fragment.setOnClickEditListener(this);
        // The cast assumes the host is a CustomerMenuActivity. The picker replaces the activity's
        // current content fragment.
        CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
        menuActivity.switchFragment(menuActivity.mContent, fragment);
    }


    /**
     * Rebuilds the displayed industry names from the label by splitting on ';' and trimming. For
     * example, "Law; Finance" becomes ["Law", "Finance"]. This reverses the "; " join that
     * handleIndustryResult uses to build the label.
     */
    @Event(R.id.rl_book_session2_industry)
    private void onClickIndustryListener(View v) {
        ArrayList<String> dataList = new ArrayList<String>();
        String industryStr = industryText.getText().toString();
        if(!StringUtils.isEmpty(industryStr)) {
            String[] industrys = industryStr.split(";");
            if(industrys.length > 0) {
                for(int i = 0; i < industrys.length; i++) {
                    String industry = industrys[i].trim();
                    dataList.add(industry);
                }
            }
        }
        // Passes both the display names and the stored id list, so the picker can mark what is
        // already chosen.
        SelectDatasFragment fragment = SelectDatasFragment.newInstance(REQUEST_INDUSTRY, false, "subject_field", dataList, selectedIndustries);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
        menuActivity.switchFragment(menuActivity.mContent, fragment);
    }

    /**
     * Builds the clothing choices the same way as the purpose list, but with id and title only.
     * The current clothing text is passed as the preselection.
     */
    @Event(R.id.rl_book_session2_clothing)
    private void onClickClothListener(View v) {
        List<StepsInfoBean> beanList = new ArrayList<StepsInfoBean>();
        if(clothAdditionList != null && clothAdditionList.size() > 0) {
            for(int i = 0; i < clothAdditionList.size(); i++) {
                StepsInfoBean infoBean = new StepsInfoBean();
                ClothAddtionBean clothAddtionBean = clothAdditionList.get(i);
                if(clothAddtionBean != null) {
                    infoBean.infoID = clothAddtionBean.id + "";
                    infoBean.infoContent = clothAddtionBean.title;
                }
                beanList.add(infoBean);
            }
        }
        ChoseItemFragment fragment = ChoseItemFragment.newInstance(REQUEST_CLOTH, "cloth", clothText.getText().toString(), false, beanList);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
        menuActivity.switchFragment(menuActivity.mContent, fragment);
    }

    /**
     * Opens a text editor seeded with the current note. The edited text returns under REQUEST_NOTE
     * in the "content" extra.
     */
    @Event(R.id.rl_book_session2_note)
    private void onClickNoteToTranslatorListener(View v) {
        UserInfoEditFragment fragment =  UserInfoEditFragment.newInstance(REQUEST_NOTE, false, noteText.getText().toString(), "note");
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
        menuActivity.switchFragment(menuActivity.mContent, fragment);
    }

    /**
     * Passes the current source language name as a one-item preselection. An empty label sends an
     * empty list, so nothing is preselected.
     */
    @Event(R.id.rl_book_session2_source)
    private void onClickSourceListener(View v) {
        List<String> selectList = new ArrayList<String>();
        if(!StringUtils.isEmpty(sourceText.getText().toString())) {
            selectList.add(sourceText.getText().toString());
        }
        ChoseLangFragment fragment =  ChoseLangFragment.newInstance(REQUEST_SOURCE_LANG, "source", false, selectList);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
        menuActivity.switchFragment(menuActivity.mContent, fragment);
    }

    /**
     * Same as the source picker, but the result comes back under REQUEST_TARGET_LANG.
     */
    @Event(R.id.rl_book_session2_target)
    private void onClickTargetListener(View v) {
        List<String> selectList = new ArrayList<String>();
        String choseItem = targetText.getText().toString();
        if(!StringUtils.isEmpty(choseItem)) {
            selectList.add(choseItem);
        }
        ChoseLangFragment fragment =  ChoseLangFragment.newInstance(REQUEST_TARGET_LANG, "target", false, selectList);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
        menuActivity.switchFragment(menuActivity.mContent, fragment);
    }

    @Event(R.id.btn_book_session2_next)
    private void onClickOkListener(View v) {
        // All validation before leaving this step happens in goToBookDetail.
        goToBookDetail();
    }

    /**
     * Routes results by request code only. resultCode is ignored, and each handler checks the
     * intent for null itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SOURCE_LANG) {
            handleSourceResult(data);
        } else if (requestCode == REQUEST_TARGET_LANG) {
            handleTargetResult(data);
        } else if (requestCode == REQUEST_INDUSTRY) {
            handleIndustryResult(data);
        } else if (requestCode == REQUEST_CLOTH) {
            handleClothResult(data);
        } else if (requestCode == REQUEST_NOTE) {
            handleNoteResult(data);
        } else if (requestCode == REQUEST_PURPOSE) {
            handlePurposeResult(data);
        }
    }

    /**
     * Uses only the first language in "languagesList". The result is ignored when that first entry
     * is empty or when the list contains the "noChose" marker anywhere.
     */
    private void handleSourceResult(Intent data) {
        if (data != null) {
            ArrayList<String> chooseSourceLangs = data.getStringArrayListExtra("languagesList");
            if (chooseSourceLangs != null) {
                if (chooseSourceLangs.size() > 0 && !StringUtils.isEmpty(chooseSourceLangs.get(0)) && !chooseSourceLangs.contains("noChose")) {
                    sourceText.setText(chooseSourceLangs.get(0));
                    sourceImage.setVisibility(View.VISIBLE);
                    // The icon is looked up by name: the short language code, lowercased, with
                    // "_s" appended. A code ABC therefore resolves to drawable abc_s. Android's
                    // getIdentifier returns 0 when no such drawable exists.
                    int resID = getResources().getIdentifier((TWStringUtils.getLangNameToShort(chooseSourceLangs.get(0))).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                    sourceImage.setImageResource(resID);
                    // The bean keeps both the short code, which is used for validation and icons,
                    // and the display name, which refreshViews shows.
                    bookBean.source = TWStringUtils.getLangNameToShort(chooseSourceLangs.get(0));
                    bookBean.source_language = chooseSourceLangs.get(0);
                    // Remembering the display name lets loadDefaultLanguages prefill it next time,
                    // ahead of the server suggestion.
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_SOURCE, sourceText.getText().toString());
                    BookOpenHelper.getInstance().setBookBean(bookBean);
                    saveBookCart();
                }
            }
        }
    }

    /**
     * Unlike the source handler, this does not check whether the first entry is empty before using
     * it.
     */
    private void handleTargetResult(Intent data) {
        if (data != null) {
            ArrayList<String> chooseTargetLangs = data.getStringArrayListExtra("languagesList");
            if (chooseTargetLangs != null) {
                if (chooseTargetLangs.size() > 0 && !chooseTargetLangs.contains("noChose")) {
                    targetText.setText(chooseTargetLangs.get(0));
                    targetImage.setVisibility(View.VISIBLE);
                    int resID = getResources().getIdentifier((TWStringUtils.getLangNameToShort(chooseTargetLangs.get(0))).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                    targetImage.setImageResource(resID);
                    bookBean.target = TWStringUtils.getLangNameToShort(chooseTargetLangs.get(0));
                    bookBean.target_language = chooseTargetLangs.get(0);
                    // The chosen target is remembered only when it differs from the source, or
                    // when either code is empty. When both are equal, a toast is shown instead.
                    // The bean still keeps the target and is still saved, and goToBookDetail
                    // blocks moving on.
                    if (StringUtils.isEmpty(bookBean.target) || StringUtils.isEmpty(bookBean.source) || !bookBean.source.equals(bookBean.target)) {
                        LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET, targetText.getText().toString());
                    } else {
                        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_language_must_be_different));
                    }
                    BookOpenHelper.getInstance().setBookBean(bookBean);
                    saveBookCart();
                }
            }
        }
    }

    /**
     * "data" holds the selected industry ids and "strList" their display names. If "data" is
     * missing, selectedIndustries becomes null.
     */
    private void handleIndustryResult(Intent data) {
        if (data != null) {
            selectedIndustries = data.getStringArrayListExtra("data");
            ArrayList<String> industrys = data.getStringArrayListExtra("strList");
            StringBuilder industryStr = new StringBuilder();
            // Joins the names with "; ", so ["Law", "Finance"] becomes "Law; Finance". An empty or
            // missing list clears the label.
            if(industrys != null && industrys.size() > 0) {
                for(int i = 0; i < industrys.size(); i++) {
                    String industry = industrys.get(i);
                    industryStr.append(industry);
                    if(i < industrys.size() - 1) {
                        industryStr.append("; ");
                    }
                }
                industryText.setText(industryStr.toString());
            } else {
                industryText.setText("");
            }
            // The bean stores only the first selected id. The other ids stay in selectedIndustries
            // for the next picker visit.
            if (bookBean != null && selectedIndustries != null && selectedIndustries.size() > 0) {
                bookBean.industry = selectedIndustries.get(0);
            }
            BookOpenHelper.getInstance().setBookBean(bookBean);
            saveBookCart();
        }
    }

    private void handleNoteResult(Intent data) {
        if (data != null) {
            // The note is stored as returned. A missing extra gives null, which clears both the
            // label and the bean's summary.
            String content = data.getStringExtra("content");
            noteText.setText(content);
            if (bookBean != null) {
                bookBean.summary = content;
            }
            BookOpenHelper.getInstance().setBookBean(bookBean);
            saveBookCart();
        }
    }

    private void handlePurposeResult(final Intent data) {
        // Posted to the main thread because it changes row visibility.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    StepsInfoBean infoBean = (StepsInfoBean) data.getSerializableExtra("purpose");
                    if (infoBean != null) {
                        if (bookBean != null) {
                            bookBean.purpose = infoBean.infoID;
                            bookBean.purpose_title = infoBean.infoContent;
                        }
                        Logger.e("handlePurpose-----mPurpseId: " + infoBean.infoID);
                        purposeText.setText(infoBean.infoContent);
                        // A with_industry flag of 1 on the chosen purpose shows the industry row,
                        // and any other value hides it. The with_cloth flag works the same way for
                        // the clothing row.
                        if (1 == infoBean.with_industry) {
                            industryLayout.setVisibility(View.VISIBLE);
                        } else {
                            industryLayout.setVisibility(View.GONE);
                        }
                        if (1 == infoBean.with_cloth) {
                            clothLayout.setVisibility(View.VISIBLE);
                        } else {
                            clothLayout.setVisibility(View.GONE);
                        }
                    }
                    // The bean is saved even when the intent carries no purpose bean.
                    BookOpenHelper.getInstance().setBookBean(bookBean);
                    saveBookCart();
                }
            }
        });

    }

    private void handleClothResult(Intent data) {
        if (data != null) {
            // Both lists are read as serializable extras. Only their first elements are used, and
            // only when both lists are non-empty.
            List<String> addId = (List<String>) data.getSerializableExtra("addtionId");
            List<String> addCnt = (List<String>) data.getSerializableExtra("addtionContent");
            if(addId != null && addId.size() > 0 && addCnt != null && addCnt.size() > 0) {
                clothText.setText(addCnt.get(0));
                additionId = addId.get(0);
            }
            // When nothing was selected, this writes the previous additionId back into the bean,
            // so an empty result keeps the old choice.
            if (bookBean != null) {
                bookBean.addition = additionId;
            }
            BookOpenHelper.getInstance().setBookBean(bookBean);
            saveBookCart();
        }
    }

    /**
     * 加载默认语言
     */
    private void loadDefaultLanguages() {
        sourceImage.setVisibility(View.GONE);
        targetImage.setVisibility(View.GONE);
        AppModelImpl appModel = new AppModelImpl();
        appModel.sendInfoToServer(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                // The suggestion is kept in the static field of AppSuggestManager, where other
                // screens can read it too.
                AppSuggestManager.suggestInfoBean = (AppSuggestInfoBean) result;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sourceImage.setVisibility(View.VISIBLE);
                        targetImage.setVisibility(View.VISIBLE);
                        AppSuggestInfoBean suggestInfoBean = AppSuggestManager.suggestInfoBean;
                        // Each side is chosen in this order: the last language the user picked
                        // (from preferences), then the server suggestion, then an empty-state
                        // hint. A suggestion that gets used is also stored as the last pick, so
                        // later visits skip the suggestion.
                        String sourceSaveLang = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_SOURCE);
                        String targetSaveLang = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET);
                        if (!StringUtils.isEmpty(sourceSaveLang)) {
                            showSourceLanguage(sourceSaveLang);
                        } else if (suggestInfoBean != null && !StringUtils.isEmpty(suggestInfoBean.app_prirelor_lang_title)) {
                            showSourceLanguage(suggestInfoBean.app_prirelor_lang_title);
                            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_SOURCE, suggestInfoBean.app_prirelor_lang_title);
                        } else {
                            sourceImage.setVisibility(View.GONE);
                            sourceText.setHint(getString(R.string.source_lang_null));
                        }
                        if (!StringUtils.isEmpty(targetSaveLang)) {
                            showTargetLanguage(targetSaveLang);
                        } else if (suggestInfoBean != null && !StringUtils.isEmpty(suggestInfoBean.app_location_lang_title)) {
                            showTargetLanguage(suggestInfoBean.app_location_lang_title);
                            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_BOOK_LAST_TARGET, suggestInfoBean.app_location_lang_title);
                        } else {
                            targetImage.setVisibility(View.GONE);
                            targetText.setHint(getString(R.string.str_target_lang_null));
                        }
                        // Pushes the defaulted languages to the cart. This only does work when an
                        // unpaid cart id is stored.
                        saveBookCart();
                    }
                });
            }

            @Override
            public void onLoadFailed(String result) {

            }
        });
    }

    /**
     * Shows the name and icon and sets the bean's short source code. It does not set
     * source_language, so refreshViews only shows this language while the label still holds it.
     */
    private void showSourceLanguage(String source) {
        if(!StringUtils.isEmpty(source)) {
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setText(source);
            int resID = getResources().getIdentifier((TWStringUtils.getLangNameToShort(source)).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            sourceImage.setImageResource(resID);
            bookBean.source = TWStringUtils.getLangNameToShort(source);
        }
    }

    /**
     * Target counterpart of showSourceLanguage, with the same rules: it sets the short code but
     * not target_language.
     */
    private void showTargetLanguage(String target) {
        if(!StringUtils.isEmpty(target)) {
            targetText.setVisibility(View.VISIBLE);
            targetText.setText(target);
            int resID = getResources().getIdentifier((TWStringUtils.getLangNameToShort(target)).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            targetImage.setImageResource(resID);
            bookBean.target = TWStringUtils.getLangNameToShort(target);
        }
    }

    /**
     * Asks the server for an estimate based on the whole current bean. refreshViews calls this, so
     * every redraw, including each one after a cart update, issues a new estimate request.
     * Failures are silently ignored.
     */
    private void loadEstimatedPrice() {
        if(bookBean != null) {
            BookSessionModelImpl bookSessionModel = new BookSessionModelImpl();
            bookSessionModel.getBookServiceStimatedInfo(bookBean, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            BookStimatedInfoBean infoBean = (BookStimatedInfoBean) result;
                            if(infoBean != null) {
                                // An empty price_format from the server falls back to "$0.00". The
                                // value is also stored in the bean, so the detail step receives
                                // the same price string.
                                if(StringUtils.isEmpty(infoBean.price_format)) {
                                    bookBean.price_format = "$0.00";
                                    approxPriceText.setText("$0.00");
                                } else {
                                    bookBean.price_format = infoBean.price_format;
                                    approxPriceText.setText(infoBean.price_format);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String result) {

                }
            });
        }
    }

    /**
     * Checks run in this order: bean present, source set, target set, languages different, then
     * purpose. Only the first failing check is reported. The language comparison trims both codes,
     * so "en" and "en " count as equal.
     */
    private void goToBookDetail() {
        if (bookBean == null) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
        } else if (StringUtils.isEmpty(bookBean.source)) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.source_lang_null));
        } else if (StringUtils.isEmpty(bookBean.target)) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_target_lang_null));
        } else if (bookBean.source.trim().equals(bookBean.target.trim())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_language_must_be_different));
        } else if (!(purposeConfirmed) && (StringUtils.isEmpty(bookBean.purpose) || StringUtils.isEmpty(purposeText.getText().toString()))) {
            confirmMissingPurpose(getString(R.string.str_show_purpose_msg));
        } else {
            // The draft is passed as a Serializable argument, together with is_create set to true.
            // If the fragment is no longer attached to an activity, nothing happens.
            CustomerMenuActivity menuActivity = (CustomerMenuActivity)getActivity();
            if(menuActivity != null) {
                BookDetailFragment fragment = new BookDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(TYPE_BOOK_INFO, bookBean);
                bundle.putBoolean("is_create", true);
                fragment.setArguments(bundle);
                menuActivity.switchFragment(menuActivity.mContent, fragment);
            }
        }
    }

    /**
     * Only calls the server when the purpose or clothing cache is missing or empty. Each non-empty
     * list in the config replaces the field and is written to the database entry by entry. Meeting
     * places are cached too, although this screen does not read them.
     */
    private void fetchAppConfig() {
        if(purposeList == null || purposeList.size() <= 0
                || clothAdditionList == null || clothAdditionList.size() <= 0) {
            AppModelImpl appModel = new AppModelImpl();
            appModel.getAppConfig(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    // This runs in the network callback and touches no views, only fields and the
                    // database. Any cast or database exception is printed and dropped.
                    if (result != null) {
                        try {
                            AppConfigBean appConfigBean = (AppConfigBean) result;
                            if (appConfigBean.book_cloth_addition != null && appConfigBean.book_cloth_addition.size() > 0) {
                                clothAdditionList = appConfigBean.book_cloth_addition;
                                for (int i = 0; i < clothAdditionList.size(); i++) {
                                    GreenDaoUtils.insertClothAddtion(clothAdditionList.get(i));
                                }
                            }
                            if (appConfigBean.book_purpose != null && appConfigBean.book_purpose.size() > 0) {
                                purposeList = appConfigBean.book_purpose;
                                for (int i = 0; i < purposeList.size(); i++) {
                                    GreenDaoUtils.insertPurpose(purposeList.get(i));
                                }
                            }
                            if (appConfigBean.book_meeting_place != null && appConfigBean.book_meeting_place.size() > 0) {
                                List<BookMeetPlaceBean> bookMeetPlaceBeanList = appConfigBean.book_meeting_place;
                                for (int i = 0; i < bookMeetPlaceBeanList.size(); i++) {
                                    GreenDaoUtils.insertMeetPlace(bookMeetPlaceBeanList.get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onLoadFailed(String result) {

                }
            });
        }
    }

    /**
     * OK only dismisses the dialog and stays on this step. Cancel dismisses it, sets
     * purposeConfirmed, and calls goToBookDetail again, which then moves on without a purpose.
     */
    private void confirmMissingPurpose(String message2) {
        new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(message2).setCancelable(false).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                savn.dismiss();
            }
        }).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                savn.dismiss();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        purposeConfirmed = true;
                        goToBookDetail();
                    }
                });
            }
        }).create().show();
    }

    /**
     * Runs only when preferences hold an unpaid cart id and BookOpenHelper has a bean. It sends
     * BookOpenHelper's bean, not the field, so every handler stores its edits there before calling
     * this method.
     */
    private void saveBookCart() {
        String cartSid = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        if (!StringUtils.isEmpty(cartSid) && BookOpenHelper.getInstance().getBookBean() != null) {
            showAlertLoadingView();
            BookSessionModelImpl bookSessionModel = new BookSessionModelImpl();
            bookSessionModel.updateBookCart(cartSid, BookOpenHelper.getInstance().getBookBean(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // The server's copy becomes the working bean and the helper's bean.
                            // refreshViews then redraws from it and requests a new price. If both
                            // languages come back empty, refreshViews also starts
                            // loadDefaultLanguages, which saves the cart again.
                            bookBean = (BookServiceBean) result;
                            BookOpenHelper.getInstance().setBookBean(bookBean);
                            refreshViews();
                        }
                    });
                }

                @Override
                public void onLoadFailed(String result) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the loading view is closed, and the local bean keeps
                            // the edits that were not saved.
                            dismisAlertLoadingView();
                        }
                    });
                }
            });
        }
    }

    /**
     * Both optional rows are hidden first and then shown from the bean's with_industry and
     * with_cloth flags, so a flag of 0 always leaves the row hidden. Default languages are fetched
     * only when both the source and target codes are empty.
     */
    private void refreshViews() {
        industryLayout.setVisibility(View.GONE);
        clothLayout.setVisibility(View.GONE);
        Logger.e("book2-----source: " + bookBean.source + "---target: " + bookBean.target);
        if(StringUtils.isEmpty(bookBean.source) && StringUtils.isEmpty(bookBean.target)) {
            loadDefaultLanguages();
        }
        // A language is shown only when both its short code and its display name are present. The
        // code picks the icon and the display name fills the label.
        if (!StringUtils.isEmpty(bookBean.source) && !StringUtils.isEmpty(bookBean.source_language)) {
            sourceImage.setVisibility(View.VISIBLE);
            sourceText.setText(bookBean.source_language);
            int sresID = getResources().getIdentifier(bookBean.source.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            sourceImage.setImageResource(sresID);
        }
        if (!StringUtils.isEmpty(bookBean.target) && !StringUtils.isEmpty(bookBean.target_language)) {
            targetImage.setVisibility(View.VISIBLE);
            targetText.setText(bookBean.target_language);
            int tresID = getResources().getIdentifier(bookBean.target.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            targetImage.setImageResource(tresID);
        }
        if (!StringUtils.isEmpty(bookBean.purpose_title)) {
            purposeText.setText(bookBean.purpose_title);
        }

        if (bookBean.with_industry != 0) {
            industryLayout.setVisibility(View.VISIBLE);
            selectedIndustries.add(bookBean.industry);
            industryText.setText(bookBean.industry_title);
        } else {
            industryLayout.setVisibility(View.GONE);
        }

        if (bookBean.with_cloth != 0) {
            clothLayout.setVisibility(View.VISIBLE);
            clothText.setText(bookBean.addition_title);
            additionId = bookBean.addition;
        } else {
            clothLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(bookBean.summary)) {
            noteText.setText(bookBean.summary);
        }

        String totalTime = "";
        // With more than one period, the total is the first period's length times the number of
        // periods. For example, start 1000 and end 4600 with 3 periods gives 3600 s × 1000 × 3 =
        // 10,800,000 ms. With one period or none, the bean's own start and end are used. Both are
        // parsed as seconds, so non-numeric text makes Long.parseLong throw NumberFormatException.
        if (bookBean.period_time != null && bookBean.period_time.size() > 1) {
            if(!StringUtils.isEmpty(bookBean.period_time.get(0).start_time) && !StringUtils.isEmpty(bookBean.period_time.get(0).end_time)) {
                long diffein = Long.parseLong(bookBean.period_time.get(0).end_time) - Long.parseLong(bookBean.period_time.get(0).start_time);
                totalTime = DateUtils.formatTime(getActivity(), diffein * 1000 * (bookBean.period_time.size()));
                totalTimeText.setText(Html.fromHtml(totalTime));
            }
        } else if(!StringUtils.isEmpty(bookBean.start_time) && !StringUtils.isEmpty(bookBean.end_time)) {
            long diffein = Long.parseLong(bookBean.end_time) - Long.parseLong(bookBean.start_time);
            totalTime = DateUtils.formatTime(getActivity(), diffein * 1000);
            totalTimeText.setText(Html.fromHtml(totalTime));
        }
        // Every redraw ends with a new price request for the current bean.
        loadEstimatedPrice();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pushes the current draft to the cart whenever this screen is paused.
        saveBookCart();
    }

    /**
     * Shows a fixed explanation of the approximate price. The dialog can only be closed with its
     * single OK button.
     */
    @Event(R.id.ll_book_session_approx_info)
    private void onClickApproxInfoListener(View v) {
        new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_book_info)).setCancelable(false).setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView view) {
                view.dismiss();
            }
        }).create().show();
    }

    /**
     * Pickers put their request code in the "resultCode" extra. A missing extra gives -1, which is
     * ignored, and unknown codes fall through to default. The dispatch matches onActivityResult,
     * so results reach the same handlers whichever path delivers them.
     */
    @Override
    public void onClickItemListener(Intent data) {
        if(data != null) {
            int requestCode = data.getIntExtra("resultCode", -1);
            if(requestCode >= 0) {
                switch (requestCode) {
                    case REQUEST_SOURCE_LANG:
                        handleSourceResult(data);
                        break;
                    case REQUEST_TARGET_LANG:
                        handleTargetResult(data);
                        break;
                    case REQUEST_INDUSTRY:
                        handleIndustryResult(data);
                        break;
                    case REQUEST_CLOTH:
                        handleClothResult(data);
                        break;
                    case REQUEST_NOTE:
                        handleNoteResult(data);
                        break;
                    case REQUEST_PURPOSE:
                        handlePurposeResult(data);
                        break;
                    default:
                        break;

                }
            }
        }
    }
}
