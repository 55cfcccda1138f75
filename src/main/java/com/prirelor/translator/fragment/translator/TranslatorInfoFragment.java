/*
 * Shows the signed-in translator's profile: name, email, avatar, quote, counters, rating, the
 * first source and target language with flag icons, and one row per industry. showTranslatorInfo
 * rebuilds all of this from the UserCenter translator, except that industry indexes returned by
 * the picker take the place of the stored Industry_str. Edit buttons start activities for a
 * result, and onActivityResult stores any returned industry list, sends it to the server and
 * redraws.
 */
package com.prirelor.translator.fragment.translator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.SelectDatasActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.translator.ChoseLangTitleActivity;
import com.prirelor.translator.activity.translator.UserBaseInfoEditActivity;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.IndustryChangeCallback;

@ContentView(R.layout.fragment_translator_info)
public class TranslatorInfoFragment extends BaseFragment {

    @ViewInject(R.id.root_layout)
    private RelativeLayout rootLayout;
    @ViewInject(R.id.avatarImg)
    private ImageView avatarImage;
    @ViewInject(R.id.mNameText)
    private TextView nameText;
    @ViewInject(R.id.mEmailText)
    private TextView emailText;
    @ViewInject(R.id.mQuoteText)
    private TextView quoteText;
    @ViewInject(R.id.mWordCountText)
    private TextView wordCountText;
    @ViewInject(R.id.mProjectCountText)
    private TextView projectCountText;

    @ViewInject(R.id.mRatingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.sourceFlagImg)
    private ImageView sourceFlagImage;
    @ViewInject(R.id.sourceLangText)
    private TextView sourceLangText;
    @ViewInject(R.id.targetFlagImg)
    private ImageView targetFlagImage;
    @ViewInject(R.id.targetLangText)
    private TextView targetLangText;

    @ViewInject(R.id.industryContainer)
    private LinearLayout industryContainer;

    /**
     * industryNames is reloaded on every redraw and is indexed by 1-based industry numbers;
     * industryIndexes holds the last list from an activity result and is null until one arrives.
     */
    private String[] industryNames;
    private List<String> industryIndexes;

    /**
     * Splits a comma-separated string, so "2,5" becomes ["2","5"]; null gives null, and the result
     * is a fixed-size list backed by the split array.
     */
    private List<String> splitIndustries(String industryStr) {
        return industryStr == null ? null : Arrays.asList(industryStr.split(","));
    }

    private void showTranslatorInfo() {
        // The names are loaded before the translator check because onActivityResult indexes
        // industryNames and relies on this method having already run from onViewCreated.
        industryNames = getResources().getStringArray(R.array.industry_names);
        rootLayout.setBackgroundResource(R.drawable.bank_bg);
        TranslatorBean translatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        // With no stored translator the method stops here, and the title, texts and industry rows
        // stay as they were.
        if (translatorBean == null) return;
        setTitleText(getString(R.string.translator_info_title));
        nameText.setText(TWStringUtils.getTranslatorUserName(translatorBean));
        emailText.setText(translatorBean.user_email);
        x.image().bind(avatarImage, translatorBean.image_url);
        quoteText.setText(translatorBean.Quote);
        wordCountText.setText(translatorBean.al_word_count);
        projectCountText.setText(translatorBean.al_project_count);
        ratingBar.setRating(Float.valueOf(translatorBean.star_rate));
        //源语言
        String sourceLangTitle = TWStringUtils.getFirstLangTitle(translatorBean.Source_Language);
        sourceLangText.setText(sourceLangTitle);
        // getIdentifier looks up a drawable named by the lowercased name space of the title and
        // returns 0 when none matches. Unlike the target language, the source text is set even
        // when the title is empty.
        if (!StringUtils.isEmpty(sourceLangTitle)) {
            String nameSpace = TWStringUtils.getNameSpace(sourceLangTitle).toLowerCase();
            int flagImageId = getResources().getIdentifier(nameSpace, "drawable", getActivity().getPackageName());
            sourceFlagImage.setImageResource(flagImageId);
        }
        //目标语言
        String targetLangTitle = TWStringUtils.getFirstLangTitle(translatorBean.Target_Language);
        // The target text and flag change only for a non-empty title, so an empty title keeps the
        // previous values.
        if (!StringUtils.isEmpty(targetLangTitle)) {
            targetLangText.setText(targetLangTitle);
            String nameSpace = TWStringUtils.getNameSpace(targetLangTitle).toLowerCase();
            int flagImageId = getResources().getIdentifier(nameSpace, "drawable", getActivity().getPackageName());
            targetFlagImage.setImageResource(flagImageId);
            targetLangText.setText(targetLangTitle);
        }
        //行业
        List<String> indexes;
        industryContainer.removeAllViews();
        // Indexes from the latest picker result win over the stored Industry_str, until an
        // activity result without the "data" extra resets industryIndexes to null.
        if (industryIndexes == null) {
            indexes = splitIndustries(translatorBean.Industry_str);
        } else {
            indexes = industryIndexes;
        }
        if (indexes == null || indexes.size() < 1) return;
        for (int i = 0; i < indexes.size(); i++) {
            View view = View.inflate(getActivity(), R.layout.industry_item, null);
            TextView nameText = (TextView) view.findViewById(2131624282);
            String indexStr = indexes.get(i);
            // Each entry must be a decimal number from 1 to industryNames.length, so "2" selects
            // industryNames[1]. A blank entry, such as the single one an empty Industry_str splits
            // into, makes Integer.valueOf throw.
            String industryName = industryNames[Integer.valueOf(indexStr) - 1];
            nameText.setText(industryName);
            industryContainer.addView(view);
        }
    }

    private void clearIndustries() {
        industryContainer.removeAllViews();
    }

    public void industryChange(Object o) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Event(R.id.menu)
    private void onMenuClick(View v) {
        // The host must be a BaseActivity, whose toggle is called.
        BaseActivity mainActivity = (BaseActivity) getActivity();
        mainActivity.toggle();
    }

    @Event(R.id.mEditBtn)
    private void onEditLangClick(View v) {
        Intent chooseIntent = new Intent(getActivity(), ChoseLangTitleActivity.class);
        // The request codes are 0 for languages, 3 for industries (SelectDatasActivity with type
        // 4) and 1 for base info; onActivityResult handles every code the same way.
        startActivityForResult(chooseIntent, 0);
    }

    @Event(R.id.mEditIndustryBtn)
    private void onIndustryEditBtnClick(View v) {
        Intent intent = new Intent(getActivity(), SelectDatasActivity.class);
        intent.putExtra("type", 4);
        startActivityForResult(intent, 3);
    }

    @Event(R.id.mBaseEditBtn)
    private void onBaseEditBtnClick(View v) {
        startActivityForResult(new Intent(getContext(), UserBaseInfoEditActivity.class), 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTranslatorInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code reaches this point; a null result Intent returns before reflashUI, so
        // nothing is redrawn.
        if (data == null) return;
        data.getIntArrayExtra("indexes");
        // Every result overwrites industryIndexes, so a result without the "data" list sets it to
        // null and the next redraw falls back to the stored Industry_str.
        industryIndexes = data.getStringArrayListExtra("data");
        if (industryIndexes != null && industryIndexes.size() > 0) {
            industryContainer.removeAllViews();
            List<String> data1 = new ArrayList<String>();
            // While collecting the names, this builds the joined index string, so ["3","7"]
            // becomes "3,7"; each index follows the same 1-based rule as in showTranslatorInfo.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < industryIndexes.size(); i++) {
                String index = industryIndexes.get(i);
                int indexVal = Integer.valueOf(index);
                String name = industryNames[indexVal - 1];
                data1.add(name);
                sb.append(index);
                if (i < industryIndexes.size() - 1) {
                    sb.append(",");
                }
            }
            String indexStr = sb.toString();
            // These rows show the new selection at once, but reflashUI below clears the container
            // and rebuilds it from industryIndexes.
            for (int i = 0; i < data1.size(); i++) {
                View view = View.inflate(getActivity(), R.layout.industry_item, null);
                TextView text = (TextView) view.findViewById(2131624282);
                text.setText(data1.get(i).trim());
                industryContainer.addView(view);
            }
            TranslatorModelImpl translatorModel = new TranslatorModelImpl();
            // The joined indexes go to changeUserIndustry, and the outcome reaches
            // IndustryChangeCallback, which holds this fragment.
            translatorModel.changeUserIndustry(indexStr, new IndustryChangeCallback(this));
        }
        reflashUI();
    }

    @Override
    public void reflashUI() {
        super.reflashUI();
        showTranslatorInfo();
    }

    @Override
    public void notifDataChange() {
        super.notifDataChange();
        // Clearing first matters because showTranslatorInfo empties the container only after its
        // translator check; without a translator, the old rows would otherwise remain.
        clearIndustries();
        showTranslatorInfo();
    }
}
