/*
 * Edits one profile field on the pad layout. The arguments give it a field key, a starting value
 * and a result code. On save it either hands the text straight back through the
 * OnClickEditInfoInterface listener or, in user mode when the value changed, uploads it through
 * the customer or translator model and refreshes the cached profile in UserCenter. For the city
 * and country keys it splits a comma-separated value into city, state and country boxes and
 * fetches remote suggestions as the user types, while the address-detail key lists meeting places
 * from GreenDao or the app config. Call setOnClickEditListener before the user saves or picks a
 * meeting place, because those paths call the listener.
 */
package com.prirelor.translator.pad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.CityCountrySuggestAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppConfigBean;
import com.prirelor.translator.mvp.bean.BookMeetPlaceBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySugListResBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class UserInfoEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the field key; the PARAMS_* values are the field keys that pick the title
     * and suggestion behavior and are passed to the models as the field name.
     */
    public static final String KEY_PARAMS = "key_params";
    public static final String PARAMS_IMAGE_ID = "avatar";
    public static final String PARAMS_LOCATION_STATE = "city_state_country";
    public static final String PARAMS_LOCATION = "country_and_city";
    public static final String PARAMS_WEBSITE = "company_website";
    public static final String PARAMS_COMPANY = "company_name";
    public static final String PARAMS_NOTE = "note";
    public static final String PARAMS_NAME = "first_name_and_last_name";
    public static final String PARAMS_ADDRESS = "address";
    public static final String PARAMS_ADDR_DETAIL = "addr_detail";
    public static final String PARAMS_QUOTE = "quote";
    public static final String PARAMS_COUNTRY = "country";
    public static final String PARAMS_CITY = "city";
    public static final String PARAMS_TEL = "mobile_phone";
    public static final String PARAMS_ADDRESS2 = "address_2";
    public static final String PARAMS_FIRST = "first_name";
    public static final String PARAMS_LANGUAGE = "my_language";
    public static final String PARAMS_LAST = "last_name";
    public static final String PARAMS_ZIP_CODE = "zip_code";
    public static final String PARAMS_CITY_NEW = "city_new";
    /**
     * Field key read from the arguments; it stays "" when absent, so the equals checks in the text
     * watcher and initData never see null.
     */
    private String paramsKey = "";
    private ListView suggestList;
    /**
     * Last remote suggestion list; row i in suggestList is citySuggestions.get(i) because the
     * adapter rows are built from this list in the same order.
     */
    private List<CityStateCountrySuggestBean> citySuggestions;
    /**
     * True while the edit text equals selectedText; the watcher clears it on any other text, and
     * only while it is false do city keystrokes fetch suggestions.
     */
    private boolean suggestionPicked = true;
    private EditText contentEdit;
    private EditText cityEdit;
    private EditText stateEdit;
    private EditText countryEdit;
    private LinearLayout cityCountryLayout;
    /**
     * Text last placed into contentEdit from the starting value or a picked suggestion; each text
     * change is compared against it.
     */
    private String selectedText = "";
    private ImageView cleanButton;
    private PadBackStackUtil.OnClickEditInfoInterface editListener;
    public static final String TYPE_IS_USER = "is_user";
    /**
     * Read from TYPE_IS_USER in initData with a default of true, so the four-string newInstance,
     * which never stores it, also gives user mode.
     */
    private boolean userMode = false;
    /**
     * Starting value from MODIFY_CONTENT; submitEdit compares the trimmed edit text against it to
     * skip uploading an unchanged value.
     */
    private String originalContent = "";
    /**
     * Echoed in every Intent given to the listener so the caller can tell which field came back;
     * -1 when no code was given.
     */
    private int resultCode = -1;
    private TWBaseAdapter adapter;
    /**
     * Meeting places from GreenDao or the app config; in address mode row i of suggestList is
     * meetPlaces.get(i) because the adapter rows are built from their titles in order.
     */
    private List<BookMeetPlaceBean> meetPlaces;

    public UserInfoEditFragment() {
    }

    public void setOnClickEditListener(PadBackStackUtil.OnClickEditInfoInterface listener){
        this.editListener = listener;
    }


    /**
     * Stores the value and key only when non-empty, so initData falls back to "" for either and
     * keeps the clear button hidden for an empty value.
     */
    public static UserInfoEditFragment newInstance(int resultCode, Boolean isUser, String value, String key) {
        Bundle args = new Bundle();
        args.putBoolean(TYPE_IS_USER, isUser);
        if(!StringUtils.isEmpty(value)){
            args.putString(MODIFY_CONTENT, value);
        }

        if(!StringUtils.isEmpty(key)){
            args.putString(KEY_PARAMS, key);
        }
        args.putInt("resultCode", resultCode);
        UserInfoEditFragment fragment = new UserInfoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Argument key for the starting value that initData copies into originalContent.
     */
    public static final String MODIFY_CONTENT = "content";
    public static final String MODIFY_CONTENT2 = "content2";

    /**
     * Variant without TYPE_IS_USER, so initData defaults userMode to true; param1 is the starting
     * value and param3 the field key.
     */
    public static UserInfoEditFragment newInstance(int resultCode, String param1, String param2, String param3) {
        Bundle args = new Bundle();
        args.putInt("resultCode", resultCode);
        if(!StringUtils.isEmpty(param1)){
            args.putString(MODIFY_CONTENT, param1);
        }
        if(!StringUtils.isEmpty(param2)){
            args.putString(MODIFY_CONTENT2, param2);
        }
        if(!StringUtils.isEmpty(param3)){
            args.putString(KEY_PARAMS, param3);
        }
        UserInfoEditFragment fragment = new UserInfoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view itself.
        View mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_info_edit, null);
        // initViews5 must run before initData, because initData writes into the edit boxes and
        // layout that initViews5 looks up.
        initViews5(mContentView);
        initData();
        return mContentView;
    }


    private void initViews5(View paramView) {
        TextView localTextView = (TextView) paramView.findViewById(R.id.tv_title);
        localTextView.setText(getString(R.string.profile));
        this.contentEdit = ((EditText) paramView.findViewById(R.id.et_user_info_edit_content));
        this.cleanButton = ((ImageView) paramView.findViewById(R.id.iv_user_info_edit_clean));
        this.cityEdit = ((EditText) paramView.findViewById(R.id.et_userinfo_edit_city));
        this.stateEdit = ((EditText) paramView.findViewById(R.id.et_userinfo_edit_state));
        this.countryEdit = ((EditText) paramView.findViewById(R.id.et_userinfo_edit_country));
        this.cityCountryLayout = ((LinearLayout) paramView.findViewById(R.id.ly_user_info_city_and_country));
        paramView.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        paramView.findViewById(R.id.btn_done).setOnClickListener(this);
        this.cleanButton.setOnClickListener(this);
        this.suggestList = ((ListView) paramView.findViewById(R.id.lv_suggest));
        // Shows the clear button only when the trimmed text is non-empty, and starts a suggestion
        // fetch for the city key once the typed text differs from selectedText.
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable paramEditable) {
            }

            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
                if (paramCharSequence != null) {
                    String txt = paramCharSequence.toString();
                    if (!StringUtils.isEmpty(txt.trim())) {
                        cleanButton.setVisibility(View.VISIBLE);
                    } else {
                        cleanButton.setVisibility(View.GONE);
                    }

                    if (!selectedText.equals(txt)) {
                        suggestionPicked = false;
                    }
                    // Only PARAMS_CITY fetches; with txt "P" nothing happens, with "Pa"
                    // loadCitySuggestions runs. Setting text equal to selectedText keeps
                    // suggestionPicked true and so fetches nothing.
                    if (paramsKey.equals(PARAMS_CITY) && txt.length() > 1 && !suggestionPicked) {
                        loadCitySuggestions(txt);
                    }
                } else {
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });


        // The shared layout's done button is relabeled as save.
        if(paramView.findViewById(R.id.btn_done)!=null){
            Button doneButton = (Button) paramView.findViewById(R.id.btn_done);
            doneButton.setText(getString(R.string.save));
        }
    }


    private void initData() {
        if (getArguments() != null) {
            // Each read has a default, so missing arguments give key "", content "", user mode
            // true and result code -1.
            this.paramsKey = getArguments().getString(KEY_PARAMS, "");
            this.originalContent = getArguments().getString(MODIFY_CONTENT, "");
            this.userMode = getArguments().getBoolean(TYPE_IS_USER, true);
            resultCode = getArguments().getInt("resultCode", -1);
        }
        try {
            // A failed read is only printed; meetPlaces then stays null and loadMeetPlaces falls
            // back to the app config.
            meetPlaces = GreenDaoUtils.selectMeetPlace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The city/state/country row is hidden unless the key is city or country and a starting
        // value exists.
        cityCountryLayout.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(originalContent)) {
            cleanButton.setVisibility(View.VISIBLE);
            if (paramsKey.equals(PARAMS_CITY) || paramsKey.equals(PARAMS_COUNTRY)) {
                cityCountryLayout.setVisibility(View.VISIBLE);
                if (originalContent.contains(",")) {
                    // The pattern also eats spaces after each comma. "Paris, Ile-de-France,
                    // France" fills all three boxes; "Paris,,France" gives ["Paris","","France"],
                    // so state is skipped and the text becomes "Paris, France". "," gives an empty
                    // array, hence the length check. Parts after the third are ignored.
                    String[] parts = originalContent.split(",\\s*");
                    if (parts.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        if (!StringUtils.isEmpty(parts[0].trim())) {
                            sb.append(parts[0]);
                            cityEdit.setText(parts[0]);
                        }

                        if (parts.length > 1 && !StringUtils.isEmpty(parts[1].trim())) {
                            sb.append(", ").append(parts[1]);
                            stateEdit.setText(parts[1]);
                        }

                        if (parts.length > 2 && !StringUtils.isEmpty(parts[2].trim())) {
                            sb.append(", ").append(parts[2]);
                            countryEdit.setText(parts[2]);
                        }
                        // selectedText is set before setText so the watcher sees matching text and
                        // does not start a fetch for the preloaded value.
                        selectedText = sb.toString();
                        contentEdit.setText(sb.toString());
                        if(!StringUtils.isEmpty(sb.toString().trim())){
                            contentEdit.setSelection(contentEdit.getText().toString().length());
                        }
                    }
                } else {
                    // Without a comma the whole value goes into contentEdit and the three boxes
                    // stay empty.
                    selectedText = originalContent;
                    contentEdit.setText(originalContent);
                }

            } else {
                // Other keys get the value as-is with the cursor at its end.
                contentEdit.setText(originalContent);
                contentEdit.setSelection(originalContent.length());
            }
        } else {
            cleanButton.setVisibility(View.GONE);
        }

        // Maps the field key to a screen title. City and country share a title and suggestion
        // list; only the address-detail key also loads meeting places.
        if (paramsKey.equals(PARAMS_FIRST)) {
            setTitleText(getString(R.string.first_name));
        } else if (paramsKey.equals(PARAMS_LAST)) {
            setTitleText(getString(R.string.last_name));
        } else if (paramsKey.equals(PARAMS_ADDRESS) || paramsKey.equals(PARAMS_ADDRESS2)) {
            setTitleText(getString(R.string.Address));
        } else if (paramsKey.equals(PARAMS_COMPANY)) {
            setTitleText(getString(R.string.Company));
        } else if (paramsKey.equals(PARAMS_WEBSITE)) {
            setTitleText(getString(R.string.Website));
        } else if (paramsKey.equals(PARAMS_QUOTE)) {
            setTitleText(getString(R.string.Quote));
        } else if (paramsKey.equals(PARAMS_NAME)) {
            setTitleText(getString(R.string.username));
        } else if (paramsKey.equals(PARAMS_LANGUAGE)) {
            setTitleText(getString(R.string.str_my_language));
        } else if (paramsKey.equals(PARAMS_CITY)) {
            setTitleText(getString(R.string.citycountry));
            setupSuggestList();
        } else if (paramsKey.equals(PARAMS_COUNTRY)) {
            setTitleText(getString(R.string.citycountry));
            setupSuggestList();
        } else if (paramsKey.equals(PARAMS_NOTE)) {
            setTitleText(getString(R.string.str_note_to_translator));
        } else if (paramsKey.equals(PARAMS_ADDR_DETAIL)) {
            setTitleText(getString(R.string.str_location_desc));
            // setupSuggestList creates the adapter, so it must run before loadMeetPlaces fills it.
            setupSuggestList();
            loadMeetPlaces();
        } else if (paramsKey.equals(PARAMS_ZIP_CODE)) {
            setTitleText(getString(R.string.str_zip_code));
        } else if (paramsKey.equals(PARAMS_CITY_NEW)) {
            setTitleText(getString(R.string.str_my_city));
        }
    }



    /**
     * Builds the suggestion adapter and keeps the list hidden until data arrives; the hint depends
     * on whether the key is address detail or city/country.
     */
    private void setupSuggestList() {
        adapter = new CityCountrySuggestAdapter(getActivity());
        suggestList.setVisibility(View.GONE);
        suggestList.setAdapter(adapter);
        contentEdit.setHintTextColor(Color.parseColor("#dddddd"));
        if(paramsKey.equals(PARAMS_ADDR_DETAIL)){
            contentEdit.setHint(getString(R.string.str_addr_detail_input));
        }else{
            contentEdit.setHint(getString(R.string.str_city_country_hit));
        }


        // On a pick, suggestionPicked and selectedText are set before setText so the triggered
        // watcher does not refetch. An address pick closes the screen at once; a city pick fills
        // the three boxes.
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                DeviceUtils.hideSoftMethod(getActivity());
                suggestionPicked = true;
                Logger.e("onItemClick-----position: "+i);
                // Rows are the strings passed to addDatas, so the cast holds for both suggestion
                // sources.
                String item = (String) adapter.dataList.get(i);
                selectedText = item;
                contentEdit.setText(item);
                if(!StringUtils.isEmpty(item)){
                    contentEdit.setSelection(item.length());
                }
                //地址
                if(paramsKey.equals(PARAMS_ADDR_DETAIL) && meetPlaces!=null && meetPlaces.size()>0){
                    // Same index as the tapped row, since the rows were built from meetPlaces
                    // titles in order.
                    BookMeetPlaceBean bookMeetPlaceBean = meetPlaces.get(i);
                    if(bookMeetPlaceBean!=null){
                        contentEdit.setText(bookMeetPlaceBean.title);
                        if(!StringUtils.isEmpty(bookMeetPlaceBean.title)){
                            contentEdit.setSelection(bookMeetPlaceBean.title.length());
                            ((CityCountrySuggestAdapter)adapter).setAdditionClickPosition(i);
                            adapter.notifyDataSetChanged();
                            // The picked title returns under "content" with no upload, even in
                            // user mode; the back call depends on the isCustomer flag from
                            // BaseFragment.
                            Intent data = new Intent();
                            data.putExtra("content", contentEdit.getText().toString());
                            data.putExtra("resultCode", resultCode);
                            editListener.onClickItemListener(data);
                            if (isCustomer) {
                                PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                            } else {
                                PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                            }
                        }
                    }
                }else if(citySuggestions!=null){
                    suggestList.setVisibility(View.GONE);
                    CityStateCountrySuggestBean cityState = citySuggestions.get(i);
                    if(cityState!=null){
                        cityEdit.setText(cityState.city);
                        stateEdit.setText(cityState.state);
                        countryEdit.setText(cityState.country);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_left_menu) {
            if (isCustomer) {
                PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
            } else {
                PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
            }

        } else if (id == R.id.btn_done) {
            submitEdit();

        } else if (id == R.id.iv_user_info_edit_clean) {
            contentEdit.setText("");
            // Reset after clearing so that the next typed text can fetch suggestions again.
            suggestionPicked=false;
            if (paramsKey.equals(PARAMS_CITY) || paramsKey.equals(PARAMS_COUNTRY)) {
                cityEdit.setText("");
                stateEdit.setText("");
                countryEdit.setText("");
            }

        }
    }




    /**
     * In user mode an unchanged value only reports the result code and closes. The check compares
     * trimmed text: original "Anna" and edit " Anna " count as unchanged, and so do both empty.
     * Original "Anna" with an empty edit counts as changed and is saved as empty.
     */
    private void submitEdit() {
        DeviceUtils.hideSoftMethod(getActivity());
        if (userMode) {
            if ((StringUtils.isEmpty(originalContent) && StringUtils.isEmpty(contentEdit.getText().toString()))
                    || (!StringUtils.isEmpty(originalContent) && !StringUtils.isEmpty(contentEdit.getText().toString()) && originalContent.trim().equals(contentEdit.getText().toString().trim()))) {
                Intent data = new Intent();
                data.putExtra("resultCode", resultCode);
                editListener.onClickItemListener(data);

                if (isCustomer) {
                    PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                } else {
                    PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                }
            } else {
                // The new-city key is never uploaded; its text goes back under "new_city".
                if(paramsKey.equals(PARAMS_CITY_NEW)){
                    Intent data = new Intent();
                    data.putExtra("new_city", contentEdit.getText().toString());
                    data.putExtra("resultCode", resultCode);
                    editListener.onClickItemListener(data);
                    if (isCustomer) {
                        PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                    } else {
                        PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                    }
                }else{
                    // The loading view is dismissed in both the success and the failure callback;
                    // isCustomer picks which model gets the upload.
                    showAlertLoadingView();
                    if (!isCustomer) {
                        saveTranslatorInfo(paramsKey, contentEdit.getText().toString());
                    } else {
                        saveCustomerInfo(paramsKey, contentEdit.getText().toString());
                    }
                }

            }
        } else {

            // Outside user mode the text always returns under "content" without upload, changed or
            // not.
            Intent data = new Intent();
            data.putExtra("content", contentEdit.getText().toString());
            data.putExtra("resultCode", resultCode);
            editListener.onClickItemListener(data);
            if (isCustomer) {
                PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
            } else {
                PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
            }
        }
    }

    /**
     * 保存个人信息
     */
    private void saveCustomerInfo(String paramsKey, String content) {
        // City and country upload all three boxes joined by ";" under city_state_country, not the
        // edit text; city "Paris", empty state and country "France" give "Paris;;France".
        if ("city".equals(paramsKey) || "country".equals(paramsKey)) {
            paramsKey = "city_state_country";
            content = cityEdit.getText().toString() + ";" + stateEdit.getText().toString() + ";" + countryEdit.getText().toString();
        }
        // Each callback wraps its view and toast work in runOnMainThread.
        new CustomerModelImpl().changeCustomerUserInfo(paramsKey, content, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        CustomerBean customerBean = (CustomerBean) result;
                        //替换缓存里面的对象的内容
                        CustomerBean mCustomerBean = UserCenter.defaultUserCenter(x.app()).getCustomer();
                        mCustomerBean.first_name = customerBean.first_name;
                        mCustomerBean.last_name = customerBean.last_name;
                        mCustomerBean.phone = customerBean.phone;
                        mCustomerBean.address = customerBean.address;
                        mCustomerBean.company_name = customerBean.company_name;
                        mCustomerBean.company_website = customerBean.company_website;
                        mCustomerBean.image_url = customerBean.image_url;
                        UserCenter.defaultUserCenter().setCustomer(mCustomerBean);

                        DeviceUtils.showShortToast(getActivity(), getString(R.string.change_information_success));

                        Intent data = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("customerbean", mCustomerBean);
                        data.putExtras(mBundle);
                        data.putExtra("resultCode", resultCode);
                        editListener.onClickItemListener(data);

                        // Only the customer path of submitEdit reaches here, so padGoBack is used
                        // without checking isCustomer.
                        PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String ex) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // On failure the server message is shown and the screen stays open so the
                        // user can save again.
                        DeviceUtils.showShortToast(getActivity(), ex);
                    }
                });
            }
        });
    }


    /**
     * 保存个人信息
     */
    private void saveTranslatorInfo(String paramsKey, String content) {
        // Same city/state/country joining as saveCustomerInfo.
        if ("city".equals(paramsKey) || "country".equals(paramsKey)) {
            paramsKey = "city_state_country";
            content = cityEdit.getText().toString() + ";" + stateEdit.getText().toString() + ";" + countryEdit.getText().toString();
        }
        new TranslatorModelImpl().changeUserProfile(paramsKey, content, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        TranslatorBean translatorBean = (TranslatorBean) result;
                        //替换缓存里面的对象的内容
                        TranslatorBean mTranslatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
                        mTranslatorBean.first_name = translatorBean.first_name;
                        mTranslatorBean.last_name = translatorBean.last_name;
                        mTranslatorBean.user_real_name = translatorBean.user_real_name;
                        mTranslatorBean.Quote = translatorBean.Quote;
                        mTranslatorBean.image_url = translatorBean.image_url;
                        UserCenter.defaultUserCenter().setTranslator(mTranslatorBean);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.showShortToast(getActivity(), getString(R.string.change_information_success));
                            }
                        });

                        Intent data = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("translatorbean", mTranslatorBean);
                        data.putExtras(mBundle);
                        data.putExtra("resultCode", resultCode);
                        editListener.onClickItemListener(data);

                        // Only the translator path of submitEdit reaches here, so padTransGoBack
                        // is used.
                        PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_USER_INFO);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String ex) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), ex);
                    }
                });


            }
        });

    }



    /**
     * Asks the app model for matching places and shows each item's desc text in the list. An empty
     * result or a failure changes nothing, so earlier suggestions stay on screen.
     */
    private void loadCitySuggestions(final String txt) {
        if (!StringUtils.isEmpty(txt)) {
            new AppModelImpl().cityCountrySuggest(true, txt, "0", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    if (result != null) {
                        CityStateCountrySugListResBean mBean = (CityStateCountrySugListResBean) result;
                        if (mBean.list != null && mBean.list.size() != 0) {
                            final List<String> tempList = new ArrayList<>();
                            // Stored before the rows are built so that a tapped row index maps
                            // back to the structured city, state and country.
                            citySuggestions = mBean.list;
                            for (int i = 0; i < mBean.list.size(); i++) {
                                tempList.add(mBean.list.get(i).desc);
                            }
                            if (tempList.size() > 0) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        suggestList.setVisibility(View.VISIBLE);
                                        adapter.resetDatas();
                                        adapter.addDatas(tempList);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onLoadFailed(String ex) {

                }
            });
        }
    }



    /**
     * Uses the locally stored meeting places when there are any; otherwise it fetches the app
     * config and stores each place in GreenDao so later opens use the local list.
     */
    private void loadMeetPlaces() {
        if(meetPlaces!=null && meetPlaces.size()>0){
            final List<String> tempList = new ArrayList<>();
            for (int i = 0; i < meetPlaces.size(); i++) {
                tempList.add(meetPlaces.get(i).title);
            }
            suggestList.setVisibility(View.VISIBLE);
            adapter.resetDatas();
            adapter.addDatas(tempList);

            // Marks the first row whose title equals the current edit text, so a starting value
            // that matches a place shows as selected.
            for(int i=0;i<adapter.dataList.size();i++){
                String item = (String) adapter.dataList.get(i);
                if(!StringUtils.isEmpty(item) && item.equals(contentEdit.getText().toString())){
                    ((CityCountrySuggestAdapter)adapter).setAdditionClickPosition(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }else{
            new AppModelImpl().getAppConfig(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    if(result!=null){
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AppConfigBean configBean = (AppConfigBean) result;
                                if(configBean.book_meeting_place!=null && configBean.book_meeting_place.size()>0){
                                    // The field is replaced so that the item click handler indexes
                                    // the freshly loaded list.
                                    UserInfoEditFragment.this.meetPlaces = configBean.book_meeting_place;
                                    final List<String> tempList = new ArrayList<>();
                                    for (int i = 0; i < meetPlaces.size(); i++) {
                                        tempList.add(meetPlaces.get(i).title);
                                        try {
                                            // A failed insert is only printed, and the loop goes
                                            // on with the rest.
                                            GreenDaoUtils.insertMeetPlace(meetPlaces.get(i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    suggestList.setVisibility(View.VISIBLE);
                                    adapter.resetDatas();
                                    adapter.addDatas(tempList);

                                    for(int i=0;i<adapter.dataList.size();i++){
                                        String item = (String) adapter.dataList.get(i);
                                        if(!StringUtils.isEmpty(item) && item.equals(contentEdit.getText().toString())){
                                            ((CityCountrySuggestAdapter)adapter).setAdditionClickPosition(i);
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                        });

                    }
                }

                @Override
                public void onLoadFailed(String ex) {

                }
            });
        }
    }

}
