/*
 * Shows a single-choice list of countries or states and returns the tapped entry to the caller
 * through setResult. onCreate wires the views and reads the intent extras in dismissEarnView, then
 * hideKeyboard fills the adapter from the first source that is present: a country list passed in,
 * a state list passed in, or, when neither is present and the type is not state, country codes
 * fetched by SMSCodeModelImpl. The item click handler checks those same three sources in the same
 * order, so the result key (new_country, new_state or country) matches the list that was shown.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.SelectCountryAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CountryCodeBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.mvp.bean.StateBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.SMSCodeModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

public class SelectCountryActivity extends BaseActivity{
	public static final String TYPE= "type";
	public static final String TYPE_HIDE_CODE= "hide_code";
	public static final String TYPE_STATE= "state";
	public static final String TYPE_COUNTRY= "country";
	
	/**
	 * Stays null unless the network fetch in hideKeyboard succeeds; the click handler reaches it
	 * only after both passed-in lists turn out empty.
	 */
	private List<CountryCodeBean> countryCodes = null;
	private List<ReasonExtraBean> countryList;
	private StateBean stateBean;
	/**
	 * Read from the hide_code extra and false when the extra is absent; it is public so code
	 * holding this activity can read it.
	 */
	public boolean mIsHideCode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country);
		
		// dismissEarnView must run first: it creates listView and adapter and reads countryList
		// and stateBean, and hideKeyboard relies on all of them.
		dismissEarnView();
		hideKeyboard();
	}
	
	private void hideKeyboard(){
		// The loading view is shown up front and every branch below dismisses it, either at once
		// or in the fetch callbacks.
		showLoadingAlertView();
		if(countryList != null && countryList.size() > 0){
			dismissLoadingAlertView();
			listView.onRefreshComplete();
			adapter.addDatas(countryList); 			
		}else if(stateBean != null && stateBean.list != null && stateBean.list.size() > 0){
			dismissLoadingAlertView();
			listView.onRefreshComplete();
			adapter.addDatas(stateBean.list); 			
		}else if(TYPE_STATE.equals(getIntent().getStringExtra(TYPE))){
			dismissLoadingAlertView();
		}else{
			new SMSCodeModelImpl().getCountryCode(new OnLoadDataLister(){
			
				@Override
				public void onLoadSuccess(final Object data) {
					// The result is posted to the UI thread because it touches views and the
					// adapter.
					runOnUiThread(new Runnable(){
	
						@Override
						public void run() {
							dismissLoadingAlertView();
							countryCodes = (List<CountryCodeBean>)data;
							// A null result leaves the list empty; only the loading view is
							// cleared.
							if(countryCodes != null){
								listView.onRefreshComplete();
								adapter.addDatas(countryCodes); 
							}
						}
					
					});					
				}
	
				@Override
				public void onLoadFailed(final String string) {
					runOnUiThread(new Runnable(){
	
						@Override
						public void run() {
							dismissLoadingAlertView();
							listView.onRefreshComplete();
							DeviceUtils.showShortToast(SelectCountryActivity.this, string);
						}				
					});					
				}			
			});
		}
	}
	
	private void dismissEarnView() {
		findViewById(R.id.btn_done).setVisibility(View.GONE);
		findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(View arg0) {
				SelectCountryActivity.this.finish();				
			}			
		});
		
		if(TYPE_STATE.equals(getIntent().getStringExtra(TYPE))){
			((SFUITextView)findViewById(R.id.tv_title)).setText(getString(R.string.str_my_state));
		}else{
			((SFUITextView)findViewById(R.id.tv_title)).setText(getString(R.string.str_select_country_title));
		}
		
		listView = (PullToRefreshListView)findViewById(R.id.lv_select_country);
		adapter = new SelectCountryAdapter(this);
		listView.setAdapter(adapter);
		
		countryList = (List<ReasonExtraBean>)getIntent().getSerializableExtra(TYPE_COUNTRY);
		stateBean = (StateBean)getIntent().getSerializableExtra(TYPE_STATE);
		mIsHideCode = getIntent().getBooleanExtra(TYPE_HIDE_CODE, false);
		// Pull-to-refresh is turned off, so the list is filled only by hideKeyboard.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
				// Positions above zero are moved down by one before indexing the data list; for
				// example, a tap at position 3 reads element 2, while position 0 reads element 0.
				if(index > 0){
					index = index - 1;
				}
				// Sources are checked in the same order as in hideKeyboard, so the list indexed is
				// the one shown; each branch returns its bean under its own key and closes the
				// screen.
				if(countryList != null && countryList.size() > 0){
					ReasonExtraBean bean = countryList.get(index);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
		            bundle.putSerializable("new_country", bean);
		            intent.putExtras(bundle);
		            setResult(RESULT_OK, intent);
		            finish();
				}else if(stateBean != null && stateBean.list != null && stateBean.list.size() > 0){
					ReasonExtraBean bean = stateBean.list.get(index);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
		            bundle.putSerializable("new_state", bean);
		            intent.putExtras(bundle);
		            setResult(RESULT_OK, intent);
		            finish();
				}else if(countryCodes != null){
					CountryCodeBean countryCodeBean = countryCodes.get(index);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
		            bundle.putSerializable("country", countryCodeBean);
		            intent.putExtras(bundle);
		            setResult(RESULT_OK, intent);
		            finish();
				}
			}
			
		});
	}	
}
