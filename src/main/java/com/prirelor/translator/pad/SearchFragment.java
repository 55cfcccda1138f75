/*
 * Shows a filterable list of language names and reports the picked one to a listener as a 1-based
 * position in the full list, together with the resultCode given to newInstance. Names come from
 * the local database when it has any, otherwise from the server, which also fills the database,
 * and from a built-in list if that request fails. dismissEarnDialog must run before loadLanguages,
 * since it creates languageNames and the adapter and reads the stored languages. The filtered flag
 * and filteredNames decide whether a tapped row is looked up in the filtered list or the full
 * list.
 */
package com.prirelor.translator.pad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.SearchAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LanguageUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.LanguageBeanList;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search)
public class SearchFragment extends BaseFragment {
    @ViewInject(R.id.lv_search)
    private ListView resultListView;
    @ViewInject(R.id.tv_search_address)
    private EditText searchEditText;
    @ViewInject(R.id.iv_search_address_delete)
    private ImageView deleteIcon;
    /**
     * Full names in load order. The position sent back is an index into this list plus one.
     */
    private List<String> languageNames;
    private List<LanguageBean> languages;
    private PadBackStackUtil.OnClickEditInfoInterface onClickEditListener;
    /**
     * Hits for the current query, replaced by a new list on each text change.
     */
    private List<String> filteredNames = new ArrayList<>();
    /**
     * Set once the filtered rows are shown. While it is set, click handling reads positions from
     * filteredNames.
     */
    private boolean filtered = false;
    /**
     * Stays -1 when no argument was given. It is echoed back unchanged in the result Intent.
     */
    private int resultCode = -1;


    public void setOnClickEditListener(PadBackStackUtil.OnClickEditInfoInterface listener) {
        this.onClickEditListener = listener;
    }

    public static SearchFragment newInstance(int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dismissEarnDialog();
        // This order matters: loadLanguages fills the languageNames list and the adapter that
        // dismissEarnDialog creates.
        loadLanguages();
    }

    private void dismissEarnDialog() {
        languageNames = new ArrayList<>();
        adapter = new SearchAdapter(getActivity());
        resultListView.setAdapter(adapter);

        deleteIcon.setVisibility(View.GONE);
        if (getArguments() != null) {
            resultCode = getArguments().getInt("resultCode", -1);
        }

        try {
            // An exception leaves languages null, which sends loadLanguages to the server.
            languages = GreenDaoUtils.selectAllLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The match is a case-insensitive substring test that skips duplicate names, so
                // "eng" matches "English". An empty box hides the delete icon and restores the
                // full list.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = s.toString();
                        // filteredNames is replaced at once, but filtered changes only after the
                        // 300 ms delay, so a tap in that window reads the new list under the old
                        // flag.
                        filteredNames = new ArrayList<>();
                        if (StringUtils.isEmpty(text)) {
                            deleteIcon.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    adapter.resetDatas();
                                    adapter.addDatas(languageNames);
                                    filtered = false;
                                }
                            }, 300);
                        } else {
                            deleteIcon.setVisibility(View.VISIBLE);
                            // If no names are loaded yet, a non-empty query leaves the shown rows
                            // unchanged.
                            if (languageNames != null && languageNames.size() > 0) {
                                for (int i = 0; i < languageNames.size(); i++) {
                                    String name = languageNames.get(i);
                                    if (name.toLowerCase().contains(text.toLowerCase())) {
                                        if (filteredNames != null) {
                                            if (filteredNames.size() > 0) {
                                                if (!filteredNames.contains(name)) {
                                                    filteredNames.add(name);
                                                }
                                            } else {
                                                filteredNames.add(name);
                                            }
                                        }
                                    }
                                }
                                // The adapter is refilled 300 ms after the text change, with the
                                // hits collected above.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        adapter.resetDatas();
                                        adapter.addDatas(filteredNames);
                                        filtered = true;
                                    }
                                }, 300);
                            }
                        }
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Turns a tapped row into a 1-based index in the full list, puts that name into the box,
        // sends the Intent and leaves the screen.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("searchactivity-----listview---position: " + position);
                String selectedValue;
                int selectedPosition;
                if (filtered && filteredNames != null && filteredNames.size() > 0) {
                    // Positions at or past the last index are clamped to it. With 3 hits, position
                    // 2 or 5 both pick the third hit.
                    if (position >= filteredNames.size() - 1) {
                        selectedPosition = filteredNames.size() - 1;
                    } else {
                        selectedPosition = position;
                    }
                    selectedValue = filteredNames.get(selectedPosition);
                    // map the filtered entry back to its position in the full list
                    for (int i = 0; i < languageNames.size(); i++) {
                        String name = languageNames.get(i);
                        if (name.equals(selectedValue)) {
                            // Example: with the full list Arabic, English, French and the query
                            // "en", the hits are English and French. Tapping row 0 finds English
                            // at index 1 and sends 2. If a name appears twice, the first match
                            // wins.
                            selectedPosition = i + 1;
                            break;
                        }
                    }

                } else {
                    if (position >= languageNames.size() - 1) {
                        selectedPosition = languageNames.size() - 1;
                    } else {
                        selectedPosition = position;
                    }
                    selectedValue = languageNames.get(selectedPosition);
                    // the caller counts its list header, as with the filtered position above
                    selectedPosition = selectedPosition + 1;
                }
                searchEditText.setText(selectedValue);
                Intent intent = new Intent();
                intent.putExtra("position", selectedPosition);
                intent.putExtra("resultCode", resultCode);
                // The listener must have been set through setOnClickEditListener before any row is
                // tapped.
                onClickEditListener.onClickItemListener(intent);
                // isCustomer picks the back helper, matching the choice made by the header back
                // button.
                if (isCustomer) {
                    PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SEARCH);
                } else {
                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SEARCH);
                }
            }
        });
    }

    @Event(R.id.btn_header_bar_back)
    private void onClickCancelListener(View v) {
        if (isCustomer) {
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SEARCH);
        } else {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SEARCH);
        }
    }

    @Event(R.id.iv_search_address_delete)
    private void onClickDeleteListener(View v) {
        searchEditText.setText("");
    }

    /**
     * Fills languageNames from the database copy when there is one. Otherwise it asks the server,
     * and falls back to the built-in list if that fails.
     */
    private void loadLanguages() {
        if (languages != null && languages.size() > 0) {
            // Each branch dismisses the loading view before it fills the adapter.
            dismisAlertLoadingView();
            for (int i = 0; i < languages.size(); i++) {
                languageNames.add(languages.get(i).name);
            }
            adapter.addDatas(languageNames);
        } else {
            AppModelImpl appModel = new AppModelImpl();
            appModel.getAllLanguage(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            LanguageBeanList bean = (LanguageBeanList) result;
                            if (bean != null) {
                                List<LanguageBean> list = bean.list;
                                if (list != null && list.size() > 0) {
                                    languages = list;
                                    for (int i = 0; i < list.size(); i++) {
                                        languageNames.add(list.get(i).name);
                                        try {
                                            // Languages are inserted one by one. A failed insert
                                            // is only printed, and the remaining rows still load.
                                            GreenDaoUtils.insertAllLanguages(list.get(i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    adapter.addDatas(languageNames);
                                    // The full list is shown, so clicks map positions directly
                                    // onto languageNames.
                                    filtered = false;
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // The fallback swaps in a new list from LanguageUtils, while languages
                            // stays unset.
                            languageNames = LanguageUtils.getAllLanguages();
                            adapter.addDatas(languageNames);
                        }
                    });
                }
            });
        }
    }
}
