/*
 * Lets the user edit one profile value, picked by the field key passed in the launching intent,
 * and either saves it to the server or hands the edited text back to the caller. onCreate binds
 * the views first and only then reads the intent, so paramKey, originalContent and isUser are set
 * before the input box is filled and its text watcher acts on the key. City and country keys show
 * city, state and country boxes and fetch suggestions as the user types; the address-detail key
 * lists meeting places from a local cache or the app config. submitEdit either returns early,
 * returns the text, or calls the customer or translator model, whose callback updates the cached
 * user in UserCenter and closes the screen.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.CityCountrySuggestAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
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
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class UserInfoEditActivity extends BaseActivity  implements View.OnClickListener{

    private EditText cityEdit;
    private EditText stateEdit;
    private EditText countryEdit;
    private LinearLayout cityCountryLayout;

    private EditText editContent;
    private ImageView cleanIcon;
    /**
     * Intent extra holding the field key; its value is one of the PARAMS_ constants below and is
     * stored in paramKey.
     */
    public static final String KEY_PARAMS = "key_params";
    /**
     * Each PARAMS_ value both selects the screen mode and, in updateCustomerInfo or
     * updateTranslatorInfo, is sent as the key of the changed field, so changing a value changes
     * what the server receives.
     */
    public static final String PARAMS_FIRST = "first_name";
    public static final String PARAMS_LAST = "last_name";
    public static final String PARAMS_NAME = "first_name_and_last_name";
    public static final String PARAMS_TEL = "mobile_phone";
    public static final String PARAMS_ADDRESS = "address";
    public static final String PARAMS_IMAGE_ID="avatar";
    public static final String PARAMS_WEBSITE="company_website";
    public static final String PARAMS_COMPANY="company_name";
    public static final String PARAMS_LANGUAGE="my_language";
    public static final String PARAMS_CITY="city";
    public static final String PARAMS_COUNTRY="country";
    public static final String PARAMS_NOTE="note";
    public static final String PARAMS_LOCATION="country_and_city";

    /**
     * Key the combined "city;state;country" value is sent under when the edited key is PARAMS_CITY
     * or PARAMS_COUNTRY.
     */
    public static final String PARAMS_LOCATION_STATE="city_state_country";
    public static final String PARAMS_ADDR_DETAIL="addr_detail";

    public static final String PARAMS_QUOTE = "quote";
    public static final String PARAMS_ZIP_CODE = "zip_code";
    /**
     * New Address
     */
    public static final String PARAMS_ADDRESS2="address_2";
    /**
     * With this key a changed value is returned under the "new_city" extra and no server call is
     * made.
     */
    public static final String PARAMS_CITY_NEW="city_new";

    public static final String MODIFY_CONTENT2 = "content2";
    /**
     * Boolean intent extra; when absent it is read as true.
     */
    public  static final String TYPE_IS_USER="is_user";
    /**
     * Key of the field being edited; chooses the title, whether suggestions are shown and what
     * submitEdit sends.
     */
    private String paramKey="";
    /**
     * True after the user picks a suggestion, or while the text still equals lastSelected; while
     * true, typing does not request city suggestions.
     */
    private boolean suggestSelected=true;//city/country
    /**
     * Text last set from a suggestion or from the prefilled location; the watcher compares the
     * current text with it to tell user edits from these programmatic fills.
     */
    private String lastSelected="";
    private ListView suggestList;
    private TWBaseAdapter suggestAdapter;
    /**
     * Rows of the last city suggestion reply, in the same order as the adapter's strings, so a
     * clicked row position indexes both lists.
     */
    private List<CityStateCountrySuggestBean> cityStateCountryList;

    /**
     * True means submitEdit saves to the server; false means it only returns the text to the
     * caller.
     */
    private boolean isUser = false;
    
    public static final String MODIFY_CONTENT = "content";

    /**
     * Value passed in under MODIFY_CONTENT; used to fill the box and, in submitEdit, to detect
     * that nothing changed.
     */
    private String originalContent = "";

    /**
     * Meeting places from the local database or the app config; its order matches the suggestion
     * rows in address-detail mode.
     */
    private List<BookMeetPlaceBean> meetPlaceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        initViews();
        readIntentData();
    }

    /**
     * Binds views and listeners; paramKey is still "" while this runs, so the watcher only takes
     * effect once readIntentData sets the key.
     */
    private void initViews() {
        setTitleText(getString(R.string.profile));
        editContent=(EditText) findViewById(R.id.et_user_info_edit_content);
        cleanIcon = (ImageView) findViewById(R.id.iv_user_info_edit_clean);
        cityEdit = (EditText) findViewById(R.id.et_userinfo_edit_city);
        stateEdit = (EditText) findViewById(R.id.et_userinfo_edit_state);
        countryEdit = (EditText) findViewById(R.id.et_userinfo_edit_country);
        cityCountryLayout = (LinearLayout) findViewById(R.id.ly_user_info_city_and_country);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        cleanIcon.setOnClickListener(this);
        suggestList = (ListView)findViewById(R.id.lv_suggest);
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the text has non-blank content.
                if(s != null){
                    String content = s.toString();
                    if(StringUtils.isEmpty(content.trim())){
                        cleanIcon.setVisibility(View.GONE);
                    }else{
                        cleanIcon.setVisibility(View.VISIBLE);
                    }

                    // Any text that differs from the last chosen suggestion counts as user typing
                    // and re-enables suggestion requests.
                    if (!lastSelected.equals(content))
                        suggestSelected = false;

                    // Only the city key fetches suggestions, and only from two characters on: "P"
                    // sends nothing, "Pa" sends a request; every further keystroke sends another
                    // one.
                    if (paramKey.equals(UserInfoEditActivity.PARAMS_CITY)
                            && content.length()>1 && !suggestSelected
                            ) {
                        requestCitySuggest(content);
                    }
                }else{
                    cleanIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if(findViewById(R.id.btn_done)!=null){
            ((Button)findViewById(R.id.btn_done)).setText(getString(R.string.save));
        }

    }

    /**
     * Must run after initViews, since it fills views that method looks up and relies on the
     * watcher already being attached.
     */
    private void readIntentData() {

        paramKey = getIntent().getStringExtra(KEY_PARAMS);

        originalContent = getIntent().getStringExtra(UserInfoEditActivity.MODIFY_CONTENT);
        
        // Defaults to true, so callers that omit the extra get the save-to-server path.
        isUser = getIntent().getBooleanExtra(TYPE_IS_USER,true);

        // A failed database read is only logged; meetPlaceList then stays null and
        // loadMeetingPlaces falls back to the app config.
        try {
            meetPlaceList = GreenDaoUtils.selectMeetPlace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hidden by default; only shown below for a city or country key with existing content.
        cityCountryLayout.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(originalContent)) {
            cleanIcon.setVisibility(View.VISIBLE);
            if (paramKey.equals(PARAMS_CITY) || paramKey.equals(PARAMS_COUNTRY)) {
                cityCountryLayout.setVisibility(View.VISIBLE);

                // Splits "city, state, country" into the three boxes; for example "Austin,Texas,
                // USA" splits on a comma plus any spaces to "Austin", "Texas", "USA" and is
                // rejoined as "Austin, Texas, USA".
                if (originalContent.contains(",")) {
                    String[] cityStrs = originalContent.split(",\\s*");
                    if (cityStrs.length>0) {
                        StringBuilder strb = new StringBuilder();
                        // Blank parts are skipped, so "Austin, , USA" fills city and country and
                        // rebuilds the text as "Austin, USA".
                        if (!StringUtils.isEmpty(cityStrs[0].trim())) {
                            strb.append(cityStrs[0]);
                            cityEdit.setText(cityStrs[0]);
                        }
                        if (cityStrs.length > 1 && !StringUtils.isEmpty(cityStrs[1].trim())) {
                            strb.append(", ").append(cityStrs[1]);
                            stateEdit.setText(cityStrs[1]);
                        }
                        if (cityStrs.length > 2 && !StringUtils.isEmpty(cityStrs[2].trim())) {
                            strb.append(", ").append(cityStrs[2]);
                            countryEdit.setText(cityStrs[2]);
                        }
                        // Setting lastSelected before setText makes the watcher see equal text, so
                        // suggestSelected stays true and no suggestion request is sent for the
                        // prefilled value.
                        lastSelected = strb.toString();
                        editContent.setText(strb.toString());
                        if (!StringUtils.isEmpty(strb.toString().trim())) {
                            editContent.setSelection(editContent.getText().toString().length());
                        }
                    }
                }else {
                    // Without a comma the whole value goes into the main box only, and the city,
                    // state and country boxes stay empty.
                    lastSelected = originalContent;
                    editContent.setText(originalContent);
                }

            }else {
                editContent.setText(originalContent);
                editContent.setSelection(originalContent.length());
            }
        }else{
            cleanIcon.setVisibility(View.GONE);
        }

        // Picks the title by key; keys not listed here keep the generic profile title set in
        // initViews.
        if(paramKey.equals(UserInfoEditActivity.PARAMS_FIRST)){
            setTitleText(getString(R.string.first_name));
        } else if(paramKey.equals(UserInfoEditActivity.PARAMS_LAST)) {
            setTitleText(getString(R.string.last_name));
        } else if (paramKey.equals(UserInfoEditActivity.PARAMS_ADDRESS)
                || paramKey.equals(UserInfoEditActivity.PARAMS_ADDRESS2)) {
            setTitleText(getString(R.string.Address));
        } else if (paramKey.equals(UserInfoEditActivity.PARAMS_COMPANY)) {
            setTitleText(getString(R.string.Company));
        } else if (paramKey.equals(UserInfoEditActivity.PARAMS_WEBSITE)) {
            setTitleText(getString(R.string.Website));
        } else if (paramKey.equals(UserInfoEditActivity.PARAMS_QUOTE)) {
            setTitleText(getString(R.string.Quote));
        } else if (paramKey.equals(UserInfoEditActivity.PARAMS_NAME)) {
            setTitleText(getString(R.string.username));
        }else if(paramKey.equals(UserInfoEditActivity.PARAMS_LANGUAGE)){
            setTitleText(getString(R.string.str_my_language));
        }else if(paramKey.equals(UserInfoEditActivity.PARAMS_CITY)){
            setTitleText(getString(R.string.citycountry));
            // Both location keys set up the suggestion list, but only PARAMS_CITY fetches
            // suggestions while typing.
            setupSuggestList();
        }else if(paramKey.equals(UserInfoEditActivity.PARAMS_COUNTRY)){
            setTitleText(getString(R.string.citycountry));
            setupSuggestList();
        }else if(paramKey.equals(UserInfoEditActivity.PARAMS_NOTE)) {
            setTitleText(getString(R.string.str_note_to_translator));
        }else if(paramKey.equals(UserInfoEditActivity.PARAMS_ADDR_DETAIL)){
            setTitleText(getString(R.string.str_location_desc));
            setupSuggestList();

            // Runs after setupSuggestList because it fills the adapter created there.
            loadMeetingPlaces();

        }else if(paramKey.equals(UserInfoEditActivity.PARAMS_ZIP_CODE)){
            setTitleText(getString(R.string.str_zip_code));
        }else if(paramKey.equals(UserInfoEditActivity.PARAMS_CITY_NEW)) {
            setTitleText(getString(R.string.str_my_city));
        }

    }

    /**
     * Creates the suggestion adapter, hides the list until there are rows, sets the hint for the
     * mode, and handles row clicks.
     */
    private void setupSuggestList() {
        suggestAdapter = new CityCountrySuggestAdapter(this);
        suggestList.setVisibility(View.GONE);
        suggestList.setAdapter(suggestAdapter);

        editContent.setHintTextColor(Color.parseColor("#dddddd"));
        if (paramKey.equals(UserInfoEditActivity.PARAMS_ADDR_DETAIL)) {
            editContent.setHint(getString(R.string.str_addr_detail_input));
        }else {
            editContent.setHint(getString(R.string.str_city_country_hit));
        }

        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceUtils.hideSoftMethod(UserInfoEditActivity.this);
                suggestSelected = true;
                Logger.e("onItemClick-----position: "+position);

                // The clicked string fills the box and becomes lastSelected, so the watcher does
                // not start a new request for it.
                String selectedContent = (String)suggestAdapter.dataList.get(position);
                lastSelected = selectedContent;
                editContent.setText(selectedContent);
                if (!StringUtils.isEmpty(selectedContent)) {
                    editContent.setSelection(selectedContent.length());
                }

                // In address-detail mode the position indexes meetPlaceList, which matches the
                // rows built in loadMeetingPlaces; a place with a title is highlighted and
                // returned to the caller at once, without pressing save.
                if (paramKey.equals(UserInfoEditActivity.PARAMS_ADDR_DETAIL)
                        && meetPlaceList!=null && meetPlaceList.size()>0) {

                    BookMeetPlaceBean meetPlaceBean = meetPlaceList.get(position);
                    if (meetPlaceBean != null) {
                        editContent.setText(meetPlaceBean.title);
                        if (!StringUtils.isEmpty(meetPlaceBean.title)) {
                            editContent.setSelection(meetPlaceBean.title.length());

                            ((CityCountrySuggestAdapter)suggestAdapter).setAdditionClickPosition(position);
                            suggestAdapter.notifyDataSetChanged();

                            Intent lastIntent = new Intent();
                            lastIntent.putExtra(UserInfoEditActivity.MODIFY_CONTENT, editContent.getText().toString());
                            setResult(RESULT_OK, lastIntent);
                            finish();
                        }
                    }
                } else {
                    // In location mode the position indexes cityStateCountryList; the chosen row
                    // fills the city, state and country boxes and the list is hidden.
                    if (cityStateCountryList != null) {
                        suggestList.setVisibility(View.GONE);
                        CityStateCountrySuggestBean data = cityStateCountryList.get(position);
                        if (data != null) {
                            cityEdit.setText(data.city);
                            stateEdit.setText(data.state);
                            countryEdit.setText(data.country);
                        }
                    }
                }


            }
        });

    }

    /**
     * Routes the back arrow, the save button and the clear icon.
     */
    @Override
    public void onClick(View v) {

        int vId = v.getId();
        if (vId==R.id.title_bar_left_menu) {
            finish();
        } else if (vId==R.id.btn_done) {
            submitEdit();
        } else if (vId==R.id.iv_user_info_edit_clean) {
            editContent.setText("");
            // Clearing re-enables suggestions; in location mode the three part boxes are emptied
            // as well.
            suggestSelected = false;
            if (paramKey.equals(PARAMS_CITY) || paramKey.equals(PARAMS_COUNTRY)) {
                cityEdit.setText("");
                stateEdit.setText("");
                countryEdit.setText("");
            }
        }

    }

    /**
     * Hides the keyboard, then decides between returning without saving, returning the text, or
     * sending the value to the server.
     */
    private void submitEdit() {
        DeviceUtils.hideSoftMethod(this);

        if (isUser) {
            // 如果originalContent 和输入框中的内容没有变化，则不处理
            if (
                    (StringUtils.isEmpty(originalContent) && StringUtils.isEmpty(editContent.getText().toString()))
                    ||
                            (!StringUtils.isEmpty(originalContent) && !StringUtils.isEmpty(editContent.getText().toString()) && originalContent.trim().equals(editContent.getText().toString().trim()))
                    )
            {
                // Both empty, or equal after trimming (for example " Rome" and "Rome"), counts as
                // unchanged: the screen closes with RESULT_OK and no extras.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else if (paramKey.equals(PARAMS_CITY_NEW)) {
                Intent intent = new Intent();
                intent.putExtra("new_city", editContent.getText().toString());
                setResult(RESULT_OK, intent);
                finish();

            } else {
                // The loading view stays up until the model callback dismisses it; the isCustomer
                // flag decides which model receives the change.
                showAlertLoadingView();
                if(!isCustomer){
                    updateTranslatorInfo(paramKey, editContent.getText().toString());
                }else {
                    updateCustomerInfo(paramKey,editContent.getText().toString());
                }
            }

        }else {
            // With isUser false the caller receives the raw text under MODIFY_CONTENT and does the
            // saving itself.
            Intent intent = new Intent();
            intent.putExtra(UserInfoEditActivity.MODIFY_CONTENT, editContent.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }
    }


    /**
     * 更新用户资料
     */
    private void updateCustomerInfo( String key, String value){
        // City and country edits are sent as one value from the three boxes, not from the main
        // box: "Austin", "" and "USA" become "Austin;;USA" under PARAMS_LOCATION_STATE.
        if (PARAMS_CITY.equals(key) || PARAMS_COUNTRY.equals(key)) {
            key = PARAMS_LOCATION_STATE;
            value =
                    cityEdit.getText().toString() + ";"
                            + stateEdit.getText().toString() + ";"
                            +  countryEdit.getText().toString();
        }

        new CustomerModelImpl().changeCustomerUserInfo(key, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                dismisAlertLoadingView();
                // Copies only the name, phone, address, company and image fields from the reply
                // onto the cached customer, then stores it back so other screens see the change.
                CustomerBean customerBean= (CustomerBean) data;
                CustomerBean user = UserCenter.defaultUserCenter(x.app()).getCustomer();
                user.first_name=customerBean.first_name;
                user.last_name=customerBean.last_name;
                user.phone=customerBean.phone;
                user.address=customerBean.address;
                user.company_name=customerBean.company_name;
                user.company_website=customerBean.company_website;
                user.image_url=customerBean.image_url;
                UserCenter.defaultUserCenter().setCustomer(user);
                UserInfoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(UserInfoEditActivity.this,getString(R.string.change_information_success));
                    }
                });

                // The updated customer goes back to the caller under the "customerbean" extra, and
                // the screen closes.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customerbean",user);
                intent.putExtras(bundle);
                UserInfoEditActivity.this.setResult(RESULT_OK,intent);
                UserInfoEditActivity.this.finish();
            }

            @Override
            public void onLoadFailed(final String message) {

                // On failure the screen stays open with the loading view dismissed and the server
                // message shown, so the user can retry.
                UserInfoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(UserInfoEditActivity.this,message);
                    }
                });
            }
        });

    }

    private void updateTranslatorInfo(String key, String value) {
        // Same city/state/country merge as for customers, for example "Lyon;;France" when the
        // state box is empty.
        if (PARAMS_CITY.equals(key) || PARAMS_COUNTRY.equals(key)) {
            key = PARAMS_LOCATION_STATE;
            value =
                    cityEdit.getText().toString() + ";"
                    + stateEdit.getText().toString() + ";"
                    +  countryEdit.getText().toString();
        }


        new TranslatorModelImpl().changeUserProfile(key, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                dismisAlertLoadingView();
                // Copies only the name, real name, quote and image fields from the reply onto the
                // cached translator before storing it back.
                TranslatorBean translatorBean= (TranslatorBean) data;
                TranslatorBean user = UserCenter.defaultUserCenter(x.app()).getTranslator();
                user.first_name=translatorBean.first_name;
                user.last_name=translatorBean.last_name;
                user.user_real_name=translatorBean.user_real_name;
                user.Quote=translatorBean.Quote;
                user.image_url=translatorBean.image_url;
                UserCenter.defaultUserCenter().setTranslator(user);
                UserInfoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(UserInfoEditActivity.this,getString(R.string.change_information_success));
                    }
                });
                // The updated translator is returned under the "translatorbean" extra.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("translatorbean",user);
                intent.putExtras(bundle);
                UserInfoEditActivity.this.setResult(RESULT_OK,intent);
                UserInfoEditActivity.this.finish();
            }

            @Override
            public void onLoadFailed(final String message) {

                // Failure leaves the screen open and shows the server message.
                UserInfoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(UserInfoEditActivity.this,message);
                    }
                });
            }
        });
    }

    /**
     * Fetches suggestions for the typed text; each reply replaces cityStateCountryList and the
     * adapter rows, so later clicks index the newest reply.
     */
    private void requestCitySuggest(String key) {
         if (!StringUtils.isEmpty(key)) {

            new AppModelImpl().cityCountrySuggest(true, key, "0", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    if (data != null) {
                        CityStateCountrySugListResBean resBean = (CityStateCountrySugListResBean)data;
                        // A null or empty reply leaves the previous suggestions and row list
                        // unchanged.
                        if (resBean.list!=null && resBean.list.size() != 0) {
                            final List<String> datas = new ArrayList<>();

                            cityStateCountryList = resBean.list;
                            for (int i = 0; i < resBean.list.size(); i++) {
                                // Each row shows the desc text of its entry, and the order is kept
                                // so row positions match list indexes.
                                datas.add( resBean.list.get(i).desc);
                            }

                            if (datas.size() > 0) {
                                UserInfoEditActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        suggestList.setVisibility(View.VISIBLE);
                                        suggestAdapter.resetDatas();
                                        suggestAdapter.addDatas(datas);
                                    }
                                });

                            }
                        }
                    }
                }

                // Failures are ignored; the list keeps whatever it showed before.
                @Override
                public void onLoadFailed(String data) {

                }
            });

         }

    }

    /**
     * Shows meeting-place titles as suggestions, from the cached list if it has entries or else
     * from the app config, and highlights the row equal to the current text.
     */
    private void loadMeetingPlaces() {

        if (meetPlaceList!=null && meetPlaceList.size()>0) {
            final List<String> datas = new ArrayList<>();

            for (int i=0; i<meetPlaceList.size(); i++) {
                datas.add(meetPlaceList.get(i).title);
            }

            suggestList.setVisibility(View.VISIBLE);
            suggestAdapter.resetDatas();
            suggestAdapter.addDatas(datas);

            // Stops at the first title equal to the box text; with no match no row is highlighted.
            for (int i=0; i<suggestAdapter.dataList.size(); i++) {
                String item = (String)suggestAdapter.dataList.get(i);
                if (!StringUtils.isEmpty(item))
                    if (item.equals(editContent.getText().toString())) {
                        ((CityCountrySuggestAdapter)suggestAdapter).setAdditionClickPosition(i);
                        suggestAdapter.notifyDataSetChanged();
                        return;
                    }

            }

        } else {

            // With no cached places, the app config is fetched and its meeting places are shown.
            new AppModelImpl().getAppConfig(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    if (result!=null) {
                        UserInfoEditActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Replaces meetPlaceList so click positions line up with the
                                // titles built here.
                                AppConfigBean config = (AppConfigBean)result;
                                if (config.book_meeting_place!=null && config.book_meeting_place.size()>0) {

                                    meetPlaceList = config.book_meeting_place;
                                    final List<String> datas = new ArrayList<>();

                                    for (int i=0; i<meetPlaceList.size(); i++) {
                                        datas.add(meetPlaceList.get(i).title);

                                        // 保存至cache
                                        try {
                                            // Each place is written to the local database so later
                                            // openings use the cached branch; a failed insert is
                                            // only logged and the loop continues.
                                            GreenDaoUtils.insertMeetPlace(meetPlaceList.get(i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    suggestList.setVisibility(View.VISIBLE);
                                    suggestAdapter.resetDatas();
                                    suggestAdapter.addDatas(datas);

                                    // Same first-match highlight as the cached branch; the return
                                    // only leaves this Runnable.
                                    for (int i=0; i<suggestAdapter.dataList.size(); i++) {
                                        String item = (String)suggestAdapter.dataList.get(i);
                                        if (!StringUtils.isEmpty(item))
                                            if (item.equals(editContent.getText().toString())) {
                                                ((CityCountrySuggestAdapter)suggestAdapter).setAdditionClickPosition(i);
                                                suggestAdapter.notifyDataSetChanged();
                                                return;
                                            }

                                    }

                                }

                            }
                        });


                    }
                }

                // A failed config load is ignored, leaving the suggestion list hidden.
                @Override
                public void onLoadFailed(String data) {

                }
            });

        }



    }

}
