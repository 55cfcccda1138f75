/*
 * Lets the user pick translator industries, or subject fields depending on the title extra, and
 * hands the chosen names and ids back through setResult. hideKeyboard reads the previous choice
 * from the intent, sets the title and adapter, then dismissEarnView loads industries from the
 * local GreenDao store, or from TranslatorModelImpl over the network when the store yields
 * nothing, caching what arrives. Names and ids are kept in two parallel lists, mSelectDatasList
 * and selectedIds, that each tap toggles together. In single mode a tap returns at once; in
 * multiple mode the done button returns the lists.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.SelectDatasAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * This is select translator industry activity.
 * Industries can be selected one at a time or, in multiple mode, several at once.
 */
@ContentView(R.layout.activity_select_datas_activity_new)
public class SelectDatasActivityNew extends BaseActivity {
	/**
	 * Public and static, so it is shared across instances and readable without a reference to the
	 * activity; hideKeyboard replaces it each time the screen opens.
	 */
	public static ArrayList<String> mSelectDatasList;

	/**
	 * Ids are kept as strings, e.g. id 7 is stored as "7", so they are compared and removed by
	 * value.
	 */
	private ArrayList<String> selectedIds;
	public static final String TYPE_LAST_CHOOSE_POSITION = "last_choose_position";
	public static final String TYPE_LAST_CHOOSE = "last_choose";
	public static final String TYPE_TITLE = "type_title";
	public static final String TYPE_MUTLE = "type_mutle";
	@ViewInject(R.id.tv_select_datas_empty)
	private TextView emptyView;
	@ViewInject(R.id.btn_done)
	private Button doneButton;

	private List<TranslatorIndustryBean> industries;

	@ViewInject(R.id.lv_select_datas)
	private PullToRefreshListView listView;

	/**
	 * Set from the type_mutle extra; false means a tap returns immediately.
	 */
	private boolean multiSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		hideKeyboard();
	}

	/**
	 * The empty lists created first are replaced by the extras right after, so either list is null
	 * when the caller passed nothing for it.
	 */
	private void hideKeyboard() {
		selectedIds = new ArrayList<>();
		mSelectDatasList = new ArrayList<String>();
		String title = getIntent().getStringExtra(TYPE_TITLE);
		mSelectDatasList = (ArrayList<String>) getIntent().getSerializableExtra(TYPE_LAST_CHOOSE);
		selectedIds = (ArrayList<String>) getIntent().getSerializableExtra(TYPE_LAST_CHOOSE_POSITION);
		multiSelect = getIntent().getBooleanExtra(TYPE_MUTLE,false);

		// Only the exact title subject_field picks the subject field heading; any other value, or
		// none, shows the industry heading.
		if (!StringUtils.isEmpty(title) && "subject_field".equals(title)) {
			setTitleText(getString(R.string.str_subject_field));
		} else {
			setTitleText(getString(R.string.industry));
		}
		doneButton.setText(getString(R.string.save));

		adapter = new SelectDatasAdapter(this);
		listView.setAdapter(adapter);
		
		// Runs after the adapter is attached because it feeds the loaded industries into it.
		dismissEarnView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
				// Taps are ignored until industries has loaded.
				if (industries != null && industries.size() > 0) {

					if (index > 0) {
						index = index - 1;
					}
					String name = industries.get(index).name;
					int id1 = industries.get(index).id;
					// Single mode starts from empty lists, so the toggle below can only add the
					// tapped item and the result holds just that one.
					if (!multiSelect) {
						mSelectDatasList = null;
						mSelectDatasList = new ArrayList<>();

						selectedIds = null;
						selectedIds = new ArrayList<>();


					}

					// Toggle: a name already chosen is removed, otherwise added; e.g. with [A, B]
					// chosen, tapping A leaves [B] and tapping C gives [B, C].
					if (mSelectDatasList != null && mSelectDatasList.size() > 0) {
						if (mSelectDatasList.contains(name)) {
							mSelectDatasList.remove(name);
						} else {
							mSelectDatasList.add(name);
						}
					} else {
						mSelectDatasList = new ArrayList<>();
						mSelectDatasList.add(name);
					}

					if (selectedIds != null && selectedIds.size() > 0) {
						if (selectedIds.contains("" + id1)) {
							// Passing a String selects remove(Object), so the matching id value is
							// dropped rather than an element by position.
							selectedIds.remove("" + id1);
						} else {
							selectedIds.add("" + id1);
						}
					} else {
						selectedIds = new ArrayList<>();
						selectedIds.add("" + id1);
					}

					adapter.notifyDataSetChanged();
					if (!multiSelect) {
						Intent intent = new Intent();
						intent.putExtra("data", selectedIds);
						intent.putExtra("strList", mSelectDatasList);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}

		});
	}

	/**
	 * Returns the current lists; in multiple mode either may be null if the caller passed no
	 * previous choice and nothing was tapped.
	 */
	@Event(R.id.btn_done)
	private void onClickSaveListener(View view) {
		Intent intent = new Intent();
		intent.putExtra("data", selectedIds);
		intent.putExtra("strList", mSelectDatasList);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void dismissEarnView() {
		try{
			// An empty or null store, or any exception here, falls through to the network load
			// below; the early return skips it only when local data exists.
			industries = GreenDaoUtils.selectIndustry();
			Logger.e("SelectDatas-----size: "+industries.size());
			if (industries != null && industries.size() > 0) {
				// Ids are rebuilt from names only when names came in without ids; both sides are
				// trimmed, so " A " matches "A".
				if (mSelectDatasList != null && mSelectDatasList.size() > 0
						&& (selectedIds == null || selectedIds.size() == 0)) {
					selectedIds = new ArrayList<>();
					for (int i = 0; i < industries.size(); i++) {
						for (int j = 0; j < mSelectDatasList.size(); j++) {
							if (industries.get(i).name.trim().equals(mSelectDatasList.get(j).trim())) {
								// Runs only when no ids were passed in. Every name match adds
								// its id.
								selectedIds.add(""+industries.get(i).id);
							}
						}
					}
				}
				adapter.addDatas(industries);
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		showLoadingAlertView();
		new TranslatorModelImpl().getTranslatorIndustryList(new OnLoadDataLister() {

			@Override
			public void onLoadSuccess(final Object data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingAlertView();
						TranslatorIndustryList tempSkills = (TranslatorIndustryList) data;
						if (tempSkills != null && tempSkills.list != null && tempSkills.list.size() > 0) {
							try{
								// industries is set before caching, so taps work even if an insert
								// throws part way; the adapter is filled either way.
								industries = tempSkills.list;
								for(int i = 0 ; i < tempSkills.list.size(); i++){
									GreenDaoUtils.insertIndustry(tempSkills.list.get(i));
								}
							}catch(Exception e){
								e.printStackTrace();
							}

							// Same name-to-id rebuild as for the local store, run against the
							// fresh list.
							if (mSelectDatasList != null && mSelectDatasList.size() > 0
									&& (selectedIds == null || selectedIds.size() == 0)) {
								selectedIds = new ArrayList<>();
								for (int i = 0; i < tempSkills.list.size(); i++) {
									for (int j = 0; j < mSelectDatasList.size(); j++) {
										if (tempSkills.list.get(i).name.trim().equals(mSelectDatasList.get(j).trim())) {
											selectedIds.add(""+tempSkills.list.get(i).id);
										}
									}
								}
							}
							adapter.addDatas(tempSkills.list);
						}									
					}
				});				
			}

			@Override
			public void onLoadFailed(final String string) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the list stays empty and taps are ignored, since industries
						// is still empty or null.
						dismissLoadingAlertView();
						DeviceUtils.showShortToast(SelectDatasActivityNew.this, string);
					}
				});				
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Closes a loading view that may still be showing if the screen is left during the network
		// load.
		dismissLoadingAlertView();
	}


}
