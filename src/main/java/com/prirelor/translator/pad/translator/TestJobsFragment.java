/*
 * Lists tryout jobs for one industry and opens a chosen job in the review or workbench screen as a
 * test. Jobs load page by page through JobModelImpl.getTranslatorJobs. Pulling down restarts at
 * page 0 and pulling up loads the next page; the adapter's nowPage is the shared page counter, and
 * currentSource and currentTarget hold the shared language filter. When a load fails and the list
 * is empty, the user is asked for a language. A user who is not logged in and has no saved
 * language goes to ChoseLangFragment, whose choice returns through onClickItemListener or
 * onActivityResult; others get a dialog of the industry's language pairs. Each choice resets the
 * page counter and reloads with the new filter.
 */
package com.prirelor.translator.pad.translator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.adapter.TestJobsAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.widget.SelectItemAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class TestJobsFragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface {

    /**
     * Argument keys read in onCreateView; the language pairs are passed as a Serializable list of
     * LanguagePairBean.
     */
    public static final String TYPE_INDUSTRY_ID = "industry_id";
    public static final String TYPE_INDUSTRY = "industry";
    public static final String TYPE_LANGUAGE_PAIR = "lang_pair";
    /**
     * Request code given to ChoseLangFragment and matched in onActivityResult and
     * onClickItemListener.
     */
    private static final int REQUEST_LANG_CODE = 1001;
    private String industry;
    /**
     * Industry id sent with each job request; it is 1 when the argument is missing.
     */
    private int industryId;
    /**
     * Pairs offered in the selector dialog; null when there are no arguments or the key is absent.
     */
    private List<LanguagePairBean> languagePairs;
    /**
     * Non-null only while a selector dialog exists; dismissEarnDialog clears it so that a later
     * failure can open a new dialog.
     */
    private SelectItemAlertView pairDialog;
    /**
     * Kept across dialogs, so OK in a later dialog still uses a pair clicked in an earlier one
     * unless another pair is clicked.
     */
    private LanguagePairBean selectedPair;
    private boolean hasEnglishSource = false;
    /**
     * Last filter passed to loadJobs, reused by loadDatas on every pull; both stay empty until a
     * language is chosen.
     */
    private String currentSource = "";
    private String currentTarget = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; listView is the inherited field that the rest of the fragment
        // uses.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_testjobs, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);

        rootView.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_TRANSLATOR_TRYOUT_LIST);
            }
        });

        if (getArguments() != null) {
            industry = getArguments().getString(TestJobsFragment.TYPE_INDUSTRY, "");
            industryId = getArguments().getInt(TestJobsFragment.TYPE_INDUSTRY_ID, 1);
            // Unchecked cast; a missing key yields null, which showLanguageSelector tolerates.
            languagePairs = (List<LanguagePairBean>) getArguments().getSerializable(TestJobsFragment.TYPE_LANGUAGE_PAIR);
        }

        ((TextView) rootView.findViewById(R.id.tv_title)).setText(industry);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created only here, after onCreateView, which is why loadJobs returns
        // early when it is called before this point.
        adapter = new TestJobsAdapter(getActivity());
        listView.setAdapter(adapter);
        ((TestJobsAdapter) adapter).setOnItemAcceptBtnClickListener(new TestJobsAdapter.OnItemPractiveBtnClickListener() {
            @Override
            public void OnItemAcceptBtnClick(final boolean isWorkbench, final int index) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row index comes from the adapter, and dataList is read only after
                        // the callback is posted to the main thread.
                        JobBean nowProject = (JobBean) adapter.dataList.get(index);
                        openJob(isWorkbench, nowProject);
                    }
                });
            }
        });
        // Both pull directions call loadDatas. Pulling down resets the page counter so the list
        // reloads from the start; pulling up appends the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.nowPage = 0;
                loadDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatas();
            }

        });
        listView.setRefreshing();
    }


    @Override
    protected void loadDatas() {
        super.loadDatas();
        // Reuses the last language filter; empty source and target leave it unset.
        loadJobs(currentSource, currentTarget);
    }

    /**
     * A null job does nothing. nowProject is the same object held in the adapter's list, so the
     * fields written here also change that row's bean. Line and word counts are reset to "0" and
     * the shared manager is flagged as a test. isWorkbench false sets job_type "mtpe" and
     * service_type "editing" and opens ReviewAllActivity; true sets order_type_new "default" and
     * opens WorkbenchActivity.
     */
    private void openJob(boolean isWorkbench, final JobBean nowProject) {
        if (nowProject != null) {
            nowProject.trans_line_num = "0";
            nowProject.translate_words_num = "0";
            WorkbachManager.getManager().nowProject = nowProject;
            WorkbachManager.getManager().isTest = true;
            Intent intent = new Intent();
            if (!isWorkbench) {
                WorkbachManager.getManager().nowProject.job_type = "mtpe";
                WorkbachManager.getManager().nowProject.service_type = "editing";
                intent.setClass(getActivity(), ReviewAllActivity.class);
            } else {
                WorkbachManager.getManager().nowProject.order_type_new = "default";
                intent.setClass(getActivity(), WorkbenchActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with data and REQUEST_LANG_CODE are handled; everything else goes to super
        // alone.
        if(data != null && requestCode == REQUEST_LANG_CODE){
            List<String> list = (List) data.getStringArrayListExtra("languagesList");
            if (list != null && list.size() > 0 && !StringUtils.isEmpty(list.get(0))) {
                // "noChose" as the first entry clears the saved language and leaves this screen.
                // Any other first entry is shortened by getLangNameToShort, saved, and used as the
                // target, with a fixed source of "EN".
                if ("noChose".equals(list.get(0))){
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG,"");
                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_TRANSLATOR_TRYOUT_LIST);

                }else{
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG, TWStringUtils.getLangNameToShort(list.get(0)));
                    // Paging is reset to 0 before the first load for the new language. Earlier
                    // rows are replaced when that first page arrives.
                    adapter.nowPage = 0;
                    loadJobs("EN", TWStringUtils.getLangNameToShort(list.get(0)));
                }
            }
        }
    }

    /**
     * Load job from api
     */
    private void loadJobs(String sourcesource, String targetLang) {
        // Returns before recording the filter or advancing the page when the adapter or the list
        // does not exist yet.
        if (adapter == null || listView == null) {
            return;
        }
        currentSource = sourcesource;
        currentTarget = targetLang;
        // Post-increment: the request uses the current page and the counter moves on at once, even
        // if this request later fails. For example, nowPage 0 requests page 0 and leaves nowPage
        // at 1, so the next pull-up requests page 1.
        final int page = adapter.nowPage++;
        JobModelImpl jobModelImpl = new JobModelImpl();
        // industryId is sent as its decimal string.
        jobModelImpl.getTranslatorJobs(industryId + "", sourcesource, targetLang, page, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // Any selector dialog still open is closed once a response arrives.
                        dismissEarnDialog();
                        listView.onRefreshComplete();
                        JobsResponseBean job = (JobsResponseBean) data;
                        if (job != null) {
                            if (job.list != null && job.list.size() > 0) {
                                // Old rows are cleared only when page 0 returns at least one job;
                                // an empty page 0 leaves the previous rows on screen.
                                if (page == 0 && adapter.dataList != null) {
                                    adapter.dataList.clear();
                                }
                                adapter.addDatas(job.list);
                            }
                        }
                    }
                });

            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        dismissEarnDialog();
                        listView.onRefreshComplete();
                        // A failure with rows already shown only ends the refresh. With no rows,
                        // the saved language is cleared and the selector opens with the server
                        // message.
                        if (adapter.dataList == null || adapter.dataList.size() <= 0) {
                            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG,"");
                            showLanguageSelector(message);
                        }
                    }
                });

            }
        });
    }

    /**
     * 展示准备好的语言对
     *
     * @param search
     */
    private void showLanguageSelector(String search) {
        String lang = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG);
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        // No saved language and no logged-in translator (a null bean or an empty user_id) leads to
        // ChoseLangFragment. The cast requires a CustomerMenuActivity host, and the choice returns
        // through onClickItemListener because this fragment is set as the listener.
        if (StringUtils.isEmpty(lang) && (bean == null || StringUtils.isEmpty(bean.user_id))) {
            ChoseLangFragment fragment = ChoseLangFragment.newInstance(REQUEST_LANG_CODE, "target"
                    , false, null);
            fragment.setOnClickEditListener(this);
            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
            activity.switchFragment(activity.mContent, fragment);
        } else {
            // The dialog opens only for a non-empty pair list and when no dialog is showing, so
            // repeated failures do not stack dialogs.
            if (languagePairs != null && languagePairs.size() > 0 && (pairDialog == null || !pairDialog.isShown())) {
                // The flag is reset on each pass, but the loop stops at the first match, so
                // afterwards it is true exactly when any source is "en" in any case. For example,
                // [fr→de, EN→zh] stops at the second pair with true.
                for (int i = 0; i < languagePairs.size(); i++) {
                    hasEnglishSource = false;
                    if ("en".equals(languagePairs.get(i).source.toLowerCase())) {
                        hasEnglishSource = true;
                        break;
                    }
                }
                // The message is the fixed tryout text when an English-source pair exists,
                // otherwise the server message passed in.
                pairDialog = new SelectItemAlertView.Builder(getActivity())
                        .setMessage(hasEnglishSource ? getString(R.string.str_tryout_change_lang) : search, languagePairs)
                        .setCancelable(true)
                        .setItemClickListener(new SelectItemAlertView.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(LanguagePairBean model, AlertView savs) {
                                // A click only remembers the pair; loading starts on OK.
                                selectedPair = model;
                            }
                        })
                        .setLeftBtnClickListener(getString(R.string.Cancel), new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView savs) {
                                // Cancel dismisses the dialog and clears its reference.
                                dismissEarnDialog();
                            }
                        })
                        .setRightBtnClickListener(getString(R.string.OK), new SelectItemAlertView.OnOkClickListener() {
                            @Override
                            public void onOkClickListener(final List<LanguagePairBean> pairs, AlertView savs) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAlertLoadingView();
                                        // The page is reset before the request so that the first
                                        // response replaces the rows.
                                        adapter.nowPage = 0;
                                        // The remembered pair is used when both of its sides are
                                        // non-empty. Otherwise the only pair offered is used, and
                                        // failing both, the loading view and the dialog close
                                        // without a request.
                                        if (selectedPair != null && !StringUtils.isEmpty(selectedPair.source) && !StringUtils.isEmpty(selectedPair.target)) {
                                            loadJobs(selectedPair.source, selectedPair.target);
                                        } else if (pairs != null && pairs.size() == 1) {
                                            selectedPair = pairs.get(0);
                                            loadJobs(selectedPair.source, selectedPair.target);
                                        } else {
                                            dismisAlertLoadingView();
                                            dismissEarnDialog();
                                        }
                                    }
                                });

                            }
                        })
                        .create();

                pairDialog.show();
            }
        }
    }

    /**
     * Dismisses the dialog and drops the reference, which lets showLanguageSelector create a new
     * one later.
     */
    private void dismissEarnDialog() {
        if (pairDialog != null) {
            pairDialog.dismiss();
            pairDialog = null;
        }
    }

    @Override
    public void onClickItemListener(Intent intent) {
        if (intent != null) {

            // The resultCode extra defaults to -1, so an intent without it is ignored. Only
            // REQUEST_LANG_CODE is handled, the same way as in onActivityResult.
            int resultCode = intent.getIntExtra("resultCode", -1);
            if(resultCode >= 0){
                switch(resultCode){
                    case REQUEST_LANG_CODE:
                        List<String> list = (List) intent.getStringArrayListExtra("languagesList");
                        if (list != null && list.size() > 0 && !StringUtils.isEmpty(list.get(0))) {
                            if ("noChose".equals(list.get(0))){
                                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG,"");
                                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_TRANSLATOR_TRYOUT_LIST);

                            }else{
                                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_UNLOGIN_SELECTED_LANG, TWStringUtils.getLangNameToShort(list.get(0)));
                                adapter.nowPage = 0;
                                loadJobs("EN", TWStringUtils.getLangNameToShort(list.get(0)));
                            }
                        }
                        break;

                }
            }

        }
    }
}
