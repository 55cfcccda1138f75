/*
 * Shows the industries available for tryouts, taken from the local database or, when none are
 * stored, from the server, and opens the test jobs screen for a tapped industry. When the view is
 * created, initViews fills the list and loadLanguagePairs fetches language pairs in the
 * background. Both results are held in fields and passed on when test jobs open. The first tap on
 * an industry not yet recorded in shared preferences shows a note dialog; confirming it records
 * the industry, so later taps skip the dialog.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.TestJobsActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.IndustryAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.translator.TestJobsFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.widget.TryoutsNoteAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.fragment_industry_list)
public class IndustryListFragment extends BaseFragment {
    /**
     * Filled from the database in initViews and replaced by the server list when that is empty or
     * null.
     */
    private List<TranslatorIndustryBean> industryList;
	/**
	 * Stays null until loadLanguagePairs succeeds, and openTestJobs passes whatever it holds at
	 * tap time.
	 */
	private List<LanguagePairBean> languagePairList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;

        // xUtils inflates the layout named in @ContentView and binds @Event handlers such as
        // onMenuClick.
        return x.view().inject(this, inflater, container);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        initViews(view);	
        // Runs after initViews and completes asynchronously, so a tap before it finishes sends a
        // null language pair list.
        loadLanguagePairs();
	}

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        setTitleText(getActivity().getString(R.string.TryOuts));
        listView = (PullToRefreshListView)view.findViewById(R.id.listView);
        adapter = new IndustryAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
        // Pull-to-refresh is switched off, so the list only reloads through reflash.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Click positions run one ahead of adapter data, so position 1 maps to dataList
				// index 0.
				TranslatorIndustryBean object = (TranslatorIndustryBean) adapter.dataList.get(position -1);
				if(object != null){
					Logger.e("IndustryListFragment-----name: " + object.name + "---id: " + object.id);
					// Only industries absent from the saved preference set get the note dialog
					// first.
					if(isNewIndustry(object.name)){
						showTryoutsNoteDialog(object.name, object.id);
					}else{
						openTestJobs(object.name, object.id);
					}
				}
			}
		});
        // If the query throws, industryList keeps its previous value, and dismissEarnDialog then
        // loads from the server when that value is null or empty.
        try {
            industryList = GreenDaoUtils.selectIndustry();
        }catch (Exception e){
            e.printStackTrace();
        }
        dismissEarnDialog();
    }

	/**
	 * Takes the second space-separated token and returns its characters at index 1 and 2, e.g.
	 * "class Abc" gives "Abc" and then "bc"; null or empty input returns null.
	 */
	public static String getNameSpace(String className){
		 if (StringUtils.isEmpty(className)) return null;
		 className = className.split(" ")[1];
		return className.substring(1, 3);
	}
	
	/**
	 * Close only dismisses, so the note appears again on the next tap; translate records the
	 * industry before opening test jobs.
	 */
	private void showTryoutsNoteDialog(final String industry, final int industryId){
		TryoutsNoteAlertView dialog = new TryoutsNoteAlertView.Builder(getActivity())
				.setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
					@Override public void onAlertViewBtnClick(AlertView alertView) {
						alertView.dismiss();
					}})
				.setOnClickTranslateListener(new AlertView.OnAlertViewBtnClickLister() {
					@Override public void onAlertViewBtnClick(AlertView alertView) {
						alertView.dismiss();
						saveIndustryToPref(industry);
						openTestJobs(industry, industryId);
					}})
				.setCancelable(true).create();
		dialog.show();
	}

    private void openTestJobs(String name, int industryId){
        // Tablets swap a TestJobsFragment into the host TranslatorMenuActivityNew in place of its
        // current content, while phones start TestJobsActivity. Both paths use the same keys:
        // industry, industry_id and lang_pair.
        if(DeviceUtils.isPad()){
            TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
            Bundle bundle = new Bundle();
            bundle.putString("industry", name);
            bundle.putInt("industry_id", industryId);
			bundle.putSerializable("lang_pair", (Serializable) languagePairList);
            TestJobsFragment fragment = new TestJobsFragment();
            fragment.setArguments(bundle);
            activity.switchFragment(activity.mContent, fragment);
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), TestJobsActivity.class);
            intent.putExtra("industry", name);
            intent.putExtra("industry_id", industryId);
			intent.putExtra("lang_pair", (Serializable) languagePairList);
            startActivity(intent);
        }
    }
	
	private boolean isNewIndustry(String industry){
		boolean isNewIndustry = true;
		// A null or empty name is never looked up, so it always counts as new and always shows the
		// dialog.
		if(!StringUtils.isEmpty(industry)){
			Set<String> set = LangUtils.getSetStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_TRYOUTS_INDUSTRIES, LangUtils.KEY_INDUSTRIES);
			if(set != null && set.contains(industry)){
				isNewIndustry = false;
			}
		}
		
		return isNewIndustry;
	}
	
	private void saveIndustryToPref(String industry){
		if(industry != null){
			// Reads the stored set, adds the name and writes the whole set back; adding a name
			// already present leaves the set unchanged.
			Set<String> set = LangUtils.getSetStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_TRYOUTS_INDUSTRIES, LangUtils.KEY_INDUSTRIES);
			if(set == null){
				set = new HashSet<String>();
			}
			set.add(industry);
			LangUtils.saveSetStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_TRYOUTS_INDUSTRIES, LangUtils.KEY_INDUSTRIES, set);
		}
	}

	@Override
	public void reflash() {
		// Refreshing reuses industryList once it holds data, so the server is asked again only
		// while it is null or empty.
		dismissEarnDialog();		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible, hides any loading view and redraws the list.
		if(isVisibleToUser){			
			dismisAlertLoadingView();
			adapter.notifyDataSetChanged();			
		}
	}

    /**
     * The title's left button toggles the host activity's menu through BaseActivity.
     */
    @Event(R.id.btn_title_left)
    private void onMenuClick(View v){
        ((BaseActivity)getActivity()).toggle();
    }
	
	// Shows the cached industries, or loads them from the server when none are cached
	private void dismissEarnDialog(){
		if(industryList != null && industryList.size() > 0 ){
			adapter.addDatas(industryList);
		}else{
			new TranslatorModelImpl().getTranslatorIndustryList(new OnLoadDataLister() {
				
				@Override
				public void onLoadSuccess(final Object data) {
					// The result is posted to the main thread because the adapter and loading view
					// are UI objects.
					runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							dismisAlertLoadingView();
							// Keeps the server list in memory only; later refreshes reuse it
							// instead of fetching again.
							industryList = ((TranslatorIndustryList)data).list;
							adapter.addDatas(industryList);
						}
					});
				}
				
				@Override
				public void onLoadFailed(final String message) {
					runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							// On failure industryList stays unchanged, so the next refresh tries
							// the server again.
							dismisAlertLoadingView();
							DeviceUtils.showShortToast(getActivity(), message);
						}
					});
				}
			});
		}
    }

	private void loadLanguagePairs(){
		// A failed load is ignored and leaves languagePairList as it was.
		new TranslatorModelImpl().getLanguagePari(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object data) {
				runOnMainThread(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						languagePairList = (List<LanguagePairBean>)data;
					}
				});
			}
			@Override
			public void onLoadFailed(final String message) {
			}
		});
	}
}
