/*
 * Collects a translator's sign-up details (user name, email, password, an uploaded avatar and an
 * optional verified phone) and hands them to TranslatorSignupLangActivity. xUtils annotations bind
 * the layout, the views and the click handlers. initWidget sets the title, the agreement links and
 * the clear icons, and onActivityResult routes results from the phone verification, image picker
 * and crop screens. Picking an image leads through cropAvatar to handleCropResult, which decodes
 * and uploads the image; uploadAvatar stores the returned id in avatarImageId, and submitSignUp
 * will not proceed without it. submitSignUp then runs server checks for user name, email and
 * password in sequence, starting each one only after the previous one succeeds.
 */
package com.prirelor.translator.activity.translator;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ForgetPasswordActivity;
import com.prirelor.translator.activity.LoginActivity;
import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.login.UserBehaviorUtil;
import com.prirelor.translator.mvp.bean.ImageUploadResponseBean;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.third.crop.Crop;
import com.prirelor.translator.ui.widget.PrirelorListAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.PrirelorListBean;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_translator_sign_new)
public class TranslatorSignUpActivity extends BaseActivity {

    /**
     * Intent extra key read into isThirdLogin in initWidget. When it is true the screen shows the
     * add-user-info title, hides the forget-password/login row, and passes the flag on as
     * is_third_login.
     */
    public static final String TYPE_REQIEST_INFO = "request_info";

    /**
     * onActivityResult tells results apart by request code alone, so this value must differ from
     * Crop.REQUEST_PICK and Crop.REQUEST_CROP.
     */
    private static final int REQUEST_CODE_VERIFY_PHONE = 5;

    /**
     * Set only by handleVerifyPhoneResult. These stay null if the user never verifies a phone, and
     * submitSignUp puts placeholder values in their place.
     */
    private String phoneNumber;
    private String countryCode;
    private String phoneValidateCode;
    private String mobileCountry;

    /**
     * Holds the decoded crop shown in avatarView. The separate avatarImageId holds the server file
     * id and is what submitSignUp requires.
     */
    private Bitmap avatarBitmap;
    private String avatarImageId;

    @ViewInject(R.id.et_user_name)
    private EditText userNameEdit;
    @ViewInject(R.id.et_password)
    private EditText passwordEdit;
    @ViewInject(R.id.et_email)
    private EditText emailEdit;
    @ViewInject(R.id.iv_user_avatar)
    private ImageView avatarView;

    @ViewInject(R.id.tv_signup_phone)
    private TextView phoneText;

    @ViewInject(R.id.agreement_tv)
    private TextView agreementText;
    @ViewInject(R.id.iv_translator_signup_name_delete)
    private ImageView userNameDeleteView;
    @ViewInject(R.id.iv_translator_signup_email_delete)
    private ImageView emailDeleteView;
    @ViewInject(R.id.iv_translator_signup_pwd_delete)
    private ImageView passwordDeleteView;
    @ViewInject(R.id.ry_translator_forget_login)
    private RelativeLayout forgetLoginLayout;

    /**
     * Bottom sheet offering album, camera or cancel. dismissAvatarPicker sets it back to null, so
     * showAvatarPicker builds a new one on the next tap.
     */
    private PrirelorListAlertView avatarPickerDialog;

    /**
     * Defaults to false. initWidget overwrites it from the request_info extra.
     */
    private boolean isThirdLogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with UserBehaviorUtil; onClickSkipListener may later clear that
        // record through removeAllUserBehavior.
        UserBehaviorUtil.addUserBehaviorList(this);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        Intent intent = getIntent();
        // A missing extra reads as false, which gives the ordinary sign-up title and keeps the
        // forget/login row visible.
        isThirdLogin = intent.getBooleanExtra(TYPE_REQIEST_INFO, false);
        // btn_done is hidden in both modes; the screen advances through bt_next_login.
        findViewById(R.id.btn_done).setVisibility(View.GONE);
        if(isThirdLogin){
            setTitleText(getString(R.string.str_add_userinfo));
            forgetLoginLayout.setVisibility(View.GONE);
        }else {
            setTitleText(getString(R.string.str_signup_title,getString(R.string.Translator)));
            forgetLoginLayout.setVisibility(View.VISIBLE);
        }


        // The localized terms and privacy labels are wrapped in anchor tags and swapped into
        // signupText by plain string replacement. The links therefore appear only if signupText
        // contains those labels exactly as written. Html.fromHtml then turns the anchors into
        // clickable spans.
        String term = getString(R.string.str_terms_of_user);
        String privacy = getString(R.string.str_privacy_olicy);
        term = "<a href=\"https://www.translator-app.example/legal/terms-of-use.html\">" + term + "</a>";
        privacy = "<a href=\"https://www.translator-app.example/legal/privacy.html\">" + privacy + "</a>";
        String text = getString(R.string.signupText).replace(getString(R.string.str_terms_of_user), term).replace(getString(R.string.str_privacy_olicy), privacy);
        Spanned agreement = Html.fromHtml(text);
        agreementText.setText(agreement);
        // Without LinkMovementMethod the link spans would be drawn, but tapping them would not
        // open anything.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // show the delete icons only when the fields have text
        if(!StringUtils.isEmpty(userNameEdit.getText().toString())){
            userNameDeleteView.setVisibility(View.VISIBLE);
        }else {
            userNameDeleteView.setVisibility(View.GONE);
        }

        if(!StringUtils.isEmpty(emailEdit.getText().toString())){
            emailDeleteView.setVisibility(View.VISIBLE);
        }else{
            emailDeleteView.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(passwordEdit.getText().toString())){
            passwordDeleteView.setVisibility(View.VISIBLE);
        }else {
            passwordDeleteView.setVisibility(View.GONE);
        }
        // The three watchers repeat the one-off checks above on every edit. Each shows its clear
        // icon while the field has text and hides it once the field is empty, so the icons keep
        // matching the input after setup.
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null&&!StringUtils.isEmpty(s.toString())){
                    userNameDeleteView.setVisibility(View.VISIBLE);
                }else {
                    userNameDeleteView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null&&!StringUtils.isEmpty(s.toString())){
                    emailDeleteView.setVisibility(View.VISIBLE);
                }else {
                    emailDeleteView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null&&!StringUtils.isEmpty(s.toString())){
                    passwordDeleteView.setVisibility(View.VISIBLE);
                }else {
                    passwordDeleteView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Event(R.id.tv_signup_phone)
    private void inputPhone(View view) {
        // Passes the label's current text as phone_num. Before any verification, this is whatever
        // text the layout gives tv_signup_phone.
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        intent.putExtra("phone_num", phoneText.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_VERIFY_PHONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // The pick result is handled before the null-result guard because it can arrive without
        // data. If the returned Intent carries no URI, the code falls back to
        // DeviceUtils.mCameraUri, so an image saved to that URI still reaches cropping. If neither
        // exists, nothing happens.
        if (requestCode == Crop.REQUEST_PICK) {
            if (result != null && result.getData() != null) {
                cropAvatar(result.getData());
            } else if (DeviceUtils.mCameraUri != null) {
                cropAvatar(DeviceUtils.mCameraUri);
            }
        } else if (result != null) {
            if (requestCode == REQUEST_CODE_VERIFY_PHONE) {   //verify phone result
                handleVerifyPhoneResult(resultCode, result);
            } else if (requestCode == Crop.REQUEST_CROP) {  //crop avatar result
                handleCropResult(resultCode, result);
            }
        }
    }

    /**
     * Builds the crop destination as cache/translator/translator_cropped.jpg under external
     * storage, creating the folders with mkdirs first. Every crop targets that same file name. The
     * cropped result comes back to onActivityResult with Crop.REQUEST_CROP.
     */
    private void cropAvatar(Uri source) {
        File storageDir = Environment.getExternalStorageDirectory();
        File destStorageDir = new File(storageDir, "/cache/translator");
        destStorageDir.mkdirs();
        File destFile = new File(destStorageDir, "translator_cropped.jpg");
        Crop.of(source, Uri.fromFile(destFile)).asSquare().start(this);
    }

    /**
     * The caller passes a Base64 string of the cropped bitmap, and an empty string skips the
     * upload entirely. The model's callbacks dismiss the loading dialog and show toasts through
     * runOnUiThread. On success, the returned fid becomes avatarImageId.
     */
    private void uploadAvatar(String ImgPath) {
        if (!StringUtils.isEmpty(ImgPath)) {
            showAlertLoadingView();
            ImageModelImpl imageModel = new ImageModelImpl();
            imageModel.translatorUploadAvatar(ImgPath, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                        }
                    });
                    // The cast relies on the model delivering an ImageUploadResponseBean. A null
                    // result leaves avatarImageId unchanged, so the id from any earlier successful
                    // upload stays in use.
                    ImageUploadResponseBean imageUploadResult = (ImageUploadResponseBean) result;
                    if (imageUploadResult != null) {
                        avatarImageId = imageUploadResult.fid;
                    }
                }

                @Override
                public void onLoadFailed(final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(TranslatorSignUpActivity.this, errorMessage);
                        }
                    });
                }
            });
        }
    }

    /**
     * For RESULT_OK, decodes the cropped output through the content resolver, shows it, and
     * uploads its Base64 form. If decoding yields null, no upload starts, so avatarImageId keeps
     * its earlier value. Crop.RESULT_ERROR shows the crop error message as a toast, and any other
     * result code, such as a cancel, does nothing.
     */
    private void handleCropResult(int resultCode, final Intent result) {
        if (resultCode == RESULT_OK) {
            Logger.e("-----url: " + Crop.getOutput(result));
            avatarBitmap = BitmapUtils.getBitmapFromUri(getContentResolver(), Crop.getOutput(result));
            // The decoded picture is shown: the host's ImageView cannot decode a file URI.
            avatarView.setImageBitmap(avatarBitmap);
            if (avatarBitmap != null) {
                uploadAvatar(Base64Utils.Bitmap2StrByBase64(avatarBitmap));
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceUtils.showShortToast(TranslatorSignUpActivity.this, Crop.getError(result).getMessage());
                }
            });
        }
    }

    /**
     * Stores all four extras whenever the result is RESULT_OK, even blank ones. The label changes
     * only when both phone and code have non-blank text. For example, code "86" and phone
     * "5551234" produce "+86 5551234".
     */
    private void handleVerifyPhoneResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            phoneNumber = result.getStringExtra("phone");
            countryCode = result.getStringExtra("code");
            phoneValidateCode = result.getStringExtra("validate");
            mobileCountry = result.getStringExtra("mobileCountry");
            if (!StringUtils.isEmpty(phoneNumber) && !"".equals(phoneNumber.trim()) &&
                    !StringUtils.isEmpty(countryCode) && !"".equals(countryCode.trim())) {
                phoneText.setText("+" + countryCode + " " + phoneNumber);
            }
        }
    }

    /**
     * Hides the keyboard before the bottom sheet appears. The picker opens only when
     * checkStoragePermission returns true; otherwise this tap does nothing further here.
     */
    @Event(R.id.iv_user_avatar)
    private void onClickAvatarListener(View view) {
        DeviceUtils.hideSoftMethod(this);
        if (checkStoragePermission()) {
            showAvatarPicker();
        }
    }
    /**
     * Clearing the field with setText("") fires the name watcher, which then hides the clear icon.
     * The same pattern applies to the email and password handlers below.
     */
    @Event(R.id.iv_translator_signup_name_delete)
    private void  onClickDeleteNameListener(View view){
        if(!StringUtils.isEmpty(userNameEdit.getText().toString())){
            userNameEdit.setText("");
        }
    }
    @Event(R.id.iv_translator_signup_email_delete)
    private void  onClickDeleteEmailListener(View view){
        if(!StringUtils.isEmpty(emailEdit.getText().toString())){
            emailEdit.setText("");
        }
    }
    @Event(R.id.iv_translator_signup_pwd_delete)
    private void  onClickDeletePwdListener(View view){
        if(!StringUtils.isEmpty(passwordEdit.getText().toString())){
            passwordEdit.setText("");
        }
    }
    @Event(R.id.tv_translator_forget)
    private void  onClickForgetListener(View view){
        DeviceUtils.hideSoftMethod(this);
        // Saves UserCenter.userType to shared preferences under KEY_SHOW_SWITCH before
        // ForgetPasswordActivity opens, so that value is stored by the time the next screen
        // starts.
        LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH, UserCenter.userType);
        Intent forgetIntent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(forgetIntent);
    }
    @Event(R.id.tv_translator_login)
    private void onClickLoginListener(View view){
        DeviceUtils.hideSoftMethod(this);
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }
    /**
     * If MyApplication.mIsGoMainPage is false, the handler clears the recorded screens and
     * finishes this one. Otherwise it calls goTranslatorMainPage. Both paths use the
     * close-from-top exit animation.
     */
    @Event(R.id.skip_tv)
    private void onClickSkipListener(View view){
        if(!MyApplication.mIsGoMainPage){
            UserBehaviorUtil.removeAllUserBehavior();
            finish();
            overridePendingTransition(0,R.anim.activity_close_from_top);
        }else{
            goTranslatorMainPage();
            overridePendingTransition(0,R.anim.activity_close_from_top);
        }
    }

    @Event(R.id.bt_next_login)
    private void onClickNextListener(View view) {
        submitSignUp();
    }

    /**
     * Validates in a fixed order: name, avatar id, email, then password. The first empty value
     * shows its toast and stops. Because the avatar check uses avatarImageId, an upload must have
     * succeeded before the form can go further. The three server checks are nested: checkUserName,
     * then checkEmail with "translator", then checkUserPassword with "translator". Any failure
     * dismisses the loading dialog and shows the server message.
     */
    private void submitSignUp() {
        DeviceUtils.hideSoftMethod(this);
        final String userName = userNameEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            DeviceUtils.showShortToast(this, getString(R.string.username_null));
        } else if (StringUtils.isEmpty(avatarImageId)) {
            DeviceUtils.showShortToast(this, getString(R.string.image_null));
        } else if (StringUtils.isEmpty(email)) {
            DeviceUtils.showShortToast(this, getString(R.string.email_null));
        } else if (StringUtils.isEmpty(password)) {
            DeviceUtils.showShortToast(this, getString(R.string.password_null));
        } else {
            showAlertLoadingView();
            final TranslatorModelImpl translatorModel = new TranslatorModelImpl();
            translatorModel.checkUserName(userName, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            translatorModel.checkEmail(email,"translator" ,new OnLoadDataLister() {
                                @Override
                                public void onLoadSuccess(Object result) {
                                    translatorModel.checkUserPassword(password,"translator", new OnLoadDataLister() {
                                        @Override
                                        public void onLoadSuccess(Object result) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismisAlertLoadingView();
                                                    // Placeholders keep the next screen's extras
                                                    // non-empty. A missing or blank country code or
                                                    // phone becomes "0", and a missing validate code
                                                    // becomes "no". mobileCountry is passed as it is and
                                                    // may be null.
                                                    String mobileCountryCode = StringUtils.isEmpty(countryCode) || "".equals(countryCode.trim()) ? "0" : countryCode;
                                                    String mobilePhone = StringUtils.isEmpty(phoneNumber) || "".equals(phoneNumber.trim()) ? "0" : phoneNumber;
                                                    String mobilePhoneValidate = StringUtils.isEmpty(phoneValidateCode) || "".equals(phoneValidateCode) ? "no" : phoneValidateCode;
                                                    // Forwards every collected value under the keys
                                                    // below. This activity is not finished, so it stays
                                                    // in the back stack behind the language screen.
                                                    Intent intent = new Intent(TranslatorSignUpActivity.this, TranslatorSignupLangActivity.class);
                                                    intent.putExtra("user_name", userName);
                                                    intent.putExtra("user_email", email);
                                                    intent.putExtra("user_phone", mobilePhone);
                                                    intent.putExtra("user_phone_validate", mobilePhoneValidate);
                                                    intent.putExtra("user_country_code", mobileCountryCode);
                                                    intent.putExtra("user_image_id", avatarImageId);
                                                    intent.putExtra("user_password", password);
                                                    intent.putExtra("mobile_country", mobileCountry);
                                                    intent.putExtra("is_third_login",isThirdLogin);
                                                    TranslatorSignUpActivity.this.startActivity(intent);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadFailed(final String errorMessage) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismisAlertLoadingView();
                                                    DeviceUtils.showShortToast(TranslatorSignUpActivity.this, errorMessage);
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onLoadFailed(final String errorMessage) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismisAlertLoadingView();
                                            DeviceUtils.showShortToast(TranslatorSignUpActivity.this, errorMessage);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(TranslatorSignUpActivity.this, errorMessage);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a new sheet only when none exists or the current one is not showing, so repeated taps
     * do not stack dialogs. The keys album, camera and cancel are the strings the click handler
     * compares against.
     */
    private void showAvatarPicker() {
        if (avatarPickerDialog == null || !avatarPickerDialog.isShown()) {
            List<PrirelorListBean> data = new ArrayList<PrirelorListBean>();

            PrirelorListBean alertBean = new PrirelorListBean();
            alertBean.key = "album";
            alertBean.value = getString(R.string.str_image_from_album);
            PrirelorListBean cameraBean = new PrirelorListBean();
            cameraBean.key = "camera";
            cameraBean.value = getString(R.string.str_image_from_camera);
            PrirelorListBean cancelBean = new PrirelorListBean();
            cancelBean.key = "cancel";
            cancelBean.value = getString(R.string.Cancel);
            data.add(alertBean);
            data.add(cameraBean);
            data.add(cancelBean);

            avatarPickerDialog = new PrirelorListAlertView.Builder(this).setMessage(data, false).setCancelable(true).setOnItemClickListener(new PrirelorListAlertView.Builder.OnPrirelorListItemListener() {
                @Override
                public void onItemClickListener(AlertView alertView, final PrirelorListBean data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Dismisses first so the sheet closes for every choice. Cancel
                                // matches no branch below and so only closes it, as does a null
                                // item.
                                dismissAvatarPicker();
                                if (data == null) {
                                    return;
                                }
                                if ("album".equals(data.key)) {
                                    // The picker result returns with Crop.REQUEST_PICK, and
                                    // onActivityResult passes its URI on to cropAvatar.
                                    startActivityForResult(Crop.getImagePicker(), Crop.REQUEST_PICK);
                                } else if ("camera".equals(data.key)) {
                                    // Without camera permission, this tap only requests it with
                                    // PERMISSION_REQUEST_CAMERA and does not open the camera. With
                                    // permission, DeviceUtils.getCamera is called, and a false
                                    // return shows the start-failure toast.
                                    if (ActivityCompat.checkSelfPermission(TranslatorSignUpActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(TranslatorSignUpActivity.this, new String[]{Manifest.permission.CAMERA}, PermissionRequestCode.PERMISSION_REQUEST_CAMERA);
                                    } else {
                                        if (!DeviceUtils.getCamera(TranslatorSignUpActivity.this)) {
                                            DeviceUtils.showShortToast(TranslatorSignUpActivity.this, getString(R.string.str_start_camera_fail));
                                        }
                                    }
                                }
                            } catch (ActivityNotFoundException e) {
                                // Reached when no activity can handle the image picker or camera
                                // intent started above.
                                Crop.showImagePickerError(TranslatorSignUpActivity.this);
                            }
                        }
                    });
                }
            }).create();
            avatarPickerDialog.showInBottom();
        }
    }

    /**
     * Setting the field back to null makes showAvatarPicker build a new sheet on the next tap.
     */
    private void dismissAvatarPicker() {
        if (avatarPickerDialog != null) {
            avatarPickerDialog.dismiss();
            avatarPickerDialog = null;
        }
    }

}
