/*
 * Lets the user pick a language from a searchable list and returns the choice as a 1-based row
 * index in the "position" extra with RESULT_OK. Names come from the local GreenDao store, or else
 * from the server, caching each language locally. If the server call fails, LanguageUtils'
 * built-in list is used. Each text change filters the names case-insensitively and applies the
 * result to the adapter 300 ms later. filterActive tells the click handler whether list positions
 * refer to the filtered or the full list.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.SearchAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LanguageUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.LanguageBeanList;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

	@ViewInject(R.id.lv_search)
	private ListView resultListView;
	@ViewInject(R.id.tv_search_address)
	private EditText searchEdit;
	@ViewInject(R.id.iv_search_address_delete)
	private ImageView clearButton;

	/**
	 * The full name list in display order. Returned positions are indexes into this list plus one.
	 */
	private List<String> allNames;
	/**
	 * Read from the database in initViews. When it is empty or null, loadLanguages falls back to
	 * the server.
	 */
	private List<LanguageBean> languages;
	/**
	 * Replaced with a new list on every keystroke. The delayed runnables read this field when they
	 * run, not when they are posted.
	 */
	private List<String> matchedNames = new ArrayList<String>();

	/**
	 * True only while the adapter shows the filtered matches rather than allNames.
	 */
	private boolean filterActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run first, because it creates allNames and the adapter and reads
		// languages that loadLanguages depends on.
		initViews();
		loadLanguages();

	}

	private void initViews() {

		allNames = new ArrayList<String>();
		adapter = new SearchAdapter(this);
		resultListView.setAdapter(adapter);

		clearButton.setVisibility(View.GONE);

		try {
			languages = GreenDaoUtils.selectAllLanguages();
		} catch (Exception e) {
			e.printStackTrace();
		}

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence text, int i,
										  int i1, int i2) {
			}

			@Override
			public void onTextChanged(final CharSequence text, int i, int i1,
									  int i2) {

				// The work runs at once when already on the UI thread; the delay comes only from
				// the Handler posts inside.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String input = text.toString();
						matchedNames = new ArrayList<String>();
						// Emptied input hides the clear button and, after 300 ms, puts the full
						// list back and turns filtering off.
						if (StringUtils.isEmpty(input)) {
							clearButton.setVisibility(View.GONE);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									adapter.resetDatas();
									adapter.addDatas(allNames);
									filterActive = false;
								}
							}, 300);
						} else {
							clearButton.setVisibility(View.VISIBLE);
							// With no names loaded yet, the adapter is left as it is and
							// filterActive does not change.
							if (allNames != null && allNames.size() > 0) {

								// Substring match ignoring case, keeping allNames order and adding
								// each name once. For example, input "an" matches both "German"
								// and "Spanish".
								for (int i = 0; i < allNames.size(); i++) {

									String myName = allNames.get(i);
									if (myName.toLowerCase().contains(
											input.toLowerCase())
											&& null != matchedNames) {

										if (matchedNames.size() > 0) {
											if (!matchedNames.contains(myName)) {
												matchedNames.add(myName);
											}
										} else {
											matchedNames.add(myName);
										}
									}
								}

								// Results are applied 300 ms later, and filterActive turns on only
								// then. Clearing the text restores the full list and the filter,
								// also 300 ms later, so a pending update can't overwrite it.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										adapter.resetDatas();
										adapter.addDatas(matchedNames);
										filterActive = true;
									}
								}, 300);

							}
						}
					}
				});
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						//应该需要找到这个语言在列表中的位置
						Logger.e("searchactivity-----listview---position: "
								+ position);
						String name;
						if (filterActive && matchedNames != null
								&& matchedNames.size() > 0) {
							// Positions past the end are clamped to the last match. The returned
							// value is the name's index in allNames plus one, because the caller's
							// list has a header row: a match at allNames index 4 returns 5.
							if (position >= (matchedNames.size() - 1)) {
								position = matchedNames.size() - 1;
							}
							name = matchedNames.get(position);
							for (int i = 0; i < allNames.size(); i++) {
								if (allNames.get(i).equals(name)) {
									position = i + 1;
									break;
								}
							}
						} else {
							// In the unfiltered list, anything from size-1 onward is clamped to
							// size-1, and the row's index plus one is returned, as above.
							if (position >= (allNames.size() - 1)) {
								position = allNames.size() - 1;
							}
							name = allNames.get(position);
							position++;
						}

						searchEdit.setText(name);

						Intent intent = new Intent();
						// The extra is the 1-based index into the full list, whichever list was on
						// screen.
						intent.putExtra("position", position);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	@Event(R.id.tv_mytask_jumpto_earn)
	private void onClickCancelListener(View view) {
		// Closes without setting a result.
		finish();
	}

	@Event(R.id.iv_search_address_delete)
	private void onClickDeleteListener(View view) {
		// Clearing the box fires the text watcher, which restores the full list 300 ms later.
		searchEdit.setText("");
	}

	private void loadLanguages() {

		    // With cached languages the names are taken from them in stored order, with no server
		    // call.
		    if(languages != null && languages.size() > 0){
                dismissLoadingAlertView();
                for(int i=0;i<languages.size();i++){
                    allNames.add(languages.get(i).name);
                }
                adapter.addDatas(allNames);

			}else{
                // The server path runs only when the database gave nothing. On success it adds the
                // names and stores each language locally.
                new AppModelImpl().getAllLanguage(new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                LanguageBeanList languageList = (LanguageBeanList) data;
                                if(languageList != null){
                                    List<LanguageBean> languages = languageList.list;
                                    if(null != languages && languages.size() > 0){
                                        SearchActivity.this.languages = languages;
                                        for(int i=0;i<languages.size();i++){
                                            allNames.add(languages.get(i).name);
                                            // Each language is inserted on its own, so one failed
                                            // insert is logged and the rest still get stored.
                                            try {
                                                GreenDaoUtils.insertAllLanguages(languages.get(i));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        adapter.addDatas(allNames);
                                        filterActive = false;

                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                // The fallback replaces allNames with LanguageUtils' list while
                                // languages stays null, so the next launch tries the server again.
                                allNames = LanguageUtils.getAllLanguages();
                                adapter.addDatas(allNames);
                            }
                        });
                    }
                });
			}
	}

}
