/*
 * Shows one user's profile and, when it is the signed-in user's own, lets each field be edited and
 * saved. On creation dismissEarnView picks a loader from the userId extra and the signed-in user
 * type (UserCenter.userType), and showProfile fills the views from the loaded bean, falling back
 * to the cached one when loading fails. Field taps open editor, picker or phone-verification
 * screens with the TYPE_* constants as request codes, and onActivityResult routes each result by
 * that code. Results are either pushed to the server through
 * updateCustomerInfo/updateTranslatorInfo or reload the whole profile. Avatar changes go through
 * pick or camera, then square crop, Base64 upload, and writes of the returned URL into the cached
 * user and the local database.
 */
package com.prirelor.translator.activity;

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
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.db.GreenDaoUtils;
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
public class ProfileDetailActivity extends BaseActivity {

    /**
     * The TYPE_* values double as request codes for startActivityForResult, and onActivityResult
     * dispatches on them alone. They must stay distinct from each other and from Crop.REQUEST_PICK
     * and Crop.REQUEST_CROP, or a result would go to the wrong handler.
     */
    public static final int TYPE_NAME = 2;

    public static final int TYPE_PHONE = 4;
    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_ADDRESS2 = 15;
    public static final int TYPE_COMPANY = 6;
    public static final int TYPE_WEBSITE = 7;
    public static final int TYPE_FIRST_NAME = 8;
    public static final int TYPE_LAST_NAME = 9;
    public static final int TYPE_QUOTE = 10;
    public static final int TYPE_LANGUAGE = 11;
    public static final int TYPE_CITY = 12;
    public static final int TYPE_COUNTRY = 13;
    public static final int TYPE_MOBILE = 14;
    public static final int TYPE_STATE = 17;
    public static final int TYPE_ZIP_CODE = 16;
    public static final int TYPE_ADDRESS1 = 18;
    public static final int TYPE_COUNTRY_NEW = 19;
    public static final int TYPE_STATE_NEW=20;
    public static final int TYPE_CITY_NEW = 21;
    public static final int TYPE_CAMERA = 22;
    /**
     * Intent extra key for the profile owner's id, read once in onCreate into userId.
     */
    public static final String TYPE_USER_ID = "user_id";

    @ViewInject(R.id.iv_userinfo_head)
    private ImageView headImage;
    @ViewInject(R.id.tv_userinfo_first_name)
    private TextView firstNameText;
    @ViewInject(R.id.tv_userinfo_last_name)
    private TextView lastNameText;
    @ViewInject(R.id.tv_userinfo_email)
    private TextView emailText;
    @ViewInject(R.id.tv_userinfo_phone)
    private TextView phoneText;
    @ViewInject(R.id.tv_userinfo_intro)
    private TextView quoteText;
    @ViewInject(R.id.tv_userinfo_city)
    private TextView cityText;
    @ViewInject(R.id.tv_userinfo_state)
    private TextView stateText;
    @ViewInject(R.id.tv_userinfo_country)
    private TextView countryText;
    @ViewInject(R.id.tv_userinfo_language)
    private TextView languageText;
    @ViewInject(R.id.tv_userinfo_address)
    private TextView addressText;
    @ViewInject(R.id.tv_userinfo_address2)
    private TextView address2Text;
    @ViewInject(R.id.tv_userinfo_zip_code)
    private TextView zipCodeText;

    /**
     * The address, address-2 and zip-code rows and their divider lines are shown for translator
     * profiles and hidden for customer profiles by showProfile.
     */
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
     * Country entries (key, display value) from loadCountryList, handed to SelectCountryActivity;
     * stays null until that load succeeds.
     */
    private List<ReasonExtraBean> countryList;

    // Prefixed with a user type; empty or prefixed with the current type means the own profile
    private String userId = "";
    /**
     * States for the current country key, filled asynchronously by isVersionBelow and passed to
     * the state picker; it may still be null if no country key has been resolved yet.
     */
    private StateBean selectedState;
    /**
     * Key of the list entry whose value matches the displayed country, set by loadCountryList.
     */
    private String selectedCountryKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.profile));
        View leftView = findViewById(R.id.title_bar_left_menu);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // userId must be read before dismissEarnView, because that method chooses between loading
        // the own profile and loading another user's by this value.
        userId = getIntent().getStringExtra(TYPE_USER_ID);
        // Starts the first profile load; the same call reloads everything after a plain text field
        // has been edited.
        dismissEarnView();
    }

    /**
     * Opens the generic text editor with the current text and the server key for the field. The
     * type becomes the request code, so onActivityResult knows which field came back.
     */
    private void startEditActivity(String info, int type, String key_param) {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("key_params", key_param);
        intent.putExtra("content", info);
        startActivityForResult(intent, type);
    }

    /**
     * Every edit handler below starts with the same own-profile test as the userId field comment;
     * on another user's profile, taps do nothing.
     */
    @Event(R.id.FL_userinfo_head)
    private void onClickEditHeadListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // The avatar picker opens only when checkStoragePermission returns true, since the
            // cropped image is written to external storage in startCrop.
            if(checkStoragePermission()) {
                showAvatarPicker();
            }
        }
    }

    @Event(R.id.RL_userinfo_first_name)
    private void onClickEditFirstNameListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            String info = firstNameText.getText().toString();
            startEditActivity(info, TYPE_FIRST_NAME, "first_name");
        }
    }

    @Event(R.id.RL_userinfo_last_name)
    private void onClickEditLastNameListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            String info = lastNameText.getText().toString();
            startEditActivity(info, TYPE_LAST_NAME, "last_name");
        }
    }

    /**
     * Email is read-only here; tapping it on the own profile only shows an explanatory toast.
     */
    @Event(R.id.RL_userinfo_email)
    private void onClickEditEmailListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            DeviceUtils.showShortToast(this, getString(R.string.str_cannot_edit_email));
        }
    }

    /**
     * Phone goes through VerifyPhoneActivity rather than the text editor. Its result arrives under
     * TYPE_MOBILE and is handled by handlePhoneResult, not by a reload.
     */
    @Event(R.id.RL_userinfo_phone)
    private void onClickEditPhoneListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            Intent intent = new Intent(this, VerifyPhoneActivity.class);
            intent.putExtra("phone_num", phoneText.getText().toString());
            intent.putExtra("profile_phone", true);
            startActivityForResult(intent, TYPE_MOBILE);
        }
    }

    @Event(R.id.RL_userinfo_intro)
    private void onClickEditQuoteListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            String info = quoteText.getText().toString();
            startEditActivity(info, TYPE_QUOTE, "quote");
        }
    }

    /**
     * Joins the displayed location as "city, state, country", e.g. "Lyon, Auvergne, France".
     * Customers edit all three parts as this one string.
     */
    private String hideKeyboard() {
        return cityText.getText().toString() + ", " + stateText.getText().toString() + ", " + countryText.getText().toString();
    }

    @Event(R.id.RL_userinfo_city)
    private void onClickEditCityListener(View v) {

        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // Translators edit only the city text under TYPE_CITY_NEW; handleLocationResult then
            // sends city, state and country together. Any other user type edits the combined
            // string under TYPE_CITY, which triggers a reload.
            if(UserCenter.userType.equals("translator")){
                startEditActivity(cityText.getText().toString(), TYPE_CITY_NEW, "city_new");
            }else {
                startEditActivity(hideKeyboard(), TYPE_CITY, "city");
            }
        }
    }

    @Event(R.id.RL_userinfo_state)
    private void onClickEditStateListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // For customers the state row opens the same combined city editor as the city row.
            // Other users pick from selectedState in SelectCountryActivity, so the states for the
            // country must already be loaded.
            if(UserCenter.userType.equals("customer")){
                startEditActivity(hideKeyboard(), TYPE_CITY, "city");
            }else {
                Intent intent = new Intent(this, SelectCountryActivity.class);
                intent.putExtra("state", selectedState);
                intent.putExtra("type", "state");
                startActivityForResult(intent, TYPE_STATE_NEW);
            }

        }
    }

    /**
     * Customers again get the combined editor; others choose from countryList, which is null until
     * loadCountryList has succeeded.
     */
    @Event(R.id.RL_userinfo_country)
    private void onClickEditCountryListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            if (UserCenter.userType.equals("customer")) {
                startEditActivity(hideKeyboard(), TYPE_CITY, "city");
            } else {
                Intent intent = new Intent(this, SelectCountryActivity.class);
                intent.putExtra("country", (Serializable) countryList);
                startActivityForResult(intent, TYPE_COUNTRY_NEW);
            }
        }
    }

    /**
     * Single-choice language picker, pre-selected with the language currently shown;
     * handleLanguageResult reads the chosen entry.
     */
    @Event(R.id.RL_userinfo_language)
    private void onClickEditLanguageListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            Intent intent = new Intent(this, ChoseLangActivity.class);
            intent.putExtra("type_languages", "");
            intent.putExtra("is_multe", false);
            List<String> languages = new ArrayList<>();
            languages.add(languageText.getText().toString());
            intent.putExtra("last_selected", (Serializable) languages);
            startActivityForResult(intent, TYPE_LANGUAGE);
        }
    }

    @Event(R.id.RL_userinfo_address)
    private void onClickEditAddressListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            String info = addressText.getText().toString();
            startEditActivity(info, TYPE_ADDRESS, "address");
        }
    }


    @Event(R.id.RL_userinfo_address2)
    private void onClickEditAddress2Listener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            String info = address2Text.getText().toString();
            startEditActivity(info, TYPE_ADDRESS2, "address_2");
        }
    }

    @Event(R.id.RL_userinfo_zip_code)
    private void onClickEditZipCodeListener(View v) {
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            String info = zipCodeText.getText().toString();
            startEditActivity(info, TYPE_ZIP_CODE, "zip_code");
        }
    }

    /**
     * Dispatch by request code. The plain field edits (first list) are saved by the editor screen,
     * so this activity only reloads the profile from the server. Phone, image, language and
     * location results are handled locally and pushed here. The resultCode is ignored for the
     * reload list, so a cancelled edit still reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TYPE_PHONE ||
                requestCode == TYPE_ADDRESS ||
                requestCode == TYPE_ADDRESS1 ||
                requestCode == TYPE_COMPANY ||
                requestCode == TYPE_WEBSITE ||
                requestCode == TYPE_FIRST_NAME ||
                requestCode == TYPE_LAST_NAME ||
                requestCode == TYPE_QUOTE ||
                requestCode == TYPE_NAME ||
                requestCode == TYPE_ZIP_CODE ||
                requestCode == TYPE_ADDRESS2||
                requestCode == TYPE_CITY ||
                requestCode == TYPE_COUNTRY ) {
            dismissEarnView();
        } else if (requestCode == TYPE_MOBILE) {
            handlePhoneResult(data);
        } else if (requestCode == Crop.REQUEST_PICK || requestCode == Crop.REQUEST_CROP||requestCode==TYPE_CAMERA) {
            imageonActivityResult(requestCode, resultCode, data);
        } else if (requestCode == TYPE_LANGUAGE) {
            handleLanguageResult(data);
        } else if (requestCode == TYPE_COUNTRY_NEW||requestCode==TYPE_STATE_NEW||requestCode==TYPE_CITY_NEW) {
            handleLocationResult(requestCode,data);
        }
    }


    /**
     * Updates the one changed location part on screen, then builds the translator's
     * "city;state;country" value from the new part plus the other two displayed texts. For
     * example, a city result "Lyon" with state "Auvergne" and country "France" shown gives
     * "Lyon;Auvergne;France".
     */
    private void handleLocationResult(int requestCode,Intent data){
        String params = "";
        if(data != null){
            if (requestCode==TYPE_COUNTRY_NEW){
                ReasonExtraBean countryBean = (ReasonExtraBean) data.getSerializableExtra("new_country");
                // A country result is accepted only with both key and value. The key is then used
                // to reload states, so the state picker offers states of the new country.
                if(countryBean != null && !StringUtils.isEmpty(countryBean.key) && !StringUtils.isEmpty(countryBean.value)) {
                    countryText.setText(countryBean.value);
                    params = cityText.getText().toString()+";"+stateText.getText().toString()+";"+countryBean.value;
                    isVersionBelow(countryBean.key);
                }
            }else if (requestCode==TYPE_STATE_NEW){
                ReasonExtraBean stateBean = (ReasonExtraBean) data.getSerializableExtra("new_state");
                if(stateBean != null && !StringUtils.isEmpty(stateBean.value)) {
                    stateText.setText(stateBean.value);
                    params = String.format("%s;%s;%s", cityText.getText().toString(), stateBean.value, countryText.getText().toString());
                }
            }else if (requestCode==TYPE_CITY_NEW){
                String newCity = data.getStringExtra("new_city");
                cityText.setText(newCity);
                params = String.format("%s;%s;%s",newCity, stateText.getText().toString(),countryText.getText().toString());
            }
            // Only translators send the combined value; for other user types the screen text
            // changes but nothing is saved from here. With a null data, or a rejected bean, params
            // stays "" and a translator still sends "" for city_state_country.
            if(UserCenter.userType.equals("translator")){
                updateTranslatorInfo("city_state_country",params);
            }
        }
    }

    private void handleLanguageResult(Intent data) {
        if (data != null) {
            ArrayList<String> languagesList = data.getStringArrayListExtra("languagesList");
            // Only the first entry of the returned list is used, matching the single-choice
            // picker; an empty list or an empty first entry leaves the field unchanged.
            if (languagesList != null && languagesList.size() > 0 && !StringUtils.isEmpty(languagesList.get(0))) {
                languageText.setVisibility(View.VISIBLE);
                languageText.setText(languagesList.get(0));
                if (UserCenter.userType.equals("customer")) {
                    // The screen shows the full language name, while the server receives the short
                    // form from TWStringUtils.getLangNameToShort.
                    updateCustomerInfo("my_language", TWStringUtils.getLangNameToShort(languagesList.get(0)));
                } else {
                    updateTranslatorInfo("my_language", TWStringUtils.getLangNameToShort(languagesList.get(0)));
                }

            }
        }
    }


    /**
     * Pick result goes straight to cropping, and a crop result to upload. A null intent stops
     * either chain silently.
     */
    public void imageonActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_PICK) {
            if (result != null) {
                startCrop(result.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (result != null) {
                handleCropResult(resultCode, result);
            }
        }  else if (requestCode == TYPE_CAMERA) {
            // Camera apps may return no data Uri, so the code falls back to
            // DeviceUtils.mCameraUri. A cancelled capture, or neither Uri being available, ends
            // the flow without a message.
            if(resultCode!=RESULT_CANCELED) {
                if (result != null && result.getData()!=null) {
                    startCrop(result.getData());
                }else {
                    if(DeviceUtils.mCameraUri!=null){
                        startCrop(DeviceUtils.mCameraUri);
                    }
                }
            }
        }
    }

    private void handlePhoneResult(Intent data) {
        if (data != null) {
            final String phone = data.getStringExtra("phone");
            final String code = data.getStringExtra("code");
            // Both number and country code must be non-blank; otherwise the phone result is
            // dropped without feedback.
            if (!StringUtils.isEmpty(phone) && !"".equals(phone.trim()) && !StringUtils.isEmpty(code) && !"".equals(code.trim())) {
                // Shown as "+code number", e.g. code "33" and phone "612345678" give "+33
                // 612345678"; only the bare number is sent to the server.
                phoneText.setText("+" + code + " " + phone);

                // The cached customer gets the new phone and country code whatever the signed-in
                // user type is, because the lookup is by customer, not by UserCenter.userType.
                CustomerBean currentUser = UserCenter.defaultUserCenter().getCustomer();
                if (currentUser != null) {
                    currentUser.phone = phone;
                    currentUser.countrycode = code;
                    UserCenter.defaultUserCenter(this).setCustomer(currentUser);
                }
                // The server update is posted to the UI thread; user type then decides which model
                // receives the "tel" change.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserCenter.userType.equals("customer")) {
                            updateCustomerInfo("tel", phone);
                        } else {
                            updateTranslatorInfo("tel", phone);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every crop writes to the same file, prirelor_cropped.jpg under /cache/prirelor on external
     * storage, overwriting the previous one. mkdirs makes sure the folder exists; its return value
     * is not checked.
     */
    private void startCrop(Uri uri) {
        File outFile;
        String path;
        File sdDir = Environment.getExternalStorageDirectory();
        File baseDir = new File(sdDir, "/cache/prirelor");
        baseDir.mkdirs();
        path = baseDir.getPath();
        File file = new File(path, "prirelor_cropped.jpg");

        outFile = file;
        // asSquare keeps the aspect ratio 1:1. The crop screen returns under Crop.REQUEST_CROP,
        // which onActivityResult routes back to handleCropResult.
        Crop.of(uri, Uri.fromFile(outFile)).asSquare().start(this);
    }

    /**
     * On success, decodes the cropped image, uploads it as Base64, and on the server's reply shows
     * the returned URL as the avatar and stores it. A crop error shows the crop library's message;
     * other result codes, such as cancel, do nothing.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            // A null bitmap means the cropped output could not be read; the user sees the generic
            // failure toast and nothing is uploaded.
            Bitmap bitmap = BitmapUtils.getBitmapFromUri(getContentResolver(), Crop.getOutput(result));
            if (bitmap == null) {
                DeviceUtils.showShortToast(this, getString(R.string.httpFaildMsg));
            } else {
                // DeviceUtils.deleteUri runs before the upload starts, once the bitmap is already
                // in memory.
                DeviceUtils.deleteUri(this);
                ImageModelImpl imageModel = new ImageModelImpl();
                // The upload always goes through translatorUploadAvatar, for customers too. The
                // callbacks switch to the UI thread before touching views.
                imageModel.translatorUploadAvatar(Base64Utils.Bitmap2StrByBase64(bitmap), new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                ImageUploadResponseBean responseBean = (ImageUploadResponseBean) data;
                                if (responseBean != null) {
                                    String fid = responseBean.fid;
                                    String url = responseBean.url;
                                    LoadUserImage.loadUserHead(headImage, url);
                                    // The URL is written to whichever cached user matches
                                    // UserCenter.userType. The matching database row is updated by
                                    // email: customer.email for a customer, translator.user_email
                                    // for a translator.
                                    if (UserCenter.userType.equals("customer")) {
                                        CustomerBean currentUser = UserCenter.defaultUserCenter().getCustomer();
                                        if (currentUser != null) {
                                            currentUser.image_url = url;
                                            UserCenter.defaultUserCenter(ProfileDetailActivity.this).setCustomer(currentUser);
                                            GreenDaoUtils.updateCusImageUrlByEmail(currentUser.email,url);
                                        }
                                    }else if (UserCenter.userType.equals("translator")) {
                                        TranslatorBean currentUser = UserCenter.defaultUserCenter().getTranslator();
                                        if (currentUser != null) {
                                            currentUser.image_url = url;
                                            UserCenter.defaultUserCenter(ProfileDetailActivity.this).setTranslator(currentUser);
                                            GreenDaoUtils.updateTransImageUrlByName(currentUser.user_email,url);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(ProfileDetailActivity.this, msg);
                            }
                        });
                    }
                });
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            DeviceUtils.showShortToast(this, Crop.getError(result).getMessage());
        }
    }

    /**
     * Picks one of four loaders from two facts: whether this is the own profile, and whether the
     * signed-in user is a translator. Each loader hides the loading view and calls showProfile.
     * Success passes the bean; failure passes isLocalData=true with the error text so showProfile
     * can fall back to the cache.
     */
    private void dismissEarnView() {
        TranslatorModelImpl getBoardDataModel = new TranslatorModelImpl();
        if (StringUtils.isEmpty(userId) || userId.startsWith(UserCenter.userType)) {
            // Own profile for any non-translator: load the customer's data.
            if (!UserCenter.userType.equals("translator")) {
                getBoardDataModel.loadCustomerBoardData(new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(false, "", data);
                                // The country list is fetched only after the own profile is shown,
                                // so loadCountryList can match the displayed country text against
                                // it. Other users' profiles never load it.
                                loadCountryList();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(true, msg, null);
                            }
                        });
                    }
                });
            } else {
                getBoardDataModel.loadTranslatorBoardData(new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(false, "", data);
                                loadCountryList();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(true, msg, null);
                            }
                        });
                    }
                });
            }
        } else {
            if (!UserCenter.userType.equals("translator")) {
                // A non-translator viewing someone else loads a translator. The id is the
                // URL-decoded part after the first underscore, e.g. "translator_42" gives "42";
                // any later "_" segment is dropped by split.
                getBoardDataModel.loadTranslatorInfoById(URLDecoder.decode(userId.split("_")[1]), new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(false, "", data);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(true, msg, null);
                            }
                        });
                    }
                });
            } else {
                // A translator viewing someone else loads a customer by the same underscore rule,
                // without URL decoding.
                getBoardDataModel.loadCustomerInfoById(userId.split("_")[1], new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(false, "", data);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                showProfile(true, msg, null);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Four branches: another user's profile versus the own one, crossed with the signed-in user
     * type. They decide the bean type, whether the address rows show, and whether the bean is
     * cached. With isLocalData and no data, the bean comes from UserCenter's cache, and if that
     * lacks a user_id only the message toast appears. Any bean without user_id leaves the views
     * untouched.
     */
    private void showProfile(boolean isLocalData, String msg, Object data) {

        if (!StringUtils.isEmpty(userId) && !userId.startsWith(UserCenter.userType)) {
            // A translator viewing another user sees a customer profile, so the address rows are
            // hidden and data is cast to CustomerBean.
            if (UserCenter.userType.equals("translator")) {
                addressLayout.setVisibility(View.GONE);
                address2Layout.setVisibility(View.GONE);
                zipCodeLayout.setVisibility(View.GONE);

                addressLine.setVisibility(View.GONE);
                address2Line.setVisibility(View.GONE);
                zipCodeLine.setVisibility(View.GONE);
                CustomerBean current;
                if (isLocalData && data == null) {
                    current = UserCenter.defaultUserCenter().getCustomer();
                    if (current == null || StringUtils.isEmpty(current.user_id)) {
                        DeviceUtils.showShortToast(this, msg);
                        return;
                    }
                } else {
                    current = (CustomerBean) data;
                }

                if (current != null && !StringUtils.isEmpty(current.user_id)) {
                    LoadUserImage.loadUserHead(headImage, current.image_url);
                    firstNameText.setText(current.first_name);
                    lastNameText.setText(current.last_name);
                    emailText.setText(current.email);
                    cityText.setText(current.my_city);
                    stateText.setText(current.my_state);
                    countryText.setText(current.my_country);
                    if (!StringUtils.isEmpty(current.my_language)) {
                        languageText.setText(current.my_language);
                    } else {
                        // With no stored language, the device locale's language code is
                        // upper-cased and looked up by LangUtils, e.g. "fr" becomes the title
                        // found for "FR".
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageText.setText(LangUtils.getTitleWithNamespace(this, language.toUpperCase()));
                        }
                    }
                    quoteText.setText(current.quote);
                }
            } else {
                // A non-translator viewing another user sees a translator profile, so the address
                // rows are shown and data is cast to TranslatorBean; nothing is cached here.
                addressLayout.setVisibility(View.VISIBLE);
                address2Layout.setVisibility(View.VISIBLE);
                zipCodeLayout.setVisibility(View.VISIBLE);

                addressLine.setVisibility(View.VISIBLE);
                address2Line.setVisibility(View.VISIBLE);
                zipCodeLine.setVisibility(View.VISIBLE);

                TranslatorBean current;
                if (isLocalData && data == null) {
                    current = UserCenter.defaultUserCenter().getTranslator();
                    if (current == null || StringUtils.isEmpty(current.user_id)) {
                        DeviceUtils.showShortToast(this, msg);
                        return;
                    }
                } else {
                    current = (TranslatorBean) data;
                }

                if (current != null && !StringUtils.isEmpty(current.user_id)) {
                    LoadUserImage.loadUserHead(headImage, current.image_url);

                    firstNameText.setText(current.first_name);
                    lastNameText.setText(current.last_name);
                    emailText.setText(current.user_email);
                    cityText.setText(current.my_city);
                    stateText.setText(current.my_state);
                    countryText.setText(current.my_country);
                    quoteText.setText(current.Quote);
                    if (!StringUtils.isEmpty(current.my_language)) {
                        languageText.setText(current.my_language);
                    } else {
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageText.setText(LangUtils.getTitleWithNamespace(this, language.toUpperCase()));
                        }
                    }
                    // Address, address 2 and zip are set only when non-empty, so an empty value
                    // leaves the TextView's current text in place.
                    if (!StringUtils.isEmpty(current.address)) {
                        addressText.setText(current.address);
                    }

                    if (!StringUtils.isEmpty(current.address_2)) {
                        address2Text.setText(current.address_2);
                    }

                    if (!StringUtils.isEmpty(current.zip_code)) {
                        zipCodeText.setText(current.zip_code);
                    }
                }
            }
        } else {
            // Own translator profile: the loaded bean replaces the cached translator before
            // display, so later partial updates start from fresh data.
            if (UserCenter.userType.equals("translator")) {
                addressLayout.setVisibility(View.VISIBLE);
                address2Layout.setVisibility(View.VISIBLE);
                zipCodeLayout.setVisibility(View.VISIBLE);
                addressLine.setVisibility(View.VISIBLE);
                address2Line.setVisibility(View.VISIBLE);
                zipCodeLine.setVisibility(View.VISIBLE);
                TranslatorBean current;
                if (isLocalData && data == null) {
                    current = UserCenter.defaultUserCenter().getTranslator();
                    if (current == null || StringUtils.isEmpty(current.user_id)) {
                        DeviceUtils.showShortToast(this, msg);
                        return;
                    }
                } else {
                    current = (TranslatorBean) data;
                }
                if (current != null && !StringUtils.isEmpty(current.user_id)) {
                    UserCenter.defaultUserCenter().setTranslator(current);
                    LoadUserImage.loadUserHead(headImage, current.image_url);
                    firstNameText.setText(current.first_name);
                    lastNameText.setText(current.last_name);
                    emailText.setText(current.user_email);
                    cityText.setText(current.my_city);
                    stateText.setText(current.my_state);
                    countryText.setText(current.my_country);
                    // Country is shown as "Name (KEY)"; load the states for the key
                    if(!StringUtils.isEmpty(current.my_country)&&current.my_country.contains("(")&&current.my_country.split("\\(").length>0){
                            // e.g. "Canada (CA)" splits on "(" into "Canada " and "CA)", and the
                            // part before ")" gives "CA", which loads the states for the state
                            // picker. Text without "(" skips this step.
                            if(current.my_country.split("\\(")[1].contains(")")){
                                isVersionBelow(current.my_country.split("\\(")[1].split("\\)")[0]);
                            }
                    }
                    quoteText.setText(current.Quote);
                    if (!StringUtils.isEmpty(current.my_language)) {
                        languageText.setText(current.my_language);
                    } else {
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageText.setText(LangUtils.getTitleWithNamespace(this, language.toUpperCase()));
                        }
                    }
                    if (!StringUtils.isEmpty(current.address)) {
                        addressText.setText(current.address);
                    }

                    if (!StringUtils.isEmpty(current.address_2)) {
                        address2Text.setText(current.address_2);
                    }

                    if (!StringUtils.isEmpty(current.zip_code)) {
                        zipCodeText.setText(current.zip_code);
                    }
                }
            } else {

                // Own customer profile: address rows hidden and the loaded customer cached,
                // mirroring the translator branch but without the country-key step.
                addressLayout.setVisibility(View.GONE);
                address2Layout.setVisibility(View.GONE);
                zipCodeLayout.setVisibility(View.GONE);

                addressLine.setVisibility(View.GONE);
                address2Line.setVisibility(View.GONE);
                zipCodeLine.setVisibility(View.GONE);
                CustomerBean current;
                if (isLocalData && data == null) {
                    current = UserCenter.defaultUserCenter().getCustomer();
                    if (current == null || StringUtils.isEmpty(current.user_id)) {
                        DeviceUtils.showShortToast(this, msg);
                        return;
                    }
                } else {
                    current = (CustomerBean) data;
                }

                if (current != null && !StringUtils.isEmpty(current.user_id)) {
                    UserCenter.defaultUserCenter().setCustomer(current);
                    LoadUserImage.loadUserHead(headImage, current.image_url);
                    firstNameText.setText(current.first_name);
                    lastNameText.setText(current.last_name);
                    emailText.setText(current.email);
                    cityText.setText(current.my_city);
                    stateText.setText(current.my_state);
                    countryText.setText(current.my_country);
                    if (!StringUtils.isEmpty(current.my_language)) {
                        languageText.setText(current.my_language);
                    } else {
                        String language = Locale.getDefault().getLanguage().split("_")[0];
                        Logger.e("profile-----language: " + language);
                        if (!StringUtils.isEmpty(language)) {
                            languageText.setText(LangUtils.getTitleWithNamespace(this, language.toUpperCase()));
                        }
                    }
                    quoteText.setText(current.quote);
                }
            }
        }
    }

    /**
     * Sends one key/value change to the customer endpoint. On success it copies a fixed set of
     * fields from the server's bean into the cached customer and saves it. Fields outside that
     * set, such as quote or language, keep their cached values.
     */
    private void updateCustomerInfo(String key, final String value) {
        CustomerModelImpl customerModel = new CustomerModelImpl();
        customerModel.changeCustomerUserInfo(key, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                dismisAlertLoadingView();
                CustomerBean respCus = (CustomerBean) data;

                // The cached customer is read through UserCenter.defaultUserCenter(x.app()) and
                // written back through the no-argument form.
                CustomerBean current = UserCenter.defaultUserCenter(x.app()).getCustomer();
                current.first_name = respCus.first_name;
                current.last_name = respCus.last_name;
                current.phone = respCus.phone;
                current.address = respCus.address;
                current.company_name = respCus.company_name;
                current.company_website = respCus.company_website;
                current.image_url = respCus.image_url;
                current.my_city = respCus.my_city;
                current.my_country = respCus.my_country;
                UserCenter.defaultUserCenter().setCustomer(current);
            }

            @Override
            public void onLoadFailed(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(ProfileDetailActivity.this, msg);
                    }
                });

            }
        });
    }

    /**
     * Translator counterpart of updateCustomerInfo. On success it copies names, real name, quote,
     * image URL, city and country from the server's bean into the cached translator and saves it;
     * the view text was already set by the caller.
     */
    private void updateTranslatorInfo(String key, final String value) {
        final TranslatorModelImpl userProfileModel = new TranslatorModelImpl();
        userProfileModel.changeUserProfile(key, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                dismisAlertLoadingView();
                TranslatorBean respTran = (TranslatorBean) data;
                TranslatorBean userInfo = UserCenter.defaultUserCenter(x.app()).getTranslator();
                userInfo.first_name = respTran.first_name;
                userInfo.last_name = respTran.last_name;
                userInfo.user_real_name = respTran.user_real_name;
                userInfo.Quote = respTran.Quote;
                userInfo.image_url = respTran.image_url;
                userInfo.my_city = respTran.my_city;
                userInfo.my_country = respTran.my_country;
                UserCenter.defaultUserCenter().setTranslator(userInfo);
            }

            @Override
            public void onLoadFailed(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(ProfileDetailActivity.this, msg);
                    }
                });

            }
        });
    }

    /**
     * Back reports RESULT_OK and finishes, just like the title-bar left button, so the caller can
     * treat any exit as a possible profile change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads all countries and, when the displayed country text equals an entry's value exactly,
     * records that entry's key and loads its states. The list is stored only when non-empty.
     */
    private void loadCountryList() {
        new AppModelImpl().getCountryList(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CountryListBean bean = (CountryListBean) data;
                        if (bean != null && bean.list != null && bean.list.size() > 0) {
                            countryList = bean.list;
                            // The match relies on the profile already being shown, which holds
                            // because dismissEarnView calls this only after showProfile.
                            if (!StringUtils.isEmpty(countryText.getText().toString())) {
                                for (int i = 0; i < countryList.size(); i++) {
                                    if (countryText.getText().toString().equals(countryList.get(i).value)) {
                                        selectedCountryKey = countryList.get(i).key;
                                        isVersionBelow(selectedCountryKey);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {

            }
        });
    }

    /**
     * For a non-empty country key, fetches that country's states and stores the StateBean in
     * selectedState on the UI thread. Each call replaces the previous value when it arrives; an
     * empty key does nothing.
     */
    private void isVersionBelow(final String cuntry) {
        if (!StringUtils.isEmpty(cuntry)) {
            new AppModelImpl().getState(cuntry,new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectedState = (StateBean) data;
                        }
                    });
                }

                @Override
                public void onLoadFailed(String msg) {

                }
            });
        }
    }

    /**
     * The avatar chooser currently on screen, or null; it is cleared on selection so the next tap
     * builds a new one.
     */
    private PrirelorListAlertView avatarAlertView;

    private void showAvatarPicker(){
        // A new chooser is built only when none exists or the current one is not shown, so
        // repeated taps do not stack dialogs.
        if(avatarAlertView==null||!avatarAlertView.isShown()) {
            List<PrirelorListBean> showList = new ArrayList<>();

            PrirelorListBean image_from_album = new PrirelorListBean();
            image_from_album.key = "album";
            image_from_album.value = getString(R.string.str_image_from_album);
            PrirelorListBean image_from_camera = new PrirelorListBean();
            image_from_camera.key = "camera";
            image_from_camera.value = getString(R.string.str_image_from_camera);
            PrirelorListBean image_from_cancel = new PrirelorListBean();
            image_from_cancel.key = "cancel";
            image_from_cancel.value = getString(R.string.Cancel);

            showList.add(image_from_album);
            showList.add(image_from_camera);
            showList.add(image_from_cancel);
            // Items are matched by key ("album", "camera", "cancel"), not by their localized text.
            // Choosing "cancel" only dismisses.
            avatarAlertView = new PrirelorListAlertView.Builder(this).setMessage(showList, false).setCancelable(true).
                    setOnItemClickListener(new PrirelorListAlertView.Builder.OnPrirelorListItemListener() {
                        @Override
                        public void onItemClickListener(AlertView o, final PrirelorListBean item) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The chooser is dismissed before any screen is started,
                                        // so it does not remain under the picker or camera.
                                        dismissAvatarPicker();
                                        if (item != null) {
                                            if ("album".equals(item.key)) {
                                                Intent intent = Crop.getImagePicker();
                                                ProfileDetailActivity.this.startActivityForResult(intent, Crop.REQUEST_PICK);
                                            } else if ("camera".equals(item.key)) {

                                                // Without camera permission the request is made
                                                // here, and the camera is opened later from
                                                // onRequestPermissionsResult. With it,
                                                // DeviceUtils.getCamera opens the camera now and the
                                                // result returns under TYPE_CAMERA.
                                                if (ActivityCompat.checkSelfPermission(ProfileDetailActivity.this,
                                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                    ActivityCompat.requestPermissions(ProfileDetailActivity.this,
                                                            new String[]{Manifest.permission.CAMERA},
                                                            PermissionRequestCode.PERMISSION_REQUEST_CAMERA);
                                                } else {
                                                    boolean getCamera = DeviceUtils.getCamera(ProfileDetailActivity.this);
                                                    if (!getCamera) {
                                                        DeviceUtils.showShortToast(ProfileDetailActivity.this, getString(R.string.str_start_camera_fail));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        // Raised when no activity can handle the picker intent;
                                        // the crop library shows its own error message.
                                        Crop.showImagePickerError(ProfileDetailActivity.this);
                                    }
                                }
                            });

                        }
                    }).create();
            avatarAlertView.showInBottom();
        }
    }

    /**
     * Dismisses and forgets the chooser; it is safe to call when none is showing.
     */
    private void dismissAvatarPicker(){
        if(avatarAlertView!=null){
            avatarAlertView.dismiss();
            avatarAlertView=null;
        }
    }

    /**
     * Only the camera request code is handled. When granted, the camera opens just as if
     * permission had been present at tap time; when denied, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PermissionRequestCode.PERMISSION_REQUEST_CAMERA:{
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    boolean getCamera = DeviceUtils.getCamera(this);
                    if (!getCamera) {
                        DeviceUtils.showShortToast(this, getString(R.string.str_start_camera_fail));
                    }
                }
                return;
            }
        }
    }


}
