/*
 * Shows the signed-in translator's industries as a list of rows and lets the translator change
 * them. The id-to-name catalog comes from the local GreenDao table, or from the server when that
 * table gives nothing. After that the translator board is loaded, and its comma-separated
 * Industry_str ids are matched to catalog names and drawn by refreshIndustries. The edit icon
 * opens SelectDatasActivityNew with the current ids and names. The ids it returns are joined with
 * commas and sent through changeUserIndustry. On success the translator cached in UserCenter is
 * updated and the list is redrawn.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class IndustryActivity extends BaseActivity {

    private LinearLayout industryContainer;
    private ImageView editIcon;
    /**
     * The catalog the ids are matched against; while it is null or empty, refreshIndustries builds
     * no names and draws no rows.
     */
    private List<TranslatorIndustryBean> industryList;
    /**
     * Ids are filled from Industry_str. Names are filled by matching those ids against the
     * catalog, in id order, and an id with no catalog entry adds no name. So the two lists can
     * differ in length.
     */
    private List<String> selectedIndustryIds = new ArrayList<String>();
    private List<String> selectedIndustryNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry);
        initViews();
    }

    private void initViews() {
        setTitleText(getString(R.string.str_change_industry));
        industryContainer = (LinearLayout) findViewById(R.id.ly_industry);
        editIcon = (ImageView) findViewById(R.id.right_iv);
        ViewGroup.LayoutParams layoutParams = editIcon.getLayoutParams();
        // The title-bar icon is set to a fixed 90 by 90 pixels before the edit drawable goes in.
        layoutParams.width = 90;
        layoutParams.height = 90;
        editIcon.setLayoutParams(layoutParams);
        editIcon.setImageResource(R.drawable.edit_white);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ly_title_right_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIndustrySelector();
            }
        });
        // A database failure is only printed and leaves industryList null, so loadIndustries then
        // fetches the catalog from the server.
        try {
            industryList = GreenDaoUtils.selectIndustry();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // loadIndustries runs only after the local read, because the choice between the cached
        // catalog and a server fetch depends on its result.
        loadIndustries();
    }

    private void refreshIndustries(TranslatorBean translatorBean) {
        if (null != translatorBean) {
            selectedIndustryIds.clear();
            selectedIndustryIds = new ArrayList<>();
            // With a comma, each piece becomes one trimmed id, so "3,7" gives ["3", "7"]; a single
            // id such as "5" goes in whole after trimming.
            if (translatorBean.Industry_str.contains(",")) {
                String[] split = translatorBean.Industry_str.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (!selectedIndustryIds.contains(split[i])) {
                        selectedIndustryIds.add(split[i].trim());
                    }
                }
            } else {
                selectedIndustryIds.add(translatorBean.Industry_str.trim());
            }
            selectedIndustryNames.clear();
            selectedIndustryNames = new ArrayList<>();
            if (null != industryList && industryList.size() > 0) {
                // The names pass splits Industry_str again on its own. For "3,7" with a catalog
                // holding id 3 named A and id 7 named B, it gives [A, B]; an id found under
                // several catalog entries adds a name for each.
                String[] split = translatorBean.Industry_str.split(",");
                // String.split drops trailing empty strings, so this length is 0 only when
                // Industry_str is made up of commas alone; in that case the translator's Industry
                // text is used as the single name.
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String strContent = split[i].trim();
                        if (strContent.length() == 0) {
                            continue;
                        }
                        for (int j = 0; j < industryList.size(); j++) {
                            TranslatorIndustryBean industryBean = industryList.get(j);
                            // parseInt runs on the trimmed piece, so an id with spaces around
                            // it, as in "3, 7", still parses; empty pieces are skipped above.
                            if (null != industryBean && industryBean.id == Integer.parseInt(strContent)) {
                                selectedIndustryNames.add(industryBean.name.trim());
                            }
                        }
                    }
                } else {
                    selectedIndustryNames.add(translatorBean.Industry.trim());
                }
            }
            // Old rows are removed before the redraw; with no names the container is left empty.
            industryContainer.removeAllViews();
            if (selectedIndustryNames.size() > 0) {
                for (int i = 0; i < selectedIndustryNames.size(); i++) {
                    View industryView = View.inflate(IndustryActivity.this, R.layout.industry_check_item, null);
                    TextView tvIndustryName = (TextView) industryView.findViewById(R.id.industry_tv);
                    tvIndustryName.setText(selectedIndustryNames.get(i));
                    industryContainer.addView(industryView);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // The selector returns the chosen ids under "data" and their names under "strList".
            // Neither requestCode nor resultCode is checked, so any returned result with data
            // starts the update.
            List<String> tempIndustryIds = data.getStringArrayListExtra("data");
            List<String> tempIndustryNames = data.getStringArrayListExtra("strList");
            if (null != tempIndustryIds && tempIndustryIds.size() >= 0 &&
                    null != tempIndustryNames && tempIndustryNames.size() >= 0) {
                StringBuilder stringBuilder = new StringBuilder();
                // Joins the ids with commas and no trailing comma, so ["3", "7"] becomes "3,7" and
                // an empty selection becomes "".
                for (int i = 0; i < tempIndustryIds.size(); i++) {
                    stringBuilder.append(tempIndustryIds.get(i));
                    if (i < tempIndustryIds.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                Logger.e("changeIndustry222-----" + stringBuilder.toString());
                showLoadingAlertView();
                new TranslatorModelImpl().changeUserIndustry(stringBuilder.toString(), new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        IndustryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(IndustryActivity.this, getString(R.string.change_industry_success));
                                TranslatorBean translatorBean = (TranslatorBean) result;
                                // Only the two industry fields of the cached translator are
                                // overwritten before it is stored back, so its other fields stay
                                // as they were. The list is then redrawn from the server's
                                // response.
                                TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();
                                translator.Industry_str = translatorBean.Industry_str;
                                translator.Industry = translatorBean.Industry;
                                UserCenter.defaultUserCenter().setTranslator(translator);
                                refreshIndustries(translatorBean);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String result) {
                        IndustryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(IndustryActivity.this, result);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void reflash() {
        super.reflash();
        loadTranslatorBoard();
    }

    private void openIndustrySelector() {
        Intent intent = new Intent(IndustryActivity.this, SelectDatasActivityNew.class);
        intent.putExtra("type_title", "");
        // Both lists are passed as Serializable extras so the selector can mark the current
        // choice; "type_mutle" set to true is passed with them.
        intent.putExtra("last_choose_position", (Serializable) selectedIndustryIds);
        intent.putExtra("last_choose", (Serializable) selectedIndustryNames);
        intent.putExtra("type_mutle", true);
        // Request code 3 is not compared again when the result comes back in onActivityResult.
        startActivityForResult(intent, 3);
    }

    private void loadIndustries() {
        showLoadingAlertView();
        // With a catalog in hand the board loads at once. Otherwise the catalog is fetched first
        // and the board loads from its success callback, so refreshIndustries always has names to
        // match against.
        if (null != industryList && industryList.size() > 0) {
            loadTranslatorBoard();
        } else {
            showAlertLoadingView();
            new TranslatorModelImpl().getTranslatorIndustryList(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    IndustryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetched catalog is kept only in this field for the activity's
                            // lifetime.
                            industryList = ((TranslatorIndustryList) result).list;
                            loadTranslatorBoard();
                        }
                    });
                }

                @Override
                public void onLoadFailed(String result) {
                    dismissLoadingAlertView();
                }
            });
        }
    }

    private void loadTranslatorBoard() {
        new TranslatorModelImpl().loadTranslatorBoardData(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                IndustryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        TranslatorBean translatorBean = (TranslatorBean) result;
                        // The response is stored in UserCenter and drawn only when both
                        // Industry_str and Industry are non-empty; otherwise the rows on screen
                        // stay as they were.
                        if (null != translatorBean &&
                                !StringUtils.isEmpty(translatorBean.Industry_str) &&
                                !StringUtils.isEmpty(translatorBean.Industry)) {
                            UserCenter.defaultUserCenter().setTranslator(translatorBean);
                            refreshIndustries(translatorBean);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String result) {
                IndustryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(IndustryActivity.this, result);
                    }
                });
            }
        });
    }
}
