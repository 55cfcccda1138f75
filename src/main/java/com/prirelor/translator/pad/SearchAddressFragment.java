/*
 * Lets the user pick an address by typing: keystrokes become delayed suggestion requests, and a
 * tapped suggestion is resolved to coordinates by its place id. The result is saved to local
 * history and handed to the listener in an Intent, and then the pad back stack is popped. With an
 * empty box the list shows stored history, newest first, which can be cleared after a confirmation
 * dialog. addressList and addressAdapter are shared by the history, search and delete paths, and
 * selectedAddress links a tap to the later coordinate reply. Views exist only after the injection
 * in onCreateView, so the list setup runs from onActivityCreated.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.adapter.SearchAddressAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CityLocationBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySugListResBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_address)
public class SearchAddressFragment extends BaseFragment {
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


    /**
     * Text to restore into the box. When it is empty the fragment opens on history instead. It is
     * filled from the arguments in onActivityCreated.
     */
    private String lastContent="";
    /**
     * Argument key. newInstance writes it only for non-blank text, so readers must supply a
     * default.
     */
    public static final String LAST_CONTENT = "last_content";
    public static final String TYPE_ADDRESS = "address";
    /**
     * History rows in display order. The delete paths remove entries from this list as well as
     * from the adapter's dataList.
     */
    private List<CityStateCountrySuggestBean> addressList;
    private SearchAddressAdapter addressAdapter;
    /**
     * Receives the result Intent, carrying the extras address and resultCode 1. It may be null, in
     * which case a pick only pops the back stack.
     */
    private PadBackStackUtil.OnClickEditInfoInterface onClickEditInfoListener;


    public void setOnClickBackListener(PadBackStackUtil.OnClickEditInfoInterface listener) {
        this.onClickEditInfoListener = listener;
    }


    /**
     * Blank text is left out of the bundle, so the fragment then opens on stored history rather
     * than a prefilled box.
     */
    public static SearchAddressFragment newInstance(String lastContent) {
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(lastContent)) {
            bundle.putString(LAST_CONTENT, lastContent);
        }
        SearchAddressFragment searchAddressFragment = new SearchAddressFragment();
        searchAddressFragment.setArguments(bundle);
        return searchAddressFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the @ContentView layout here and binds the @ViewInject fields and @Event
        // methods, so none of the view fields can be used before this returns.
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments()!=null){
            // The default keeps lastContent non-null when the key was never stored.
            lastContent = getArguments().getString(LAST_CONTENT, "");
        }
        // Must follow onCreateView, because the setup touches the injected views.
        dismissEarnDialog();

    }


    /**
     * The last tapped row. fetchLocationByPlaceId fills in its lat/lng, and compares its place_id
     * so that a reply for an earlier tap is dropped.
     */
    private CityStateCountrySuggestBean selectedAddress;
    /**
     * Resets the list and adapter, then either restores lastContent into the box or lists the
     * stored history, and only then attaches the click and text listeners.
     */
    private void dismissEarnDialog() {
        addressList = new ArrayList<>();
        loadingLayout.setVisibility(View.GONE);
        historyTitleLayout.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
        addressAdapter = new SearchAddressAdapter(getActivity());
        resultListView.setAdapter(addressAdapter);
        if (!StringUtils.isEmpty(lastContent)) {
            deleteIcon.setVisibility(View.VISIBLE);
            // The text watcher is attached further down, so this prefill starts no search. The
            // list stays empty until the user edits the text.
            searchEditText.setText(lastContent);
            // Puts the caret after the restored text.
            searchEditText.setSelection(searchEditText.getText().toString().length());
        } else {
            deleteIcon.setVisibility(View.GONE);
            // History is listed only when there is no prefill. The history title stays hidden on
            // this first pass and is shown only by the watcher's empty-text path.
            List<CityStateCountrySuggestBean> historyAddressList = GreenDaoUtils.selectLocationAddr();
            if (historyAddressList != null && historyAddressList.size() > 0) {
                // stored history is reversed so the newest entry comes first
                for (int i = 0; i < historyAddressList.size(); i++) {
                    if (addressList.size() <= 0) {
                        addressList.add(historyAddressList.get(i));
                    } else {
                        addressList.add(0, historyAddressList.get(i));
                    }
                }
                // Clearing first keeps rows from piling onto earlier ones. showHistory(true) flags
                // the rows as history for the adapter.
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
                // The keyboard is hidden before the coordinate lookup starts.
                DeviceUtils.hideSoftMethod(getActivity());
                if (addressAdapter != null && addressAdapter.dataList != null && addressAdapter.dataList.size() > 0) {
                    // position indexes the adapter's dataList, which holds either history rows or
                    // suggestions, whichever were added last.
                    CityStateCountrySuggestBean mSelectedAddress = (CityStateCountrySuggestBean) addressAdapter.dataList.get(position);
                    if (mSelectedAddress != null) {
                        selectedAddress = mSelectedAddress;
                        // Nothing is returned yet. The row is only remembered here, and the result
                        // is sent once the lookup answers.
                        fetchLocationByPlaceId(mSelectedAddress.place_id);
                    }
                }

            }
        });
        resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it does not also fire the item click.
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
                // If the stored history is empty, this path leaves the list as it was, so old
                // suggestions stay visible after the box is cleared.
                if (StringUtils.isEmpty(text)) {
                    deleteIcon.setVisibility(View.GONE);
                    List<CityStateCountrySuggestBean> historyAddressList = GreenDaoUtils.selectLocationAddr();
                    if (historyAddressList != null && historyAddressList.size() > 0) {
                        addressList.clear();
                        // Each later row is inserted at the front. For example, stored A, B, C
                        // becomes C, B, A.
                        for (int i = 0; i < historyAddressList.size(); i++) {
                            if (addressList.size() <= 0) {
                                addressList.add(historyAddressList.get(i));
                            } else {
                                addressList.add(0, historyAddressList.get(i));
                            }
                        }
                        // The list is made visible again before the history rows are added back.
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
                    // Each keystroke posts its own 500 ms task. Typing "Par" and then "Pari"
                    // within that time posts two tasks: the first finds that the box no longer
                    // equals "Par" and returns, so only "Pari" is sent.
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

    @Event(R.id.iv_search_address_delete)
    private void onClickDeleteListener(View v) {
        // Clearing the text runs the watcher's empty path, which hides this icon and lists the
        // history.
        searchEditText.setText("");
    }

    @Event(R.id.btn_header_bar_back)
    private void onClickBackListener(View v){
        // Back pops the pad stack only inside CustomerMenuActivity. In any other host activity the
        // tap does nothing.
        if (getActivity() instanceof CustomerMenuActivity){
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SEARCH_ADDRESS);
        }
    }

    @Event(R.id.tv_search_address_use)
    private void onClickSaveListener(View v){
        DeviceUtils.hideSoftMethod(getActivity());
        CityStateCountrySuggestBean address = new CityStateCountrySuggestBean();
        address.desc = searchEditText.getText().toString();
        address.address = "";
        address.city = "";
        address.country = "";
        address.district = "";
        address.lat = 0;
        address.lng = 0;
        Intent intent = new Intent();
        intent.putExtra("address",address);
        // resultCode 1 is the same value sent after a tapped suggestion, so the receiver handles
        // both alike.
        intent.putExtra("resultCode",1);
        if (onClickEditInfoListener !=null){
            onClickEditInfoListener.onClickItemListener(intent);
        }
        // The stack is popped even when no listener is set.
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SEARCH_ADDRESS);
    }



    /**
     * Shows the loading row and requests suggestions. Results replace the list only when they are
     * non-empty, so an empty reply keeps the previous rows on screen.
     */
    private void searchAddress(final String context) {
        // skip the request if the text changed during the delay
        if (!context.equals(searchEditText.getText().toString())) {
            Logger.e("not same return key=" + context + "--- text=" + searchEditText.getText().toString());
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppModelImpl appModel = new AppModelImpl();
        // The type argument is 0 when Google Play services are available and 1 otherwise.
        String type = DeviceUtils.checkGooglePlayServicesAvailable(getActivity()) ? "0":"1";
        appModel.cityCountrySuggest(false, context,type, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every branch hides the loading row, whether the reply is a success, a
                        // null result or a failure.
                        if (result != null) {
                            loadingLayout.setVisibility(View.GONE);
                            CityStateCountrySugListResBean addressRes = (CityStateCountrySugListResBean) result;
                            if (addressRes.list != null && addressRes.list.size() > 0) {
                                addressAdapter.resetDatas();
                                // showHistory(false) marks the rows as suggestions rather than
                                // history.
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
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation, then deletes one history row from the database, from addressList and
     * from the adapter's dataList. An item that is null or has an empty title gets no dialog at
     * all.
     */
    private void deleteHistoryItem(final CityStateCountrySuggestBean itemAddress) {
        if (itemAddress != null && !StringUtils.isEmpty(itemAddress.title)) {
            PrirelorAlertViewNew.Builder builder = new PrirelorAlertViewNew.Builder(getActivity());
            builder.setMessage2(getString(R.string.str_delete_history))
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(final PrirelorAlertViewNew savn) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    savn.dismiss();
                                    // The title is checked again inside the confirm path before
                                    // the database delete.
                                    if (!StringUtils.isEmpty(itemAddress.title)) {
                                        boolean isSuccess = GreenDaoUtils.deleteLocationAddr(itemAddress);
                                        Logger.e("-------isSuccess: " + isSuccess);
                                        if (addressList != null && addressList.size() > 0) {
                                            // contains and remove use the bean's equals. The same
                                            // object is removed from both lists, and the adapter
                                            // is refreshed only if it was found in addressList.
                                            if (addressList.contains(itemAddress)) {
                                                addressList.remove(itemAddress);
                                                addressAdapter.dataList.remove(itemAddress);
                                                // The refresh runs 200 ms after both removals.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        addressAdapter.notifyDataSetChanged();
                                                    }
                                                }, 200);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }).create().show();
        }

    }

    @Event(R.id.btn_suggest_clear)
    private void onClickClearHistoryListener(View v) {
        DeviceUtils.hideSoftMethod(getActivity());
        PrirelorAlertViewNew.Builder builder = new PrirelorAlertViewNew.Builder(getActivity());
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
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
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

    /**
     * Resolves a place id to lat/lng. An empty id makes no request and leaves the fragment open.
     */
    private void fetchLocationByPlaceId(final String placeId) {

        if (!StringUtils.isEmpty(placeId)) {
            AppModelImpl appModel = new AppModelImpl();
            appModel.getLocationByPlaceId(placeId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    final Object mResult = result;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mResult != null) {
                                        CityLocationBean cityLocation = (CityLocationBean) mResult;
                                        if (cityLocation != null) {
                                            // A reply counts only if its id still matches
                                            // selectedAddress. If A is tapped, then B, and A's
                                            // reply arrives after B was chosen, A's reply is
                                            // ignored and B's reply completes the pick.
                                            if (selectedAddress != null && placeId.equals(selectedAddress.place_id)) {
                                                selectedAddress.lat = cityLocation.lat;
                                                selectedAddress.lng = cityLocation.lng;
                                                // The history copy keeps only the title, desc,
                                                // place_id and coordinates. The Intent carries the
                                                // full selectedAddress with its new lat/lng.
                                                CityStateCountrySuggestBean history = new CityStateCountrySuggestBean();
                                                history.title = selectedAddress.title;
                                                history.desc = selectedAddress.desc;
                                                history.lat = selectedAddress.lat;
                                                history.lng = selectedAddress.lng;
                                                history.place_id = selectedAddress.place_id;
                                                GreenDaoUtils.insertLocationAddr(history);
                                                Intent intent = new Intent();
                                                intent.putExtra("address",selectedAddress);
                                                intent.putExtra("resultCode",1);
                                                if (onClickEditInfoListener !=null){
                                                    onClickEditInfoListener.onClickItemListener(intent);
                                                }
                                                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SEARCH_ADDRESS);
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
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error text is shown as a toast, and the fragment stays open so
                            // another row can be tapped.
                            DeviceUtils.showShortToast(getActivity(),errorMsg);
                        }
                    });
                }
            });
        }
    }
}
