/*
 * Lets a translator edit up to three language pairs and save them, each pair being a source
 * language, a target language and years of experience. On creation it asks TranslatorModelImpl for
 * the saved pairs and the experience-year choices, then fills the rows on the main thread. How
 * many pairs come back decides whether rows two and three are shown, and the clickable description
 * can reveal more rows. Tapping a language or experience row swaps in a ChoseLangFragment or
 * ChoseItemFragment through the host TranslatorMenuActivityNew. The choice comes back through
 * onClickItemListener, tagged with the code the row passed in. Save reads the visible rows,
 * rejects blank or same-language pairs, sends them with changeLanguagePair and, on success,
 * reports resultCode to the listener and leaves through PadBackStackUtil.
 */
package com.prirelor.translator.pad.translator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.ExperienceYearBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.util.MyClickableSpan;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Handles clicks on its own rows, receives results from the pickers it opens, and receives
 * change-languages calls from the span in the description text, so results and reveals land back
 * on this instance.
 */
public class SetLanguagesFragment extends BaseFragment implements View.OnClickListener, PadBackStackUtil.OnClickEditInfoInterface, MyClickableSpan.OnChangeLanguagesListener {

    // 语言栏点击标识，用来区分用户点击的哪个地方。
    private static final int SOURCE_PAIR_1 = 1;
    /**
     * Codes 1 to 9 serve both as the tag handed to each picker and as the code matched when the
     * result returns. They must stay distinct and non-negative, because onClickItemListener
     * ignores a tag below zero.
     */
    private static final int TARGET_PAIR_1 = 2;
    private static final int SOURCE_PAIR_2 = 3;
    private static final int TARGET_PAIR_2 = 4;
    private static final int SOURCE_PAIR_3 = 5;
    private static final int TARGET_PAIR_3 = 6;
    /**
     * The experience codes share the numbering of the language fields, so a returned tag of 7 to 9
     * is routed to chooseExperience rather than reloadData.
     */
    private static final int EXPERIENCE_1 = 7;
    private static final int EXPERIENCE_2 = 8;
    private static final int EXPERIENCE_3 = 9;
    // 第三个语言对的语言名称
    private SFUITextView sourceName3;
    private SFUITextView targetName3;
    // 旗帜
    private RoundImageView sourceFlag1;
    private RoundImageView targetFlag1;
    private RoundImageView sourceFlag2;
    private RoundImageView targetFlag2;
    private RoundImageView sourceFlag3;
    private RoundImageView targetFlag3;
    // 编辑栏上的工作经验值
    private TextView experience1;
    private TextView experience2;
    private TextView experience3;
    /**
     * Choices for the experience picker, filled asynchronously by getLanguageExperienceYearsList
     * from key/value beans. Until that load finishes, or if it fails, the picker is opened with
     * this list still empty.
     */
    private List<StepsInfoBean> experienceList;

    /**
     * Server status of each row. "yes" makes a row tap ask for confirmation first, "no" shows the
     * pending-change dialog, and null or empty opens the picker directly. Any other non-empty
     * value makes a tap do nothing. A new choice in a row resets its status to empty, so later
     * taps skip the dialogs.
     */
    private String firstStatus;
    private String secondStatus;
    private String thirdStatus;
    /**
     * Receives the result intent, carrying resultCode, from finishWithResult.
     */
    private PadBackStackUtil.OnClickEditInfoInterface onClickEditListener;
    private LinearLayout firstPair, secondPair, thirdPair;
    /**
     * 编辑语言的行
     */
    private RelativeLayout sourceFrom1, sourceTo1, sourceFrom2, sourceTo2, sourceFrom3, sourceTo3;
    /**
     * 语言状态
     */
    private SFUITextView status1, status2, status3;
    /**
     * 语言名称和说明
     */
    private SFUITextView sourceLanguage1, targetLanguage1, sourceLanguage2, targetLanguage2, descriptionView;
    /**
     * Held so finishWithResult can dismiss it. It is set back to null on dismissal, so the next
     * alert is built afresh with its own message.
     */
    private AlertView mMessageAlert = null;
    /**
     * The confirm-change dialog follows the same null-on-dismiss rule, so the field id captured in
     * its Yes handler comes from the tap that built it.
     */
    private AlertView mAlertView = null;
    /**
     * Set once row two has been shown, either by loading a second pair or by the first
     * changeLanguages call. It decides whether the next reveal opens row two or row three, and
     * what a cancel falls back to. No shown code sets it back to false.
     */
    private boolean oneChange = false;
    /**
     * The code given to newInstance, or -1 when no arguments were set. It is echoed back to the
     * listener.
     */
    private int resultCode = -1;
    /**
     * Guards finishWithResult so the listener is notified and the back stack popped at most once,
     * even though save, back and onDestroy all call it.
     */
    private boolean resultSent = false;


    /**
     * With no listener set, leaving still pops the back stack but reports nothing.
     */
    public void setOnClickEditListener(PadBackStackUtil.OnClickEditInfoInterface listener) {
        onClickEditListener = listener;
    }

    /**
     * Stores resultCode in the arguments bundle, which initView reads back. Fragment arguments are
     * kept when the system recreates the fragment.
     */
    public static SetLanguagesFragment newInstance(int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        SetLanguagesFragment fragment = new SetLanguagesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so container plays no part in the root's layout params. The
        // view is then wired, a loading view shown, and two independent requests started; only the
        // language-pair request dismisses the loading view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_set_languages, null);
        initView(contentView);
        showAlertLoadingView();
        getLanguageExperienceYearsList();
        // Neither request waits for the other; the pair request alone fills the rows and their
        // statuses.
        getLanguagePari();
        return contentView;
    }

    private void initView(View view) {
        if (getArguments() != null) {
            // Falls back to -1 when the argument is missing.
            resultCode = getArguments().getInt("resultCode", -1);
        }
        // Created here, before the experience request starts, so its callback always has a list to
        // append to.
        experienceList = new ArrayList<>();
        firstPair = (LinearLayout) view.findViewById(R.id.ly_set_languages_first);
        secondPair = (LinearLayout) view.findViewById(R.id.ly_set_languages_second);
        thirdPair = (LinearLayout) view.findViewById(R.id.ly_set_languages3);
        sourceFrom1 = (RelativeLayout) view.findViewById(R.id.ry_set_languages_source1);
        sourceTo1 = (RelativeLayout) view.findViewById(R.id.ry_set_languages_target1);
        sourceFrom2 = (RelativeLayout) view.findViewById(R.id.ry_set_languages_source2);
        sourceTo2 = (RelativeLayout) view.findViewById(R.id.ry_set_languages_target2);
        sourceFrom3 = (RelativeLayout) view.findViewById(R.id.ry_set_languages_source3);
        sourceTo3 = (RelativeLayout) view.findViewById(R.id.ry_set_languages_target3);

        status1 = (SFUITextView) view.findViewById(R.id.tv_set_language_approve);
        status2 = (SFUITextView) view.findViewById(R.id.tv_set_language_approve2);
        status3 = (SFUITextView) view.findViewById(R.id.tv_set_language_approve3);
        sourceLanguage1 = (SFUITextView) view.findViewById(R.id.tv_set_language_source_name);
        targetLanguage1 = (SFUITextView) view.findViewById(R.id.tv_set_language_target_name);
        sourceLanguage2 = (SFUITextView) view.findViewById(R.id.tv_set_language_source_name2);
        targetLanguage2 = (SFUITextView) view.findViewById(R.id.tv_set_language_target_name2);
        sourceName3 = (SFUITextView) view.findViewById(R.id.tv_set_language_source_name3);
        targetName3 = (SFUITextView) view.findViewById(R.id.tv_set_language_target_name3);
        descriptionView = (SFUITextView) view.findViewById(R.id.tv_set_language_desc);

        sourceFlag1 = (RoundImageView) view.findViewById(R.id.iv_set_languages_source_flag);
        targetFlag1 = (RoundImageView) view.findViewById(R.id.iv_set_languages_target_flag);
        sourceFlag2 = (RoundImageView) view.findViewById(R.id.iv_set_languages_source_flag2);
        targetFlag2 = (RoundImageView) view.findViewById(R.id.iv_set_languages_target_flag2);
        sourceFlag3 = (RoundImageView) view.findViewById(R.id.iv_set_languages_source_flag3);
        targetFlag3 = (RoundImageView) view.findViewById(R.id.iv_set_languages_target_flag3);
        experience1 = (TextView) view.findViewById(R.id.tv_set_language_target_experience1);
        experience2 = (TextView) view.findViewById(R.id.tv_set_language_target_experience2);
        experience3 = (TextView) view.findViewById(R.id.tv_set_language_target_experience3);

        // All six language rows, the three experience rows, the back arrow and the Save button
        // route through onClick.
        sourceFrom1.setOnClickListener(this);
        sourceTo1.setOnClickListener(this);
        sourceFrom2.setOnClickListener(this);
        sourceTo2.setOnClickListener(this);
        sourceFrom3.setOnClickListener(this);
        sourceTo3.setOnClickListener(this);

        ((Button) view.findViewById(R.id.btn_done)).setText(getString(R.string.save));
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        view.findViewById(R.id.ry_set_languages_experience1).setOnClickListener(this);
        view.findViewById(R.id.ry_set_languages_experience2).setOnClickListener(this);
        view.findViewById(R.id.ry_set_languages_experience3).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.str_set_languages));
        // Builds the description from three strings and makes the middle one clickable; see
        // setDescriptionSpan for the span range.
        setDescriptionSpan(getActivity(), descriptionView, getString(R.string.str_set_language_desc), getString(R.string.str_set_language_desc1), getString(R.string.str_set_language_desc2));

        // Rows two and three start with the flag drawn from the English label: its first title,
        // mapped to a short name, lowercased, plus "_s". Loading or a new choice replaces these
        // flags. If the title is empty, the flags stay as the layout sets them.
        String fromTitle = TWStringUtils.getFirstLangTitle(getString(R.string.EnglishEN));
        if (!StringUtils.isEmpty(fromTitle)) {
            int sourceFlagId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(fromTitle).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            sourceFlag2.setImageResource(sourceFlagId);
            targetFlag2.setImageResource(sourceFlagId);
            sourceFlag3.setImageResource(sourceFlagId);
            targetFlag3.setImageResource(sourceFlagId);
        }
    }

    /**
     * Maps the saved pairs to rows by position: item 0 to row one, item 1 to row two, item 2 to
     * row three, and anything past the third is ignored. Each row's UI work is posted separately
     * through runOnMainThread, and each runnable sets the visibility of rows two and three, so the
     * last one posted decides. With three pairs, row one's runnable hides both rows, row two's
     * shows row two, and row three's shows both and hides the description.
     */
    private void getLanguagePari() {
        TranslatorModelImpl model = new TranslatorModelImpl();
        model.getLanguagePari(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // Called before the payload is read, so the loading view goes away whether or not
                // a list came back.
                dismisAlertLoadingView();
                final List<LanguagePairBean> languagePairBeens = (List<LanguagePairBean>) data;
                if (languagePairBeens != null) {
                    // With no saved pairs, a placeholder row is shown with English on both sides,
                    // no status and 0 years. Because source and target match, lang refuses to save
                    // it until one side is changed.
                    if (languagePairBeens.size() == 0) {
                        LanguagePairBean bean = new LanguagePairBean();
                        bean.source_lang = getString(R.string.EnglishEN);
                        bean.target_lang = getString(R.string.EnglishEN);
                        bean.status_title = "";
                        bean.experience_year = "0";
                        languagePairBeens.add(bean);
                    }
                    for (int i = 0; i < languagePairBeens.size(); i++) {
                        if (i == 0) {
                            final LanguagePairBean languagePair = languagePairBeens.get(0);
                            if (languagePair != null) {
                                runOnMainThread(new Runnable() {
                                    public void run() {
                                        // status is never set on the placeholder pair, so it stays
                                        // null; handleLanguageRowClick treats null like empty and
                                        // opens the picker directly.
                                        firstStatus = languagePair.status;
                                        secondPair.setVisibility(View.GONE);
                                        thirdPair.setVisibility(View.GONE);
                                        status1.setVisibility(View.VISIBLE);
                                        descriptionView.setVisibility(View.VISIBLE);
                                        sourceLanguage1.setText(languagePair.source_lang);
                                        targetLanguage1.setText(languagePair.target_lang);
                                        // The language name's first title is lowercased and mapped
                                        // to a short name, and the drawable name is that short
                                        // name plus "_s". When either step gives null the name
                                        // becomes empty, and getIdentifier then returns 0.
                                        String fromTitle = TWStringUtils.getFirstLangTitle(languagePair.source_lang) == null ? "" : TWStringUtils.getFirstLangTitle(languagePair.source_lang).toLowerCase();
                                        String toTitle = TWStringUtils.getFirstLangTitle(languagePair.target_lang) == null ? "" : TWStringUtils.getFirstLangTitle(languagePair.target_lang).toLowerCase();
                                        fromTitle = TWStringUtils.getLangNameToShort(fromTitle) == null ? "" : TWStringUtils.getLangNameToShort(fromTitle);
                                        toTitle = TWStringUtils.getLangNameToShort(toTitle) == null ? "" : TWStringUtils.getLangNameToShort(toTitle);
                                        // The ternary yields either "" or the whole "<short>_s"
                                        // name, because string concatenation binds tighter than
                                        // ?:.
                                        int sourceFlagId = getResources().getIdentifier(StringUtils.isEmpty(fromTitle) ? "" : fromTitle.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                        int targetFlagId = getResources().getIdentifier(StringUtils.isEmpty(toTitle) ? "" : toTitle.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                        sourceFlag1.setImageResource(sourceFlagId);
                                        targetFlag1.setImageResource(targetFlagId);
                                        status1.setText(languagePair.status_title);
                                        // A blank experience value is shown as "0", the same
                                        // default that saveLanguage sends.
                                        experience1.setText(StringUtils.isEmpty(languagePair.experience_year) ? "0" : languagePair.experience_year);
                                    }
                                });
                            }
                        }

                        if (languagePairBeens.size() > 1 && i == 1) {
                            final LanguagePairBean languagePair = languagePairBeens.get(1);
                            if (languagePair != null) {
                                runOnMainThread(new Runnable() {
                                    public void run() {
                                        secondStatus = languagePair.status;
                                        secondPair.setVisibility(View.VISIBLE);
                                        thirdPair.setVisibility(View.GONE);
                                        descriptionView.setVisibility(View.VISIBLE);
                                        // Loading a second pair sets oneChange, so a later reveal
                                        // from the description opens row three rather than row two
                                        // again.
                                        oneChange = true;
                                        sourceLanguage2.setText(languagePair.source_lang);
                                        targetLanguage2.setText(languagePair.target_lang);
                                        String fromTitle = TWStringUtils.getFirstLangTitle(languagePair.source_lang) == null ? "" : TWStringUtils.getFirstLangTitle(languagePair.source_lang).toLowerCase();
                                        String toTitle = TWStringUtils.getFirstLangTitle(languagePair.target_lang) == null ? "" : TWStringUtils.getFirstLangTitle(languagePair.target_lang).toLowerCase();
                                        fromTitle = TWStringUtils.getLangNameToShort(fromTitle) == null ? "" : TWStringUtils.getLangNameToShort(fromTitle);
                                        toTitle = TWStringUtils.getLangNameToShort(toTitle) == null ? "" : TWStringUtils.getLangNameToShort(toTitle);
                                        int sourceFlagId = getResources().getIdentifier(StringUtils.isEmpty(fromTitle) ? "" : fromTitle.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                        int targetFlagId = getResources().getIdentifier(StringUtils.isEmpty(toTitle) ? "" : toTitle.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                        sourceFlag2.setImageResource(sourceFlagId);
                                        targetFlag2.setImageResource(targetFlagId);
                                        status2.setText(languagePair.status_title);
                                        experience2.setText(StringUtils.isEmpty(languagePair.experience_year) ? "0" : languagePair.experience_year);
                                    }
                                });
                            }
                        }

                        if (languagePairBeens.size() > 2 && i == 2) {
                            final LanguagePairBean languagePair = languagePairBeens.get(2);
                            if (languagePair != null) {
                                runOnMainThread(new Runnable() {
                                    public void run() {
                                        thirdStatus = languagePair.status;
                                        secondPair.setVisibility(View.VISIBLE);
                                        thirdPair.setVisibility(View.VISIBLE);
                                        // With all three rows in use, the description that carries
                                        // the reveal link is hidden, so no further row can be
                                        // revealed.
                                        descriptionView.setVisibility(View.GONE);
                                        sourceName3.setText(languagePair.source_lang);
                                        targetName3.setText(languagePair.target_lang);
                                        String fromTitle = TWStringUtils.getFirstLangTitle(languagePair.source_lang) == null ? "" : TWStringUtils.getFirstLangTitle(languagePair.source_lang).toLowerCase();
                                        String toTitle = TWStringUtils.getFirstLangTitle(languagePair.target_lang) == null ? "" : TWStringUtils.getFirstLangTitle(languagePair.target_lang).toLowerCase();
                                        fromTitle = TWStringUtils.getLangNameToShort(fromTitle) == null ? "" : TWStringUtils.getLangNameToShort(fromTitle);
                                        toTitle = TWStringUtils.getLangNameToShort(toTitle) == null ? "" : TWStringUtils.getLangNameToShort(toTitle);
                                        int sourceFlagId = getResources().getIdentifier(StringUtils.isEmpty(fromTitle) ? "" : fromTitle.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                        int targetFlagId = getResources().getIdentifier(StringUtils.isEmpty(toTitle) ? "" : toTitle.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                        sourceFlag3.setImageResource(sourceFlagId);
                                        targetFlag3.setImageResource(targetFlagId);
                                        status3.setText(languagePair.status_title);
                                        experience3.setText(StringUtils.isEmpty(languagePair.experience_year) ? "0" : languagePair.experience_year);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // A null list, unlike an empty one, adds no placeholder. The first row's
                    // status label is hidden and all statuses are cleared, so a tap on any row
                    // goes straight to the picker.
                    runOnMainThread(new Runnable() {
                        public void run() {
                            status1.setVisibility(View.GONE);
                            firstStatus = "";
                            secondStatus = "";
                            thirdStatus = "";
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(final String msg) {
                // The loading view is dismissed on the main thread and the server message shown as
                // a toast; the rows keep whatever initView put in them.
                runOnMainThread(new Runnable() {
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), msg);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Back leaves with the result, each language row goes through
        // its row's status check, Save validates and uploads, and the experience rows open their
        // picker with no status check.
        int i = v.getId();
        if (i == R.id.title_bar_left_menu) {
            finishWithResult();
            return;
        }
        if (i == R.id.ry_set_languages_source1) {
            handleLanguageRowClick(SOURCE_PAIR_1, 1);
            return;
        }
        if (i == R.id.ry_set_languages_target1) {
            handleLanguageRowClick(TARGET_PAIR_1, 1);
            return;
        }
        if (i == R.id.ry_set_languages_source2) {
            handleLanguageRowClick(SOURCE_PAIR_2, 2);
            return;
        }
        if (i == R.id.ry_set_languages_target2) {
            handleLanguageRowClick(TARGET_PAIR_2, 2);
            return;
        }
        if (i == R.id.btn_done) {
            saveLanguage();
            return;
        }
        if (i == R.id.ry_set_languages_source3) {
            handleLanguageRowClick(SOURCE_PAIR_3, 3);
            return;
        }
        if (i == R.id.ry_set_languages_target3) {
            handleLanguageRowClick(TARGET_PAIR_3, 3);
            return;
        }
        if (i == R.id.ry_set_languages_experience1) {
            openExperienceProvider(EXPERIENCE_1);
        } else if (i == R.id.ry_set_languages_experience2) {
            openExperienceProvider(EXPERIENCE_2);
        } else if (i == R.id.ry_set_languages_experience3) {
            openExperienceProvider(EXPERIENCE_3);
        }

    }

    /**
     * Collects pairs in row order and stops at the first invalid one. Row one is always required;
     * row two is read only when visible, and row three only when visible and after row two passed.
     * Example: with rows one and two visible and row two set to French on both sides, pair one
     * passes, pair two is added, lang sees equal source and target, shows the alert and returns
     * before any request is made.
     */
    private void saveLanguage() {
        List<LanguagePairBean> languagePairBeens = new ArrayList<>();
        // These are the full language names as displayed; each is converted to its short name only
        // when its pair is built.
        String language1 = sourceLanguage1.getText().toString();
        String language2 = targetLanguage1.getText().toString();
        String language3 = sourceLanguage2.getText().toString();
        String language4 = targetLanguage2.getText().toString();
        String language5 = sourceName3.getText().toString();
        String language6 = targetName3.getText().toString();


        // A blank first row shows the select-languages alert and leaves the list empty, so the
        // lang call below returns false and nothing is sent.
        if (language1 == null || language2 == null || "".equals(language1.trim()) || "".equals(language2.trim())) {
            showMessageAlert(getString(R.string.str_select_languages));
        } else {
            LanguagePairBean lang = new LanguagePairBean();
            lang.source = TWStringUtils.getLangNameToShort(language1);
            lang.target = TWStringUtils.getLangNameToShort(language2);
            lang.experience_year = StringUtils.isEmpty(experience1.getText().toString()) ? "0" : experience1.getText().toString();
            languagePairBeens.add(lang);
        }

        // Each lang call checks only the pair just added, which is why one follows every add.
        if (lang(languagePairBeens)) {
            if (secondPair.getVisibility() == View.VISIBLE) {
                if (language3 == null || language4 == null || "".equals(language3.trim()) || "".equals(language4.trim())) {
                    showMessageAlert(getString(R.string.str_select_languages));
                    return;
                } else {
                    LanguagePairBean languagePair = new LanguagePairBean();
                    languagePair.source = TWStringUtils.getLangNameToShort(language3);
                    languagePair.target = TWStringUtils.getLangNameToShort(language4);
                    languagePair.experience_year = StringUtils.isEmpty(experience2.getText().toString()) ? "0" : experience2.getText().toString();
                    languagePairBeens.add(languagePair);
                }
                if (lang(languagePairBeens)) {
                    if (thirdPair.getVisibility() == View.VISIBLE) {
                        if (language5 == null || language6 == null || "".equals(language5.trim()) || "".equals(language6.trim())) {
                            showMessageAlert(getString(R.string.str_select_languages));
                            return;
                        } else {
                            LanguagePairBean languagePair = new LanguagePairBean();
                            languagePair.source = TWStringUtils.getLangNameToShort(language5);
                            languagePair.target = TWStringUtils.getLangNameToShort(language6);
                            languagePair.experience_year = StringUtils.isEmpty(experience3.getText().toString()) ? "0" : experience3.getText().toString();
                            languagePairBeens.add(languagePair);
                        }
                        if (!lang(languagePairBeens)) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
            // The list now holds one to three pairs in row order, each with short names and an
            // experience string that defaults to "0".
            showAlertLoadingView();
            TranslatorModelImpl model = new TranslatorModelImpl();
            model.changeLanguagePair(languagePairBeens, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    dismisAlertLoadingView();
                    // A null payload leaves the screen open with no message; any non-null list,
                    // whatever it contains, finishes with the result.
                    final List<LanguagePairBean> languagePairBeens = (List<LanguagePairBean>) data;
                    if (languagePairBeens != null) {

                        runOnMainThread(new Runnable() {
                            public void run() {
                                finishWithResult();
                            }
                        });
                    }
                }

                @Override
                public void onLoadFailed(final String msg) {
                    // On failure the fragment stays open with the user's edits intact, and the
                    // server message is shown as a toast.
                    dismisAlertLoadingView();
                    runOnMainThread(new Runnable() {
                        public void run() {
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    // 检查最后加入的语言对：源语言和目标语言不能相同
    private boolean lang(List<LanguagePairBean> languagePairs) {
        // An empty list returns false without a second alert, since the caller has already shown
        // the select-languages alert for a blank first row.
        int pairNum = languagePairs.size();
        if (pairNum > 0) {
            if (languagePairs.get(pairNum - 1).source.equals(languagePairs.get(pairNum - 1).target)) {
                showMessageAlert(getString(R.string.str_language_must_be_different));
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * sourceField is the field code handed on to the picker, while row picks which status to
     * consult. Example: a tap on row two's target with secondStatus "yes" calls
     * confirmChangeLanguage(TARGET_PAIR_2), and only the Yes button then opens the picker.
     */
    private void handleLanguageRowClick(int sourceField, int row) {
        if (row == 1) {
            if (!StringUtils.isEmpty(firstStatus)) {
                if ("yes".equals(firstStatus)) {
                    confirmChangeLanguage(sourceField);
                } else if ("no".equals(firstStatus)) {
                    showPendingChangeDialog(sourceField);
                }
            } else {
                openLanguageProvider(sourceField);
            }
        } else if (row == 2) {
            if (!StringUtils.isEmpty(secondStatus)) {
                if ("yes".equals(secondStatus)) {
                    confirmChangeLanguage(sourceField);
                } else if ("no".equals(secondStatus)) {
                    showPendingChangeDialog(sourceField);
                }
            } else {
                openLanguageProvider(sourceField);
            }
        } else if (row == 3) {
            if (!StringUtils.isEmpty(thirdStatus)) {
                if ("yes".equals(thirdStatus)) {
                    confirmChangeLanguage(sourceField);
                } else if ("no".equals(thirdStatus)) {
                    showPendingChangeDialog(sourceField);
                }
            } else {
                openLanguageProvider(sourceField);
            }
        } else {
            openLanguageProvider(sourceField);
        }
    }


    /**
     * Passes the row's current value to the picker and registers this fragment as its listener, so
     * the choice comes back through onClickItemListener with the same code.
     */
    private void openExperienceProvider(int requestCode) {
        String currentChoseValue = "";
        if (requestCode == EXPERIENCE_1) {
            currentChoseValue = experience1.getText().toString();
        } else if (requestCode == EXPERIENCE_2) {
            currentChoseValue = experience2.getText().toString();
        } else if (requestCode == EXPERIENCE_3) {
            currentChoseValue = experience3.getText().toString();
        }
        ChoseItemFragment fragment = ChoseItemFragment.newInstance(requestCode, "experience_year", currentChoseValue, false, experienceList);
        fragment.setOnClickEditListener(this);
        // Requires the host activity to be TranslatorMenuActivityNew; the picker is switched in
        // from its current content fragment, mContent.
        TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
        activity.switchFragment(activity.mContent, fragment);
    }

    /**
     * Handles the same codes as onClickItemListener for results that arrive on the activity-result
     * path; a null intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == SOURCE_PAIR_1) {
                // Clearing the row's status means a newly chosen language is no longer treated as
                // approved or pending on the next tap.
                firstStatus = "";
                reloadData(sourceLanguage1, sourceFlag1, data, status1);
            } else if (requestCode == TARGET_PAIR_1) {
                firstStatus = "";
                reloadData(targetLanguage1, targetFlag1, data, status1);
            } else if (requestCode == SOURCE_PAIR_2) {
                secondStatus = "";
                reloadData(sourceLanguage2, sourceFlag2, data, status2);
            } else if (requestCode == TARGET_PAIR_2) {
                secondStatus = "";
                reloadData(targetLanguage2, targetFlag2, data, status2);
            } else if (requestCode == SOURCE_PAIR_3) {
                thirdStatus = "";
                reloadData(sourceName3, sourceFlag3, data, status3);
            } else if (requestCode == TARGET_PAIR_3) {
                thirdStatus = "";
                reloadData(targetName3, targetFlag3, data, status3);
            } else if (requestCode == EXPERIENCE_1 || requestCode == EXPERIENCE_2 || requestCode == EXPERIENCE_3) {
                chooseExperience(requestCode, data);
            }
        }
    }

    /**
     * Applies the first entry of "languagesList" to the row. The result is ignored when the list
     * is null or empty, when its first entry is blank, or when any entry is "noChose". The flag
     * changes only when a drawable was found, so an unknown language keeps the old flag. The
     * status label is cleared because it described the previous choice.
     */
    private void reloadData(SFUITextView tv, RoundImageView flag, Intent data, TextView status) {
        List<String> list = data.getStringArrayListExtra("languagesList");
        if (list != null && list.size() > 0 && !StringUtils.isEmpty(list.get(0)) && !list.contains("noChose")) {
            int sourceFlagId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(list.get(0)) == null ? "" : TWStringUtils.getLangNameToShort(list.get(0)).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
            tv.setText(list.get(0));
            if (sourceFlagId != 0) {
                flag.setImageResource(sourceFlagId);
            }
            status.setText("");
        }
    }

    /**
     * Shows the first entry of the "experience_year" list in the matching row, with a blank entry
     * shown as "0". An empty or missing list leaves the row as it was.
     */
    private void chooseExperience(int requestCode, Intent data) {
        if (data != null) {
            List<String> experience = (List<String>) data.getSerializableExtra("experience_year");
            if (experience != null && experience.size() > 0) {
                if (requestCode == EXPERIENCE_1) {
                    if (StringUtils.isEmpty(experience.get(0))) {
                        experience1.setText("0");
                    } else {
                        experience1.setText(experience.get(0));
                    }
                } else if (requestCode == EXPERIENCE_2) {
                    if (StringUtils.isEmpty(experience.get(0))) {
                        experience2.setText("0");
                    } else {
                        experience2.setText(experience.get(0));
                    }
                } else if (requestCode == EXPERIENCE_3) {
                    if (StringUtils.isEmpty(experience.get(0))) {
                        experience3.setText("0");
                    } else {
                        experience3.setText(experience.get(0));
                    }
                }
            }
        }

    }

    /**
     * Dismisses the held alerts and the loading view on every call, then reports and pops the back
     * stack only on the first call. The pending-change dialog is not held in a field, so it is not
     * dismissed here.
     */
    private void finishWithResult() {
        dismissMessageAlert();
        dismisAlertLoadingView();
        dismissChangeAlert();
        if (resultSent) {
            return;
        }
        resultSent = true;
        if (onClickEditListener != null) {
            Intent intent = new Intent();
            intent.putExtra("resultCode", resultCode);
            onClickEditListener.onClickItemListener(intent);
        }
        // Pops this fragment with the set-language back tag, after the listener has received the
        // result.
        PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SET_LANGUAGE);
    }

    /**
     * Called through the span listener interface. The first call reveals row two; any later call
     * reveals row three and hides the description, which removes the link.
     */
    @Override
    public void changeLanguages() {
        runOnMainThread(new Runnable() {
            public void run() {
                if (!oneChange) {
                    oneChange = true;
                    secondPair.setVisibility(View.VISIBLE);
                    thirdPair.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.VISIBLE);
                } else {
                    secondPair.setVisibility(View.VISIBLE);
                    thirdPair.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Undoes a reveal. With oneChange unset, both extra rows are hidden; with it set, row two
     * stays and row three is hidden. Either way the description is shown again, restoring the
     * link.
     */
    @Override
    public void cancleChangeLanguages() {
        runOnMainThread(new Runnable() {
            public void run() {
                if (!oneChange) {
                    secondPair.setVisibility(View.GONE);
                    thirdPair.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.VISIBLE);
                } else {
                    secondPair.setVisibility(View.VISIBLE);
                    thirdPair.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Joins first, underlined, a space and second, then spans from the end of first over
     * underlined plus one more character. Example: first "Add " and underlined "more" give a span
     * from 4 to 9, covering "more " including the space. LinkMovementMethod is what lets the span
     * receive taps.
     */
    private void setDescriptionSpan(Context context, SFUITextView tv, String first, String underlined, String second) {
        String content = first + underlined + " " + second;
        SpannableString spannableString = new SpannableString(content);
        MyClickableSpan clickableSpan = new MyClickableSpan(context, this);
        spannableString.setSpan(clickableSpan, first.length(), (first + underlined + "1").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Built only when no alert is held; a held alert is shown again as it was built. The OK button
     * dismisses and clears it.
     */
    private void showMessageAlert(String message) {
        if (mMessageAlert == null) {
            mMessageAlert = new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage(message)
                    .setCancelable(false)
                    .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            dismissMessageAlert();
                        }
                    }).create();
        }
        mMessageAlert.show();
    }

    private void dismissMessageAlert() {
        if (mMessageAlert != null) {
            mMessageAlert.dismiss();
            mMessageAlert = null;
        }
    }

    /**
     * Used when the row's status is "yes". It asks before changing, and only Yes opens the picker
     * for fieldId; both buttons clear mAlertView.
     */
    private void confirmChangeLanguage(final int fieldId) {
        if (mAlertView == null) {
            mAlertView = new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(getString(R.string.str_change_languages))
                    .setCancelable(false)
                    .setRightButtonTitle(getString(R.string.Yes), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                            dismissChangeAlert();
                            openLanguageProvider(fieldId);
                        }
                    }).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                            dismissChangeAlert();
                        }
                    }).create();
        }
        mAlertView.show();
    }

    /**
     * Used when the row's status is "no". It is built fresh on each tap and never stored, so each
     * button dismisses it through the instance passed to its handler.
     */
    private void showPendingChangeDialog(final int fieldId) {
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(getString(R.string.str_change_pending_lang))
                .setCancelable(false)
                .setRightButtonTitle(getString(R.string.str_change_lang), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                        openLanguageProvider(fieldId);
                    }
                }).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                alertView.dismiss();
            }
        }).create().show();
    }

    /**
     * Shared by both confirm-dialog buttons and by finishWithResult.
     */
    private void dismissChangeAlert() {
        if (mAlertView != null) {
            mAlertView.dismiss();
            mAlertView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the result and pops the back stack when the fragment is destroyed without
        // the back button or a save; otherwise this was already done.
        finishWithResult();
    }

    /**
     * Returns the field's current text as a one-item list. The list is empty when the field is
     * blank or the code is not a language field. It goes to ChoseLangFragment together with the
     * field code.
     */
    private List<String> getone(int fieldId) {
        List<String> list = new ArrayList<>();
        if (fieldId == SOURCE_PAIR_1) {
            String source = sourceLanguage1.getText().toString();
            if (!StringUtils.isEmpty(source)) {
                list.add(source);
            }
        } else if (fieldId == SOURCE_PAIR_2) {
            String source = sourceLanguage2.getText().toString();
            if (!StringUtils.isEmpty(source)) {
                list.add(source);
            }
        } else if (fieldId == SOURCE_PAIR_3) {
            String source = sourceName3.getText().toString();
            if (!StringUtils.isEmpty(source)) {
                list.add(source);
            }
        } else if (fieldId == TARGET_PAIR_1) {
            String target = targetLanguage1.getText().toString();
            if (!StringUtils.isEmpty(target)) {
                list.add(target);
            }
        } else if (fieldId == TARGET_PAIR_2) {
            String target = targetLanguage2.getText().toString();
            if (!StringUtils.isEmpty(target)) {
                list.add(target);
            }
        } else if (fieldId == TARGET_PAIR_3) {
            String target = targetName3.getText().toString();
            if (!StringUtils.isEmpty(target)) {
                list.add(target);
            }
        }
        return list;
    }

    /**
     * Turns each key/value bean into a StepsInfoBean with infoID and infoContent and appends it to
     * experienceList. The callback posts nothing to the main thread and touches no views. A
     * failure is ignored and leaves the list as it was.
     */
    private void getLanguageExperienceYearsList() {
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        translatorModel.getLanguagePairExperienceYear(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {

                final List<ExperienceYearBean> experienceYearBeens = (List<ExperienceYearBean>) data;
                if (experienceYearBeens != null && experienceYearBeens.size() > 0) {
                    for (int i = 0; i < experienceYearBeens.size(); i++) {
                        StepsInfoBean stepsInfoBean = new StepsInfoBean();
                        stepsInfoBean.infoID = experienceYearBeens.get(i).key;
                        stepsInfoBean.infoContent = experienceYearBeens.get(i).value;
                        experienceList.add(stepsInfoBean);
                    }
                }
            }

            @Override
            public void onLoadFailed(final String msg) {
            }
        });
    }
    /**
     * The mode is "source" for the three source codes and "target" for the other codes, and the
     * field's current value from getone goes along. The field code comes back as the result tag.
     */
    private void openLanguageProvider(int fieldId) {
        ChoseLangFragment fragment = ChoseLangFragment.newInstance(
                fieldId,
                fieldId == SOURCE_PAIR_1 || fieldId == SOURCE_PAIR_2 || fieldId == SOURCE_PAIR_3 ? "source" : "target",
                false,
                getone(fieldId));
        fragment.setOnClickEditListener(this);
        TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
        activity.switchFragment(activity.mContent, fragment);

    }

    /**
     * Entry point for picker results. It reads the tag from "resultCode" and dispatches the same
     * way as onActivityResult. A null intent is ignored, as is a missing tag, which defaults to
     * -1.
     */
    @Override
    public void onClickItemListener(Intent intent) {
        if (intent != null) {
            int mReturnItemTag = intent.getIntExtra("resultCode", -1);
            if (mReturnItemTag >= 0) {
                if (mReturnItemTag == SOURCE_PAIR_1) {
                    firstStatus = "";
                    reloadData(sourceLanguage1, sourceFlag1, intent, status1);
                } else if (mReturnItemTag == TARGET_PAIR_1) {
                    firstStatus = "";
                    reloadData(targetLanguage1, targetFlag1, intent, status1);
                } else if (mReturnItemTag == SOURCE_PAIR_2) {
                    secondStatus = "";
                    reloadData(sourceLanguage2, sourceFlag2, intent, status2);
                } else if (mReturnItemTag == TARGET_PAIR_2) {
                    secondStatus = "";
                    reloadData(targetLanguage2, targetFlag2, intent, status2);
                } else if (mReturnItemTag == SOURCE_PAIR_3) {
                    thirdStatus = "";
                    reloadData(sourceName3, sourceFlag3, intent, status3);
                } else if (mReturnItemTag == TARGET_PAIR_3) {
                    thirdStatus = "";
                    reloadData(targetName3, targetFlag3, intent, status3);
                } else if (mReturnItemTag == EXPERIENCE_1 || mReturnItemTag == EXPERIENCE_2 || mReturnItemTag == EXPERIENCE_3) {
                    chooseExperience(mReturnItemTag, intent);
                }
            }
        }
    }
}
