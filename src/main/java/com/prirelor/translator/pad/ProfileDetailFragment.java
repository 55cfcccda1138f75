/*
 * Shows a user profile and, when the profile is the signed-in user's own, lets each field be
 * edited. onActivityCreated reads userId from the arguments and calls loadProfile. loadProfile
 * fetches the data from the server and passes it, on the main thread, to showProfile, which fills
 * the views. Edits go out to edit fragments, picker activities or the crop and upload flow. Their
 * results come back through onActivityResult or onClickItemListener, which dispatch the same way,
 * then either reload the profile or send a single field with updateCustomerProfile or
 * updateTranslatorProfile. For the own profile, loadCountryList and loadStateByCountryKey fill
 * countryList and selectedState, which the country and state pickers receive.
 */
package com.prirelor.translator.pad;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.SelectCountryActivity;
import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CountryListBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.ImageUploadResponseBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.mvp.bean.StateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.crop.Crop;
import com.prirelor.translator.ui.widget.PrirelorListAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.PrirelorListBean;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.LoadUserImage;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_userinfo_fragment)
public class ProfileDetailFragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface {

    @ViewInject(R.id.iv_userinfo_head)
    private ImageView headImageView;

    @ViewInject(R.id.tv_userinfo_first_name)
    private TextView firstNameView;

    @ViewInject(R.id.tv_userinfo_last_name)
    private TextView lastNameView;

    @ViewInject(R.id.tv_userinfo_email)
    private TextView emailView;

    @ViewInject(R.id.tv_userinfo_phone)
    private TextView phoneView;

    @ViewInject(R.id.tv_userinfo_intro)
    private TextView introView;

    @ViewInject(R.id.tv_userinfo_city)
    private TextView cityView;

    @ViewInject(R.id.tv_userinfo_state)
    private TextView stateView;

    @ViewInject(R.id.tv_userinfo_country)
    private TextView countryView;

    @ViewInject(R.id.tv_userinfo_language)
    private TextView languageView;

    @ViewInject(R.id.tv_userinfo_address)
    private TextView addressView;

    @ViewInject(R.id.tv_userinfo_address2)
    private TextView address2View;

    @ViewInject(R.id.tv_userinfo_zip_code)
    private TextView zipCodeView;

    @ViewInject(R.id.ry_userinfo_address)
    private RelativeLayout addressLayout;

    @ViewInject(R.id.ry_userinfo_address2)
    private RelativeLayout address2Layout;

    @ViewInject(R.id.ry_userinfo_zip_code)
    private RelativeLayout zipCodeLayout;

    @ViewInject(R.id.line_address)
    private View addressLine;

    @ViewInject(R.id.line_address2)
    private View address2Line;

    @ViewInject(R.id.line_zip_code)
    private View zipCodeLine;

    /**
     * Filled only when getCountryList returns a non-empty list, so it stays null until then. It is
     * passed to SelectCountryActivity when a translator taps the country row.
     */
    private List<ReasonExtraBean> countryList;

    /**
     * Replaced on every successful getState call, always on the main thread. Null until the first
     * call succeeds, and it is handed to the state picker as-is.
     */
    private StateBean selectedState; //选择的州

    /**
     * Set only when the shown country text exactly equals the value of an entry in countryList.
     */
    private String selectedCountryKey = "";

    /**
     * Argument key for the profile owner. An empty value, or one that starts with
     * UserCenter.userType, means the signed-in user's own profile. Any other value is read as a
     * prefix, an underscore, then the id of another user.
     */
    public static final String TYPE_USER_ID = "user_id";

    /**
     * These constants are used both as startActivityForResult request codes and as the
     * "resultCode" extra of edit fragment results. The two dispatchers test them in a fixed order,
     * so a value equal to a Crop request code would be caught by whichever branch comes first.
     */
    public static final int TYPE_NAME = 2;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_COMPANY = 6;
    public static final int TYPE_WEBSITE = 7;
    public static final int TYPE_FIRST_NAME = 8;
    public static final int TYPE_LAST_NAME = 9;
    public static final int TYPE_QUOTE = 10;
    public static final int TYPE_LANGUAGE = 11;
    public static final int TYPE_CITY = 12;
    public static final int TYPE_COUNTRY = 13;
    /**
     * Request code for VerifyPhoneActivity. Its result is read by handlePhoneResult.
     */
    public static final int TYPE_MOBILE = 14;
    public static final int TYPE_ADDRESS2 = 15;
    public static final int TYPE_ZIP_CODE = 16;
    public static final int TYPE_STATE = 17;
    public static final int TYPE_ADDRESS1 = 18;
    /**
     * TYPE_COUNTRY_NEW, TYPE_STATE_NEW and TYPE_CITY_NEW are all routed to
     * handleCountryStateCityResult, which rebuilds the combined city;state;country value.
     */
    public static final int TYPE_COUNTRY_NEW = 19;
    public static final int TYPE_STATE_NEW = 20;
    public static final int TYPE_CITY_NEW = 21;
    /**
     * Request code that imageonActivityResult treats as a camera result.
     */
    public static final int TYPE_CAMERA = 22;

    /**
     * Kept so that a tap while the dialog is shown does not build a second one.
     * dismissImagePickerDialog sets it back to null.
     */
    private PrirelorListAlertView imagePickerDialog;

    /**
     * Empty by default, which is treated as the own profile when the fragment has no arguments.
     */
    private String userId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the inherited injected flag, then xUtils inflates the @ContentView layout and binds
        // the annotated fields and handlers.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText(getString(R.string.profile));
        // userId must be read before loadProfile, because loadProfile and showProfile both branch
        // on it.
        if(getArguments() != null){
            userId = getArguments().getString(TYPE_USER_ID, "");
        }

        loadProfile();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches the profile again each time the fragment becomes visible, so it is current when
        // shown again, such as on return from an edit screen.
        if(!hidden){
            loadProfile();
        }
    }

    @Event(R.id.action_bar_back)
    private void onClickBackListener(View view){
        // Only the two known host activity types are routed. Under any other host the tap does
        // nothing. onKeyDown uses the same routing.
        if(getActivity() instanceof CustomerMenuActivity) {
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_PROFILE_DETAIL);
        }else if(getActivity() instanceof TranslatorMenuActivityNew) {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_PROFILE_DETAIL);
        }
    }

    /**
     * Opens UserInfoEditFragment with the field type, the current text and the field key, and
     * registers this fragment so the edit result arrives in onClickItemListener. Any host that is
     * not a CustomerMenuActivity is cast to TranslatorMenuActivityNew, so the host must be one of
     * the two.
     */
    private void openEditFragment(String content, int type, String keyString) {
        String typeKey = keyString;
        UserInfoEditFragment userInfoEditFragment = UserInfoEditFragment.newInstance(type, content, "", typeKey);
        userInfoEditFragment.setOnClickEditListener(this);
        if (getActivity() instanceof CustomerMenuActivity) {
            ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, userInfoEditFragment);
        }else{
            ((TranslatorMenuActivityNew) getActivity()).switchFragment(((TranslatorMenuActivityNew) getActivity()).mContent, userInfoEditFragment);
        }
    }

    @Event(R.id.edit_head)
    private void onClickEditHeadListener(View view){
        // Same ownership test as every edit handler: userId is empty or carries the signed-in
        // user's type prefix. The picker also opens only when checkStoragePermission returns true,
        // so a tap without storage permission shows nothing here.
        if((StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) && checkStoragePermission()) {
            showImagePickerDialog();
        }
    }

    @Event(R.id.ry_userinfo_first_name)
    private void onClickEditFirstNameListener(View view){
        // On another user's profile the ownership test fails, so all edit taps are ignored.
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            openEditFragment(firstNameView.getText().toString(), TYPE_FIRST_NAME, "first_name");
        }
    }

    @Event(R.id.ry_userinfo_last_name)
    private void onClickEditLastNameListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            openEditFragment(lastNameView.getText().toString(), TYPE_LAST_NAME, "last_name");
        }
    }

    @Event(R.id.ry_userinfo_email)
    private void onClickEditEmailListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // Email is read-only. On the own profile the tap only shows a toast.
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_cannot_edit_email));
        }
    }

    @Event(R.id.ry_userinfo_phone)
    private void onClickEditPhoneListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            Intent intent = new Intent(getActivity(), VerifyPhoneActivity.class);
            // The phone currently shown is passed in. The extra below tells VerifyPhoneActivity
            // that it was opened from the profile.
            intent.putExtra("phone_num", phoneView.getText().toString());
            // 是否是跳转个人资料中的修改手机号  true为个人资料
            intent.putExtra("profile_phone", true);
            // Expects "phone" and "code" extras back, which handlePhoneResult reads under
            // TYPE_MOBILE.
            startActivityForResult(intent, TYPE_MOBILE);
        }
    }

    @Event(R.id.ry_userinfo_intro)
    private void onClickEditQuoteListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            openEditFragment(introView.getText().toString(), TYPE_QUOTE, "quote");
        }
    }

    /**
     * Joins the three shown values with ", " for the customer's combined location editor. For
     * example "Lyon", an empty state and "France" give "Lyon, , France".
     */
    private String getCityStateCountryText() {
        return cityView.getText().toString() + ", " +
                stateView.getText().toString() + ", " +
                countryView.getText().toString();
    }


    @Event(R.id.ry_userinfo_city)
    private void onClickEditCityListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // Translators edit the city alone, and the result goes through
            // handleCountryStateCityResult. Customers edit the combined city, state and country
            // text under TYPE_CITY, after which the profile is reloaded.
            if (UserCenter.userType.equals("translator")) {
                openEditFragment(cityView.getText().toString(), TYPE_CITY_NEW, "city_new");
            } else {
                openEditFragment(getCityStateCountryText(), TYPE_CITY, "city");
            }
        }
    }

    @Event(R.id.ry_userinfo_state)
    private void onClickEditStateListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // For customers, the city, state and country rows all open the same combined editor.
            // Translators instead choose from SelectCountryActivity.
            if (UserCenter.userType.equals("customer")) {
                openEditFragment(getCityStateCountryText(), TYPE_CITY, "city");
            } else {
                Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                // selectedState may still be null if no state list has loaded yet, or if the shown
                // country never matched a key.
                intent.putExtra("state", selectedState);
                intent.putExtra("type", "state");
                startActivityForResult(intent, TYPE_STATE_NEW);
            }
        }
    }

    @Event(R.id.ry_userinfo_country)
    private void onClickEditCountryListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            if (UserCenter.userType.equals("customer")) {
                openEditFragment(getCityStateCountryText(), TYPE_CITY, "city");
            } else {
                Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                // Null until loadCountryList has succeeded. The chosen country returns as the
                // "new_country" extra.
                intent.putExtra("country", (Serializable) countryList);
                startActivityForResult(intent, TYPE_COUNTRY_NEW);
            }
        }
    }

    @Event(R.id.ry_userinfo_language)
    private void onClickEditLanguageListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // The language currently shown is sent as the only preselected entry. The choice comes
            // back through onClickItemListener under TYPE_LANGUAGE.
            List<String> selecteLanguages = new ArrayList<>();
            selecteLanguages.add(languageView.getText().toString());
            ChoseLangFragment choseLangFragment = ChoseLangFragment.newInstance(TYPE_LANGUAGE, "", false, selecteLanguages);
            choseLangFragment.setOnClickEditListener(this);
            if (getActivity() instanceof CustomerMenuActivity) {
                ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, choseLangFragment);
            }else{
                ((TranslatorMenuActivityNew) getActivity()).switchFragment(((TranslatorMenuActivityNew) getActivity()).mContent, choseLangFragment);
            }
        }
    }

    @Event(R.id.ry_userinfo_address)
    private void onClickEditAddressListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // The address rows are shown only when showProfile shows a translator record, but this
            // handler checks ownership only, not the user type.
            openEditFragment(addressView.getText().toString(), TYPE_ADDRESS, "address");
        }
    }

    @Event(R.id.ry_userinfo_address2)
    private void onClickEditAddress2Listener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            openEditFragment(address2View.getText().toString(), TYPE_ADDRESS2, "address_2");
        }
    }

    @Event(R.id.ry_userinfo_zip_code)
    private void onClickEditZipCodeListener(View view){
        if(StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            openEditFragment(zipCodeView.getText().toString(), TYPE_ZIP_CODE, "zip_code");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For plain field edits the returned data is not read. The profile is fetched again to
        // show what the server now holds.
        if(requestCode == TYPE_PHONE || requestCode == TYPE_ADDRESS
                || requestCode == TYPE_COMPANY || requestCode == TYPE_WEBSITE
                || requestCode == TYPE_FIRST_NAME || requestCode == TYPE_LAST_NAME
                || requestCode == TYPE_QUOTE || requestCode == TYPE_NAME || requestCode == TYPE_ZIP_CODE
                || requestCode == TYPE_ADDRESS1 || requestCode == TYPE_ADDRESS2
                || requestCode == TYPE_CITY || requestCode == TYPE_COUNTRY){
            loadProfile();
        }else if(requestCode == TYPE_MOBILE){
            // Only TYPE_MOBILE results are parsed for values. The picker and language branches
            // below read their own extras.
            handlePhoneResult(data);
        }else if(requestCode == Crop.REQUEST_PICK || requestCode == Crop.REQUEST_CROP || requestCode == TYPE_CAMERA){ // pick, crop, camera
            // Only the image branch passes resultCode on, since it needs to tell a cancelled
            // camera and a failed crop apart.
            imageonActivityResult(requestCode,resultCode,data);
        }else if(requestCode == TYPE_LANGUAGE){
            handleLanguageResult(data);
        }else if(requestCode == TYPE_COUNTRY_NEW || requestCode == TYPE_STATE_NEW || requestCode == TYPE_CITY_NEW){
            handleCountryStateCityResult(requestCode, data);
        }
    }

    //处理国家、州、城市的结果
    private void handleCountryStateCityResult(int requestCode, Intent data){
        // Builds a semicolon-joined "city;state;country" value from the shown text plus the newly
        // picked part. For example, with city "Lyon" and state "Rhône" shown, a newly picked
        // country "France" gives "Lyon;Rhône;France". The old state text is kept.
        if(data != null){
            String countryStateCity = "";
            if(requestCode == TYPE_COUNTRY_NEW) {
                ReasonExtraBean country = (ReasonExtraBean) data.getSerializableExtra("new_country");
                // A country is accepted only with both a non-empty key and a non-empty value.
                // Otherwise the view is left unchanged.
                if (country != null && !StringUtils.isEmpty(country.key)
                        && !StringUtils.isEmpty(country.value)) {
                    countryView.setText(country.value);
                    countryStateCity = cityView.getText().toString() + ";"
                            + stateView.getText().toString() + ";"
                            + country.value;
                    // Loads the states of the new country, so the next state picker gets that
                    // country's list.
                    loadStateByCountryKey(country.key);
                }
            }else if(requestCode == TYPE_STATE_NEW){
                ReasonExtraBean state = (ReasonExtraBean) data.getSerializableExtra("new_state");
                // A state needs only a non-empty value. Its key is not used.
                if (state != null && !StringUtils.isEmpty(state.value)) {
                    stateView.setText(state.value);
                    countryStateCity = cityView.getText().toString() + ";"
                            + state.value + ";"
                            + countryView.getText().toString();
                }
            }else if(requestCode == TYPE_CITY_NEW){
                String city = data.getStringExtra("new_city");
                cityView.setText(city);
                countryStateCity = city + ";"
                        + stateView.getText().toString() + ";"
                        + countryView.getText().toString();
            }
            // Only translators send this combined value. Customers change location through the
            // combined text editor instead.
            if (UserCenter.userType.equals("translator")){
                updateTranslatorProfile("city_state_country", countryStateCity);
            }
        }
    }

    //处理语言
    private void handleLanguageResult(Intent data){
        if(data != null){
            ArrayList<String> selectedLanguage = data.getStringArrayListExtra("languagesList");
            // Only the first entry of the list is used. The row is made visible in case it was
            // hidden.
            if(selectedLanguage != null && selectedLanguage.size() > 0 && !StringUtils.isEmpty(selectedLanguage.get(0))){
                languageView.setVisibility(View.VISIBLE);
                languageView.setText(selectedLanguage.get(0));
                if (UserCenter.userType.equals("customer")) {
                    // The display name is turned into a short code by
                    // TWStringUtils.getLangNameToShort before it is sent as "my_language".
                    updateCustomerProfile("my_language", TWStringUtils.getLangNameToShort(selectedLanguage.get(0)));
                } else {
                    updateTranslatorProfile("my_language", TWStringUtils.getLangNameToShort(selectedLanguage.get(0)));
                }
            }
        }
    }

    //处理图片
    public void imageonActivityResult(int requestCode, int resultCode, Intent data) {
        // Flow is pick, then crop, then upload; or camera, then crop, then upload. A pick or
        // camera result starts the crop, and the crop result is decoded and uploaded.
        if (requestCode == Crop.REQUEST_PICK) { //相册回调
            if( data != null) {
                startCrop(data.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {    //裁剪后图片回调
            if(data != null ) {
                handleCropResult(resultCode, data);
            }
        }else if(requestCode == TYPE_CAMERA){  //相机回调
            // Any camera result other than RESULT_CANCELED goes on to cropping.
            if(resultCode != Activity.RESULT_CANCELED) {
                if(data != null && data.getData() != null) {
                    startCrop(data.getData());
                }else{
                    // When the camera result carries no uri, the uri held in
                    // DeviceUtils.mCameraUri is cropped instead. If that is also null, nothing
                    // happens.
                    if(DeviceUtils.mCameraUri != null) {
                        startCrop(DeviceUtils.mCameraUri);
                    }
                }
            }
        }
    }

    private void handlePhoneResult(Intent data){
        if(data != null){
            final String phone = data.getStringExtra("phone");
            final String countryCode = data.getStringExtra("code");
            // Both values must be non-empty after trimming. For example, code "1" and phone
            // "5550100" show as "+1 5550100".
            if(!StringUtils.isEmpty(phone) && !"".equals(phone.trim()) && !StringUtils.isEmpty(countryCode) && !"".equals(countryCode.trim())) {
                phoneView.setText("+"+countryCode + " " + phone);

                // The cached customer record is updated whenever one exists, whatever the current
                // userType is.
                CustomerBean cb = UserCenter.defaultUserCenter().getCustomer();
                if (cb != null) {
                    cb.phone = phone;
                    cb.countrycode = countryCode;
                    UserCenter.defaultUserCenter(getActivity()).setCustomer(cb);
                }

                // Only the bare number is sent, under "tel". The country code is stored only in
                // the cached customer record.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserCenter.userType.equals("customer")) {
                            updateCustomerProfile("tel", phone);
                        } else {
                            updateTranslatorProfile("tel", phone);
                        }
                    }
                });
            }
        }
    }
    /**
     * start crop activity
     *
     * @param source uri of source file
     */
    private void startCrop(Uri source) {
        // Get the cache dir
        File storageDir = Environment.getExternalStorageDirectory();
        // A leading slash in the child path still places the folder under the external storage
        // root. The mkdirs result is not checked.
        File folderDir = new File(storageDir, "/cache/prirelor");
        folderDir.mkdirs();
        // The fixed file name means each crop overwrites the previous output. The crop is square
        // and is started with the host activity as the caller.
        Crop.of(source, Uri.fromFile(new File(folderDir, "prirelor_cropped.jpg"))).asSquare().start(getActivity());
    }

    /**
     * crop action result process.
     *
     * @param resultCode action result code
     * @param result  action result data.
     */
    private void handleCropResult(int resultCode, Intent result) {
        // Decodes the cropped file. If decoding fails, a failure toast is shown and nothing is
        // uploaded.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap cropkBitmap = BitmapUtils.getBitmapFromUri(getActivity().getContentResolver(), Crop.getOutput(result));
            if (cropkBitmap == null) {
                DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
                return;
            }
            //delete cache file.
            DeviceUtils.deleteUri(getActivity());

            // The cropped bitmap is sent as a Base64 string in a single upload call.
            String imageBase64 = Base64Utils.Bitmap2StrByBase64(cropkBitmap);
            new ImageModelImpl().translatorUploadAvatar(imageBase64, new OnLoadDataLister() {

                @Override
                public void onLoadSuccess(final Object result) {
                    // The callback is posted to the main thread because it updates the head image
                    // and the cached user.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            ImageUploadResponseBean ulp = (ImageUploadResponseBean) result;
                            // A null response leaves both the shown image and the cached data
                            // unchanged.
                            if(ulp != null) {
                                String fid = ulp.fid;
                                String url = ulp.url;
                                // Only the returned url is used, to load the new head image and to
                                // store it.
                                LoadUserImage.loadUserHead(headImageView, url);
                                //change local store.
                                if(UserCenter.userType.equals("customer")) {
                                    CustomerBean cb = UserCenter.defaultUserCenter().getCustomer();
                                    if (cb != null) {
                                        cb.image_url = url;
                                        UserCenter.defaultUserCenter(getActivity()).setCustomer(cb);
                                        //update local SQL.
                                        GreenDaoUtils.updateCusImageUrlByEmail(cb.email, url);
                                    }
                                }else if(UserCenter.userType.equals("translator")) {
                                    TranslatorBean tb = UserCenter.defaultUserCenter().getTranslator();
                                    if (tb != null) {
                                        tb.image_url = url;
                                        UserCenter.defaultUserCenter(getActivity()).setTranslator(tb);
                                        //update local SQL.
                                        GreenDaoUtils.updateTransImageUrlByName(tb.user_email, url);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });

        } else if (resultCode == Crop.RESULT_ERROR) { // crop error
            // Shows the crop library's error message. Any other result code, such as a cancel, is
            // ignored.
            DeviceUtils.showShortToast(getActivity(), Crop.getError(result).getMessage());
        }
    }

    //请求网络获取信息
    private void loadProfile(){
        // Picks one of four calls. Another user's profile loads that user's record by the id after
        // the first underscore, and the own profile loads the signed-in user's board data. For
        // example, a translator with userId "customer_15" calls loadCustomerInfoById("15"). userId
        // must contain an underscore for split("_")[1] to exist.
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        if(!StringUtils.isEmpty(userId) && !userId.startsWith(UserCenter.userType)){
            if(UserCenter.userType.equals("translator")){
                translatorModel.loadCustomerInfoById(userId.split("_")[1], new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(false, "", result);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String errorMsg) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(true, errorMsg, null);
                            }
                        });
                    }
                });
            }else{
                // The translator id is URL-decoded first. For example "translator_abc%20def" looks
                // up "abc def".
                translatorModel.loadTranslatorInfoById(URLDecoder.decode(userId.split("_")[1]), new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(false, "", result);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String errorMsg) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(true, errorMsg, null);
                            }
                        });
                    }
                });
            }
        }else{
            if (UserCenter.userType.equals("translator")) {
                translatorModel.loadTranslatorBoardData(new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                // Country data loads only after showProfile has filled
                                // countryView, because loadCountryList matches against that text.
                                showProfile(false, "", result);
                                loadCountryList();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String errorMsg) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                // On failure, showProfile receives null plus the message and falls
                                // back to cached data.
                                showProfile(true, errorMsg, null);
                            }
                        });
                    }
                });
            } else {
                translatorModel.loadCustomerBoardData(new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(false, "", result);
                                loadCountryList();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String errorMsg) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(true, errorMsg, null);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * bool marks a failed load. When it is true and result is null, the record cached in
     * UserCenter is shown instead, and message appears as a toast only if that cache has no
     * user_id. The four branches follow viewer type and ownership. Customer records hide the
     * address rows, and translator records show them.
     */
    private void showProfile(boolean bool, String message, Object result){
        // Another user's profile: a translator views a customer record, and a customer views a
        // translator record. Neither branch writes to the UserCenter cache.
        if(!StringUtils.isEmpty(userId) && !userId.startsWith(UserCenter.userType)){
            if(UserCenter.userType.equals("translator")){
                addressLayout.setVisibility(View.GONE);
                address2Layout.setVisibility(View.GONE);
                zipCodeLayout.setVisibility(View.GONE);
                addressLine.setVisibility(View.GONE);
                address2Line.setVisibility(View.GONE);
                zipCodeLine.setVisibility(View.GONE);
                CustomerBean cb;
                if(bool && result == null){
                    cb = UserCenter.defaultUserCenter().getCustomer();
                    if(cb == null || StringUtils.isEmpty(cb.user_id)){
                        DeviceUtils.showShortToast(getActivity(), message);
                        return;
                    }
                }else{
                    cb = (CustomerBean) result;
                }
                if(cb != null && !StringUtils.isEmpty(cb.user_id)) {
                    LoadUserImage.loadUserHead(headImageView, cb.image_url);
                    firstNameView.setText(cb.first_name);
                    lastNameView.setText(cb.last_name);
                    emailView.setText(cb.email);
                    cityView.setText(cb.my_city);
                    stateView.setText(cb.my_state);
                    countryView.setText(cb.my_country);
                    if (!StringUtils.isEmpty(cb.my_language)) {
                        languageView.setText(cb.my_language);
                    } else {
                        // With no language saved, the device language is used for display only.
                        // For example "en" gives "EN" to LangUtils.getTitleWithNamespace. Nothing
                        // is sent to the server.
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageView.setText(LangUtils.getTitleWithNamespace(getActivity(), language.toUpperCase()));
                        }
                    }
                    introView.setText(cb.quote);
                }
            }else{
                addressLayout.setVisibility(View.VISIBLE);
                address2Layout.setVisibility(View.VISIBLE);
                zipCodeLayout.setVisibility(View.VISIBLE);
                addressLine.setVisibility(View.VISIBLE);
                address2Line.setVisibility(View.VISIBLE);
                zipCodeLine.setVisibility(View.VISIBLE);
                TranslatorBean tb;
                if(bool && result == null){
                    tb = UserCenter.defaultUserCenter().getTranslator();
                    if(tb == null || StringUtils.isEmpty(tb.user_id)){
                        DeviceUtils.showShortToast(getActivity(), message);
                        return;
                    }
                }else{
                    tb = (TranslatorBean) result;
                }
                if(tb != null && !StringUtils.isEmpty(tb.user_id)) {

                    LoadUserImage.loadUserHead(headImageView, tb.image_url);
                    firstNameView.setText(tb.first_name);
                    lastNameView.setText(tb.last_name);
                    emailView.setText(tb.user_email);
                    cityView.setText(tb.my_city);
                    stateView.setText(tb.my_state);
                    countryView.setText(tb.my_country);
                    introView.setText(tb.Quote);
                    if (!StringUtils.isEmpty(tb.my_language)) {
                        languageView.setText(tb.my_language);
                    } else {
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageView.setText(LangUtils.getTitleWithNamespace(getActivity(), language.toUpperCase()));
                        }
                    }
                    // The address fields are set only when non-empty, so a reload with empty
                    // values keeps the previous text.
                    if(!StringUtils.isEmpty(tb.address)){
                        addressView.setText(tb.address);
                    }
                    if(!StringUtils.isEmpty(tb.address_2)){
                        address2View.setText(tb.address_2);
                    }
                    if(!StringUtils.isEmpty(tb.zip_code)){
                        zipCodeView.setText(tb.zip_code);
                    }
                }
            }
        }else{
            // Own translator profile: the fresh record also replaces the cached translator.
            if(UserCenter.userType.equals("translator")){
                addressLayout.setVisibility(View.VISIBLE);
                address2Layout.setVisibility(View.VISIBLE);
                zipCodeLayout.setVisibility(View.VISIBLE);
                addressLine.setVisibility(View.VISIBLE);
                address2Line.setVisibility(View.VISIBLE);
                zipCodeLine.setVisibility(View.VISIBLE);
                TranslatorBean tb;
                if(bool && result == null){
                    tb = UserCenter.defaultUserCenter().getTranslator();
                    if(tb == null || StringUtils.isEmpty(tb.user_id)){
                        DeviceUtils.showShortToast(getActivity(), message);
                        return;
                    }
                }else{
                    tb = (TranslatorBean) result;
                }
                if(tb != null && !StringUtils.isEmpty(tb.user_id)) {
                    UserCenter.defaultUserCenter().setTranslator(tb);
                    LoadUserImage.loadUserHead(headImageView, tb.image_url);
                    firstNameView.setText(tb.first_name);
                    lastNameView.setText(tb.last_name);
                    emailView.setText(tb.user_email);
                    cityView.setText(tb.my_city);
                    stateView.setText(tb.my_state);
                    countryView.setText(tb.my_country);
                    // Extracts the country key from text in parentheses. For example "United
                    // States (US)" splits into "United States " and "US)", and the part before ")"
                    // gives "US". The length check is always true after contains("("), so
                    // split("\\(")[1] relies on text following the "(".
                    if (!StringUtils.isEmpty(tb.my_country) && tb.my_country.contains("(")
                            && tb.my_country.split("\\(").length > 0 && tb.my_country.split("\\(")[1].contains(")")) {
                        loadStateByCountryKey(tb.my_country.split("\\(")[1].split("\\)")[0]);
                    }
                    introView.setText(tb.Quote);
                    if (!StringUtils.isEmpty(tb.my_language)) {
                        languageView.setText(tb.my_language);
                    } else {
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageView.setText(LangUtils.getTitleWithNamespace(getActivity(), language.toUpperCase()));
                        }
                    }
                    if(!StringUtils.isEmpty(tb.address)){
                        addressView.setText(tb.address);
                    }
                    if(!StringUtils.isEmpty(tb.address_2)){
                        address2View.setText(tb.address_2);
                    }
                    if(!StringUtils.isEmpty(tb.zip_code)){
                        zipCodeView.setText(tb.zip_code);
                    }
                }
            }else{
                // Own customer profile: the address rows are hidden and the fresh record replaces
                // the cached customer.
                addressLayout.setVisibility(View.GONE);
                address2Layout.setVisibility(View.GONE);
                zipCodeLayout.setVisibility(View.GONE);
                addressLine.setVisibility(View.GONE);
                address2Line.setVisibility(View.GONE);
                zipCodeLine.setVisibility(View.GONE);
                CustomerBean cb;
                if(bool && result == null){
                    cb = UserCenter.defaultUserCenter().getCustomer();
                    if(cb == null || StringUtils.isEmpty(cb.user_id)){
                        DeviceUtils.showShortToast(getActivity(), message);
                        return;
                    }
                }else{
                    cb = (CustomerBean) result;
                }
                if(cb != null && !StringUtils.isEmpty(cb.user_id)) {
                    UserCenter.defaultUserCenter().setCustomer(cb);
                    LoadUserImage.loadUserHead(headImageView, cb.image_url);
                    firstNameView.setText(cb.first_name);
                    lastNameView.setText(cb.last_name);
                    emailView.setText(cb.email);
                    cityView.setText(cb.my_city);
                    stateView.setText(cb.my_state);
                    countryView.setText(cb.my_country);
                    if (!StringUtils.isEmpty(cb.my_language)) {
                        languageView.setText(cb.my_language);
                    } else {
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageView.setText(LangUtils.getTitleWithNamespace(getActivity(), language.toUpperCase()));
                        }
                    }
                    introView.setText(cb.quote);
                }
            }
        }
    }

    /**
     * Sends one field under the key given by type. On success, the listed fields are copied from
     * the response onto the cached customer and saved. Fields not listed, such as my_state or
     * my_language, keep their cached values.
     */
    private void updateCustomerProfile(String type, String value){
        new CustomerModelImpl().changeCustomerUserInfo(type, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                dismisAlertLoadingView();
                CustomerBean cNew = (CustomerBean) result;
                /** update local data in UserCenter.**/
                CustomerBean cb = UserCenter.defaultUserCenter(x.app()).getCustomer();
                cb.first_name = cNew.first_name;
                cb.last_name = cNew.last_name;
                cb.phone = cNew.phone;
                cb.address = cNew.address;
                cb.company_name = cNew.company_name;
                cb.company_website = cNew.company_website;
                cb.image_url = cNew.image_url;
                cb.my_city = cNew.my_city;
                cb.my_country = cNew.my_country;
                UserCenter.defaultUserCenter().setCustomer(cb);
            }

            @Override
            public void onLoadFailed(final String errorMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Same flow as updateCustomerProfile for translators. Only names, Quote, image_url, my_city
     * and my_country are copied from the server response into the cache.
     */
    private void updateTranslatorProfile(String type, String value){
        new TranslatorModelImpl().changeUserProfile(type, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                dismisAlertLoadingView();
                TranslatorBean tbNew = (TranslatorBean) result;
                /** update local data in UserCenter.**/
                TranslatorBean tb = UserCenter.defaultUserCenter(x.app()).getTranslator();
                tb.first_name = tbNew.first_name;
                tb.last_name = tbNew.last_name;
                tb.user_real_name = tbNew.user_real_name;
                tb.Quote = tbNew.Quote;
                tb.image_url = tbNew.image_url;
                tb.my_city = tbNew.my_city;
                tb.my_country = tbNew.my_country;
                UserCenter.defaultUserCenter().setTranslator(tb);
            }

            @Override
            public void onLoadFailed(final String errorMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Handles only the back key, with the same host-based routing as the action bar back button.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() instanceof CustomerMenuActivity) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_PROFILE_DETAIL);
            }else if (getActivity() instanceof TranslatorMenuActivityNew) {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_PROFILE_DETAIL);
            }
        }
    }

    /**
     * Stores the country list, then finds the first entry whose value exactly matches the shown
     * country and loads that country's states. A failed load is ignored, so countryList keeps its
     * previous value.
     */
    private void loadCountryList() {
        new AppModelImpl().getCountryList(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CountryListBean countryListBean = (CountryListBean) result;
                        if (countryListBean != null && countryListBean.list != null && countryListBean.list.size() > 0) {
                            countryList = countryListBean.list;
                            // The country text set by showProfile must be in place before this
                            // runs, or no key is matched.
                            if (!StringUtils.isEmpty(countryView.getText().toString())) {
                                for (int i = 0; i < countryList.size(); i++) {
                                    if (countryView.getText().toString().equals(countryList.get(i).value)) {
                                        selectedCountryKey = countryList.get(i).key;
                                        loadStateByCountryKey(selectedCountryKey);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errorMsg) {

            }
        });
    }

    /**
     * An empty key is ignored. A failed load leaves selectedState unchanged, so the picker may
     * still receive the states of an earlier country.
     */
    private void loadStateByCountryKey(String countryKey) {
        if (!StringUtils.isEmpty(countryKey)) {
            new AppModelImpl().getState(countryKey, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            selectedState = (StateBean) result;
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errorMsg) {

                }
            });
        }
    }


    private void showImagePickerDialog() {
        // Builds the dialog only when none exists or the existing one is not showing.
        if (imagePickerDialog == null || !imagePickerDialog.isShown()) {
            List<PrirelorListBean> datas = new ArrayList<>();
            PrirelorListBean album = new PrirelorListBean();
            album.key = "album";
            album.value = getString(R.string.str_image_from_album);

            PrirelorListBean camera = new PrirelorListBean();
            camera.key = "camera";
            camera.value = getString(R.string.str_image_from_camera);

            PrirelorListBean cancel = new PrirelorListBean();
            // The cancel item has no branch below, so choosing it only dismisses the dialog.
            cancel.key = "cancel";
            cancel.value = getString(R.string.Cancel);

            datas.add(album);
            datas.add(camera);
            datas.add(cancel);

            imagePickerDialog = new PrirelorListAlertView.Builder(getActivity()).setMessage(datas, false)
                    .setCancelable(true)
                    .setOnItemClickListener(new PrirelorListAlertView.Builder.OnPrirelorListItemListener() {
                        @Override
                        public void onItemClickListener(AlertView o, final PrirelorListBean listBean) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dismissImagePickerDialog();
                                        if (listBean != null) {
                                            // when on click the album menu item ...
                                            if ("album".equals(listBean.key)){
                                                // The picked image returns under Crop.REQUEST_PICK
                                                // and is cropped next.
                                                startActivityForResult(Crop.getImagePicker(), Crop.REQUEST_PICK);

                                            }else if ("camera".equals(listBean.key)){

                                                // Without camera permission, the code asks for it
                                                // and stops. After a grant,
                                                // onRequestPermissionsResult starts the camera.
                                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                    // The request is made through the activity, so the
                                                    // grant is reported to the activity's
                                                    // onRequestPermissionsResult. The handler in this
                                                    // fragment runs only if the activity forwards it.
                                                    ActivityCompat.requestPermissions(getActivity(),
                                                            new String[]{Manifest.permission.CAMERA},
                                                            PermissionRequestCode.PERMISSION_REQUEST_CAMERA);
                                                    return;
                                                }
                                                // A false return from DeviceUtils.getCamera means
                                                // the camera could not be started, and a toast says
                                                // so.
                                                if(!DeviceUtils.getCamera(getActivity())){
                                                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_start_camera_fail));
                                                }
                                            }
                                        }
                                    } catch (ActivityNotFoundException activityError) {
                                        // Thrown by startActivityForResult when no app can handle
                                        // the image picker intent.
                                        Crop.showImagePickerError(getActivity());
                                    }
                                }
                            });
                        }
                    }).create();
            imagePickerDialog.showInBottom();
        }
    }

    /**
     * Dismisses the dialog and sets it to null, so the next tap builds a fresh one.
     */
    private void dismissImagePickerDialog(){
        if(imagePickerDialog != null){
            imagePickerDialog.dismiss();
            imagePickerDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled. A denial or empty result is silently ignored.
        if (requestCode == PermissionRequestCode.PERMISSION_REQUEST_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                if(!DeviceUtils.getCamera(getActivity())){
                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_start_camera_fail));
                }
            }
        }
    }
    //返回的结果
    @Override
    public void onClickItemListener(Intent data) {
        // Edit fragment results carry their code in the "resultCode" extra. A missing extra gives
        // -1, which is ignored.
        if(data != null){
            int resultCode = data.getIntExtra("resultCode", -1);
            if(resultCode >= 0){
                // Same dispatch order as onActivityResult, using the carried code as the request
                // code.
                if(resultCode == TYPE_PHONE || resultCode == TYPE_ADDRESS
                        || resultCode == TYPE_COMPANY || resultCode == TYPE_WEBSITE
                        || resultCode == TYPE_FIRST_NAME || resultCode == TYPE_LAST_NAME
                        || resultCode == TYPE_QUOTE || resultCode == TYPE_NAME || resultCode == TYPE_ZIP_CODE
                        || resultCode == TYPE_ADDRESS1 || resultCode == TYPE_ADDRESS2
                        || resultCode == TYPE_CITY || resultCode == TYPE_COUNTRY){
                    loadProfile();
                }else if(resultCode == TYPE_MOBILE){
                    handlePhoneResult(data);
                }else if(resultCode == Crop.REQUEST_PICK || resultCode == Crop.REQUEST_CROP || resultCode == TYPE_CAMERA){ // pick, crop, camera
                    // The carried code is passed as both the request code and the result code.
                    imageonActivityResult(resultCode,resultCode,data);
                }else if(resultCode == TYPE_LANGUAGE){
                    handleLanguageResult(data);
                }else if(resultCode == TYPE_COUNTRY_NEW || resultCode == TYPE_STATE_NEW || resultCode == TYPE_CITY_NEW){
                    handleCountryStateCityResult(resultCode, data);
                }
            }
        }
    }
}
