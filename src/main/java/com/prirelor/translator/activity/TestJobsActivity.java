/*
 * Lists test jobs for one industry, loaded page by page through JobModelImpl and shown by
 * TestJobsAdapter in a pull-to-refresh list. Every load goes through loadJobs, which remembers the
 * language pair so later refreshes reuse it. When a load fails and nothing is listed yet, the
 * saved language is cleared and isVersionBelow either opens ChoseLangActivity to pick a target
 * language or offers a dialog of the language pairs passed in. A chosen language or pair restarts
 * loading from page 0. Tapping a job stores it in the WorkbachManager singleton in test mode and
 * opens the matching editor screen.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.widget.ListView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.TestJobsAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.widget.SelectItemAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class TestJobsActivity extends BaseActivity{

    /**
     * Request code for ChoseLangActivity; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_LANG_CHOOSE = 1001;
    /**
     * Intent extra keys read in initData: the industry name used as the title, its numeric id, and
     * a serializable list of LanguagePairBean.
     */
    public static final String TYPE_INDUSTRY = "industry";
    public static final String TYPE_INDUSTRY_ID = "industry_id";
    public static final String TYPE_LANGUAGE_PAIR = "lang_pair";
    /**
     * Recomputed each time isVersionBelow builds a dialog; it picks which message the pair dialog
     * shows.
     */
    private boolean hasEnglishPair = false;
    private String industryName;
    private List<LanguagePairBean> languagePairs;
    /**
     * Pair tapped in the dialog; it stays set after the dialog closes, so a later OK without a new
     * tap reuses it.
     */
    private LanguagePairBean selectedPair;
    private int industryId;
    /**
     * Null whenever no pair dialog is open; hideKeyboard dismisses it and resets it to null, which
     * lets isVersionBelow build a new one.
     */
    private SelectItemAlertView langPairDialog;
    /**
     * Language pair of the last request, written by loadJobs; empty strings until a language or
     * pair is chosen.
     */
    private String filterFromLang = "";
    private String filterToLang = "";

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_testjobs);
    }

    @Override
    protected void initData() {
        super.initData();
        industryName = getIntent().getStringExtra(TYPE_INDUSTRY);
        // Falls back to industry id 1 when the extra is missing; languagePairs may stay null and
        // is checked before use.
        industryId = getIntent().getIntExtra(TYPE_INDUSTRY_ID,1);
        languagePairs = (List<LanguagePairBean>) getIntent().getSerializableExtra(TYPE_LANGUAGE_PAIR);
        adapter = new TestJobsAdapter(this);
    }

    @Override
    protected void initWidget()
    {
        super.initWidget();
        setTitleText(industryName);
        ((TestJobsAdapter)adapter).setOnItemAcceptBtnClickListener(new TestJobsAdapter.OnItemPractiveBtnClickListener() {
            @Override
            public void OnItemAcceptBtnClick(final boolean noPractice, final int position) {

                // The position indexes adapter.dataList, so the lookup runs on the UI thread,
                // where addDatas also changes that list.
                TestJobsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JobBean nowProject = (JobBean) adapter.dataList.get(position);
                        openJob(noPractice,nowProject);
                    }
                });
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Both pull directions call loadDatas; the page number comes from adapter.nowPage, which
        // each request advances, and neither direction resets it here.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatas();
            }
        });
        // Enters the refreshing state at start-up so the loading indicator shows before the first
        // page arrives.
        listView.setRefreshing();

    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // The last chosen language codes are reused. Empty codes ask for jobs with no language filter.
        loadJobs(filterFromLang, filterToLang);
    }

    /**
     * Resets the job's line and word counters to "0", marks the shared WorkbachManager as test
     * mode and hands the job over through it, since the intent carries no extras. noPractice false
     * opens ReviewAllActivity as an mtpe editing job; true opens WorkbenchActivity with the
     * default order type. A null job does nothing.
     */
    private void openJob(final boolean noPractice, JobBean nowProject)
    {
        if(nowProject != null) {
            nowProject.trans_line_num = "0";
            nowProject.translate_words_num = "0";
            WorkbachManager.getManager().nowProject = nowProject;
            WorkbachManager.getManager().isTest = true;
            Intent intent = new Intent();
            if (!noPractice) {
                WorkbachManager.getManager().nowProject.job_type = "mtpe";
                WorkbachManager.getManager().nowProject.service_type = "editing";
                intent.setClass(this, ReviewAllActivity.class);
            } else {
                WorkbachManager.getManager().nowProject.order_type_new = "default";
                intent.setClass(this, WorkbenchActivity.class);
            }
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first entry of languagesList counts. "noChose" clears the saved language and
        // closes this screen; any other name is stored in its short form and jobs are reloaded
        // from page 0, from English to that language.
        if (null != data && requestCode == REQUEST_LANG_CHOOSE) {
            List<String> langList = data.getStringArrayListExtra("languagesList");
            if (null != langList && langList.size() > 0 && !StringUtils.isEmpty(langList.get(0))) {
                if ("noChose".equals(langList.get(0))) {
                    LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG,"");
                    finish();
                } else {
                    LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG, TWStringUtils.getLangNameToShort(langList.get(0)));
                    adapter.nowPage = 0;
                    loadJobs("EN", TWStringUtils.getLangNameToShort(langList.get(0)));
                }
            }
        }
    }

    /**
     * Stores the pair first so loadDatas repeats it. The page sent is adapter.nowPage before the
     * increment: with nowPage 0 the call asks for page 0 and leaves nowPage at 1, so the next
     * refresh asks for page 1.
     */
    private void loadJobs(String fromLang, String toLang)
    {
        filterFromLang = fromLang;
        filterToLang = toLang;
        new JobModelImpl().getTranslatorJobs(industryId+"", fromLang, toLang, adapter.nowPage++, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                TestJobsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading view, any pair dialog and the refresh indicator are cleared
                        // whatever the result holds.
                        dismissLoadingAlertView();
                        hideKeyboard();
                        listView.onRefreshComplete();
                        JobsResponseBean response = (JobsResponseBean) result;
                        if(response != null && response.list != null){
                            // An empty or missing list leaves the adapter unchanged.
                            if(response.list.size() > 0) {
                                adapter.addDatas(response.list);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errorMsg) {
                TestJobsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        hideKeyboard();
                        listView.onRefreshComplete();
                        // A failure while jobs are already listed only ends the refresh; the
                        // language prompt appears only for an empty list.
                        if(adapter.dataList == null || adapter.dataList.size() <= 0) {
                            LangUtils.saveStringSharedPref(TestJobsActivity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG, "");
                            isVersionBelow(errorMsg);
                        }
                    }
                });
            }
        });
    }

    private void isVersionBelow(String errorMsg) {
        String preUnLoginSelectedLang = LangUtils.getStringSharedPref(TestJobsActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                LangUtils.KEY_UNLOGIN_SELECTED_LANG);
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        // With no saved language and no logged-in user id, asks for a single target language; the
        // reply comes back in onActivityResult under REQUEST_LANG_CHOOSE.
        if (StringUtils.isEmpty(preUnLoginSelectedLang) && (translatorBean == null || StringUtils.isEmpty(translatorBean.user_id))) {
            Intent intent = new Intent(TestJobsActivity.this, ChoseLangActivity.class);
            intent.putExtra("type_languages", "target");
            intent.putExtra("is_multe",false);
            startActivityForResult(intent, REQUEST_LANG_CHOOSE);
            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);

        } else if(languagePairs != null && languagePairs.size() >0
                && (langPairDialog != null && !langPairDialog.isShown() || langPairDialog==null)){
            // Ends true when any pair has source "en" in any letter case; the flag is reset before
            // each check and the loop stops at the first match.
            for(int i=0;i<languagePairs.size();i++) {
                hasEnglishPair = false;
                if("en".equals(languagePairs.get(i).source.toLowerCase())) {
                    hasEnglishPair = true;
                    break;
                }
            }
            // With an English-source pair the dialog shows a change-language prompt; without one
            // it shows the error text from the failed load.
            langPairDialog = new SelectItemAlertView.Builder(
                    TestJobsActivity.this).setMessage(hasEnglishPair?getString(R.string.str_tryout_change_lang):errorMsg,languagePairs)
                    .setCancelable(true).setItemClickListener(new SelectItemAlertView.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(LanguagePairBean langPair, AlertView alertView) {
                            selectedPair = langPair;
                        }
                    }).setLeftBtnClickListener(getString(R.string.Cancel), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            hideKeyboard();
                        }
                    }) .setRightBtnClickListener(getString(R.string.OK), new SelectItemAlertView.OnOkClickListener() {
                        @Override
                        public void onOkClickListener(final List<LanguagePairBean> selectedPairs,AlertView alertView) {
                            TestJobsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingAlertView();
                                    adapter.nowPage = 0;
                                    // A tapped pair wins; otherwise exactly one checked pair is
                                    // used; with none or several, loading is cancelled and the
                                    // dialog closed. Either load starts again from page 0.
                                    if (selectedPair != null && !StringUtils.isEmpty(selectedPair.source)
                                            && !StringUtils.isEmpty(selectedPair.target)) {
                                        loadJobs(selectedPair.source, selectedPair.target);
                                    } else if (selectedPairs != null && selectedPairs.size() == 1) {
                                        selectedPair = selectedPairs.get(0);
                                        loadJobs(selectedPair.source, selectedPair.target);
                                    } else {
                                        dismissLoadingAlertView();
                                        hideKeyboard();
                                    }
                                }
                            });
                }
            }).create();
            langPairDialog.show();
        }
    }
    /**
     * Dismisses the pair dialog, if any, and forgets it; both load callbacks call this, so a
     * finished load closes any open dialog.
     */
    private void hideKeyboard()
    {
        if(langPairDialog != null)
        {
            langPairDialog.dismiss();
            langPairDialog = null;
        }
    }
}
