package com.prirelor.translator.activity.booksession;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.SearchAddressAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.CityLocationBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySugListResBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Address picker (phone; the pad shows pad.SearchAddressFragment). An empty box shows stored
 * history and typed text shows remote suggestions. The chosen address goes back as the result
 * Intent holding "address".
 */
@ContentView(R.layout.activity_search_address)
public class SearchAddressActivity extends BaseActivity {
    @ViewInject(R.id.et_search_address)
    private EditText searchEditText;
    @ViewInject(R.id.lv_search_address)
    private ListView resultListView;
    @ViewInject(R.id.iv_search_address_delete)
    private ImageView deleteIcon;
    @ViewInject(R.id.ly_search_address)
    private LinearLayout loadingLayout;
    @ViewInject(R.id.rl_search_addr_history_title)
    private RelativeLayout historyTitleLayout;


    private String lastContent="";
    public static final String LAST_CONTENT = "last_content";
    public static final String TYPE_ADDRESS = "address";
    private List<CityStateCountrySuggestBean> addressList;
    private SearchAddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to "", which sends dismissEarnDialog down the history branch.
        lastContent = getIntent().getStringExtra(LAST_CONTENT);
        if (lastContent == null) {
            lastContent = "";
        }
        // This must run after injection, because it touches every bound view.
        dismissEarnDialog();

    }


    private CityStateCountrySuggestBean selectedAddress;
    /**
     * Sets the initial list state and wires the listeners. The text watcher is added only at the
     * end, so the setText of lastContent below does not trigger a suggestion search.
     */
    private void dismissEarnDialog() {
        addressList = new ArrayList<>();
        loadingLayout.setVisibility(View.GONE);
        historyTitleLayout.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
        addressAdapter = new SearchAddressAdapter(this);
        resultListView.setAdapter(addressAdapter);
        if (!StringUtils.isEmpty(lastContent)) {
            deleteIcon.setVisibility(View.VISIBLE);
            searchEditText.setText(lastContent);
            searchEditText.setSelection(searchEditText.getText().toString().length());
        } else {
            deleteIcon.setVisibility(View.GONE);
            List<CityStateCountrySuggestBean> historyAddressList = GreenDaoUtils.selectLocationAddr();
            if (historyAddressList != null && historyAddressList.size() > 0) {
                // stored history is reversed so the newest entry comes first
                for (int i = 0; i < historyAddressList.size(); i++) {
                    // Each entry after the first is inserted at index 0. History [A, B, C] becomes
                    // [C, B, A].
                    if (addressList.size() <= 0) {
                        addressList.add(historyAddressList.get(i));
                    } else {
                        addressList.add(0, historyAddressList.get(i));
                    }
                }
                // The adapter rows are reset and the history flag is set before the rows are
                // added.
                addressAdapter.resetDatas();
                if (addressAdapter instanceof SearchAddressAdapter) {
                    ((SearchAddressAdapter) addressAdapter).showHistory(true);
                }
                addressAdapter.addDatas(addressList);
            }
        }
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("searchaddress-----position: " + position);
                DeviceUtils.hideSoftMethod(SearchAddressActivity.this);
                // The position indexes the adapter's dataList, which holds either history rows or
                // suggestion rows, depending on the last update.
                if (addressAdapter != null && addressAdapter.dataList != null && addressAdapter.dataList.size() > 0) {
                    CityStateCountrySuggestBean mSelectedAddress = (CityStateCountrySuggestBean) addressAdapter.dataList.get(position);
                    if (mSelectedAddress != null) {
                        // The selection is kept in a field because the place lookup finishes
                        // asynchronously. A later tap replaces it before the callback reads it.
                        selectedAddress = mSelectedAddress;
                        fetchLocationByPlaceId(mSelectedAddress.place_id);
                    }
                }

            }
        });
        resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes long presses, so they never also fire the item click.
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String text = s.toString();
                // Clearing the box brings the history back. If no history is stored, the last
                // suggestion rows stay on screen.
                if (StringUtils.isEmpty(text)) {
                    deleteIcon.setVisibility(View.GONE);
                    List<CityStateCountrySuggestBean> historyAddressList = GreenDaoUtils.selectLocationAddr();
                    if (historyAddressList != null && historyAddressList.size() > 0) {
                        addressList.clear();
                        for (int i = 0; i < historyAddressList.size(); i++) {
                            if (addressList.size() <= 0) {
                                addressList.add(historyAddressList.get(i));
                            } else {
                                addressList.add(0, historyAddressList.get(i));
                            }
                        }
                        resultListView.setVisibility(View.VISIBLE);
                        addressAdapter.resetDatas();
                        if (addressAdapter instanceof SearchAddressAdapter) {
                            ((SearchAddressAdapter) addressAdapter).showHistory(true);
                        }
                        historyTitleLayout.setVisibility(View.VISIBLE);
                        addressAdapter.addDatas(addressList);
                    }
                } else {
                    historyTitleLayout.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    // Every keystroke schedules its own search 500 ms later with the text captured
                    // at that moment. searchAddress drops any search whose text no longer matches
                    // the box.
                    mHandler.postDelayed((new Runnable() {
                        @Override
                        public void run() {
                            searchAddress(text);
                        }
                    }), 500);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Extra under which the chosen address is returned.
     */
    protected String getResultKey() {
        return TYPE_ADDRESS;
    }

    @Event(R.id.iv_search_address_delete)
    private void onClickDeleteListener(View v) {
        searchEditText.setText("");
    }

    @Event(R.id.btn_header_bar_back)
    private void onClickBackListener(View v){
        finish();
    }

    @Event(R.id.tv_search_address_use)
    private void onClickSaveListener(View v){
        // "Use" returns the typed text as desc, with empty address fields and 0/0 coordinates.
        // Nothing is written to history on this path.
        DeviceUtils.hideSoftMethod(SearchAddressActivity.this);
        CityStateCountrySuggestBean address = new CityStateCountrySuggestBean();
        address.desc = searchEditText.getText().toString();
        address.address = "";
        address.city = "";
        address.country = "";
        address.district = "";
        address.lat = 0;
        address.lng = 0;
        Intent intent = new Intent();
        intent.putExtra(getResultKey(),address);
        setResult(RESULT_OK, intent);
        finish();
    }



    private void searchAddress(final String context) {
        // skip the request if the text changed during the delay
        if (!context.equals(searchEditText.getText().toString())) {
            Logger.e("not same return key=" + context + "--- text=" + searchEditText.getText().toString());
            return;
        }
        // The loading row stays visible until one of the callbacks below hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        AppModelImpl appModel = new AppModelImpl();
        // The type is "0" when Google Play Services is available and "1" otherwise. It is passed
        // through as the suggestion source type.
        String type = DeviceUtils.checkGooglePlayServicesAvailable(this) ? "0":"1";
        appModel.cityCountrySuggest(false, context,type, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result only hides the loading row. An empty list keeps the
                        // previous rows.
                        if (result != null) {
                            loadingLayout.setVisibility(View.GONE);
                            CityStateCountrySugListResBean addressRes = (CityStateCountrySugListResBean) result;
                            if (addressRes.list != null && addressRes.list.size() > 0) {
                                addressAdapter.resetDatas();
                                if (addressAdapter instanceof SearchAddressAdapter) {
                                    ((SearchAddressAdapter) addressAdapter).showHistory(false);
                                }
                                addressAdapter.addDatas(addressRes.list);
                            }
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Event(R.id.btn_suggest_clear)
    private void onClickClearHistoryListener(View v) {
        DeviceUtils.hideSoftMethod(SearchAddressActivity.this);
        // The dialog is not cancelable, so the user has to pick Cancel or OK.
        PrirelorAlertViewNew.Builder builder = new PrirelorAlertViewNew.Builder(this);
        builder.setMessage2(getString(R.string.str_clear_history_msg))
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Storage, the local list and the adapter are all emptied, so the
                                // history view stays consistent with the database.
                                historyTitleLayout.setVisibility(View.GONE);
                                boolean isSuccess = GreenDaoUtils.deleteAllLocationAddr();
                                Logger.e("------isSuccess: " + isSuccess);
                                addressList.clear();
                                addressAdapter.dataList.clear();
                                addressAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }).create().show();
    }

    private void fetchLocationByPlaceId(String placeId) {

        // An empty placeId does nothing. The screen stays open and no toast is shown.
        if (!StringUtils.isEmpty(placeId)) {
            AppModelImpl appModel = new AppModelImpl();
            appModel.getLocationByPlaceId(placeId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    final Object mResult = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mResult != null) {
                                        CityLocationBean cityLocation = (CityLocationBean) mResult;
                                        if (cityLocation != null) {
                                            // Coordinates are written into the selected bean
                                            // itself, so the returned "address" carries the
                                            // looked-up lat/lng.
                                            if (selectedAddress != null) {
                                                selectedAddress.lat = cityLocation.lat;
                                                selectedAddress.lng = cityLocation.lng;
                                                // The history row holds only title, desc,
                                                // coordinates and place_id.
                                                CityStateCountrySuggestBean history = new CityStateCountrySuggestBean();
                                                history.title = selectedAddress.title;
                                                history.desc = selectedAddress.desc;
                                                history.lat = selectedAddress.lat;
                                                history.lng = selectedAddress.lng;
                                                history.place_id = selectedAddress.place_id;
                                                GreenDaoUtils.insertLocationAddr(history);
                                                Intent intent = new Intent();
                                                intent.putExtra(getResultKey(),selectedAddress);
                                                // Going back happens only after a successful
                                                // lookup. A failed lookup keeps the user on this
                                                // screen, showing the error toast.
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    }
                                }
                            });

                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error text from the model is shown as is.
                            DeviceUtils.showShortToast(SearchAddressActivity.this,errorMsg);
                        }
                    });
                }
            });
        }
    }
}
