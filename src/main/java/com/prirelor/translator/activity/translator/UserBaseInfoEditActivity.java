/*
 * Lets the signed-in user edit a profile as either a translator or a customer, chosen by the
 * isCustomer flag. onCreate shows the field group for that role and fills it from the bean cached
 * in UserCenter. Tapping the avatar starts a pick, then a square crop, both routed through
 * onActivityResult. The cropped image is previewed, Base64-encoded and uploaded, and the file id
 * the upload returns is kept in fid. Saving sends the edited fields together with whatever fid
 * holds at that moment, which is null if no upload has returned an id yet. A successful translator
 * save copies the returned values back into the UserCenter cache.
 */
package com.prirelor.translator.activity.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.persenter.UserBaseInfoPersenter;
import com.prirelor.translator.mvp.view.IUserBaseInfoEditView;
import com.prirelor.translator.third.crop.Crop;
import com.prirelor.translator.ui.view.SFUIEditText;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ChangeCustomerInfoCallback;
import unnamed.ChangeTranslatorInfoCallback;
import unnamed.UploadAvatarCallback;

/**
 * Serves as the view for UserBaseInfoPersenter, which receives this activity in onCreate; result
 * callbacks reach it through the static helpers at the end.
 */
@ContentView(R.layout.activity_user_base_info_edit)
public class UserBaseInfoEditActivity extends BaseActivity implements IUserBaseInfoEditView{

    @ViewInject(R.id.rl_user_base_info_edit_root)
    private RelativeLayout rootLayout;

    @ViewInject(R.id.iv_user_base_info_edit_avatar)
    private ImageView avatarView;

    @ViewInject(R.id.et_user_base_info_edit_first_name)
    private EditText firstNameEdit;

    @ViewInject(R.id.et_user_base_info_edit_last_name)
    private EditText lastNameEdit;

    @ViewInject(R.id.et_user_base_info_edit_email)
    private EditText emailEdit;

    /**
     * Holds the quote field; refreshProfileViews shows it and translatorDivider only for
     * translators.
     */
    @ViewInject(R.id.ll_user_base_info_edit_translator_layout)
    private LinearLayout translatorLayout;

    @ViewInject(R.id.et_user_base_info_edit_quote)
    private EditText quoteEdit;

    @ViewInject(R.id.v_user_base_info_edit_translator_divider)
    private View translatorDivider;

    /**
     * The four customer rows and their dividers are always toggled together: visible for
     * customers, gone for translators.
     */
    @ViewInject(R.id.ll_user_base_info_edit_customer_layout1)
    private LinearLayout customerLayout1;

    @ViewInject(R.id.v_user_base_info_edit_customer_divider1)
    private View customerDivider1;

    @ViewInject(R.id.ll_user_base_info_edit_customer_layout2)
    private LinearLayout customerLayout2;

    @ViewInject(R.id.v_user_base_info_edit_customer_divider2)
    private View customerDivider2;

    @ViewInject(R.id.ll_user_base_info_edit_customer_layout3)
    private LinearLayout customerLayout3;

    @ViewInject(R.id.v_user_base_info_edit_customer_divider3)
    private View customerDivider3;

    @ViewInject(R.id.ll_user_base_info_edit_customer_layout4)
    private LinearLayout customerLayout4;

    @ViewInject(R.id.v_user_base_info_edit_customer_divider4)
    private View customerDivider4;

    /**
     * The four customer-only fields are filled only from a customer bean and read only on the
     * customer save path.
     */
    @ViewInject(R.id.et_user_base_info_edit_customer_phone)
    private SFUIEditText phoneEdit;

    @ViewInject(R.id.et_user_base_info_edit_customer_address)
    private SFUIEditText addressEdit;

    @ViewInject(R.id.et_user_base_info_edit_customer_company_name)
    private SFUIEditText companyNameEdit;

    @ViewInject(R.id.et_user_base_info_edit_customer_company_website)
    private SFUIEditText companyWebsiteEdit;

    /**
     * Avatar file id. It stays null until the upload callback or setFid supplies one, and either
     * save call sends it unchanged.
     */
    private String fid;
    @Override
    public String getFid() {
        return fid;
    }

    /**
     * Each getter trims its text, but onSaveClick reads the same fields directly, so saved values
     * keep any surrounding spaces.
     */
    @Override
    public String getFirstName() {
        return firstNameEdit.getText().toString().trim();
    }

    @Override
    public String getLastName() {
        return lastNameEdit.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    @Override
    public String getQuote() {
        return quoteEdit.getText().toString().trim();
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * The chosen image comes back to onActivityResult under Crop.REQUEST_PICK.
     */
    @Event(value = {R.id.iv_user_base_info_edit_avatar})
    private void onAvatarClick(View view){
        Crop.pickImage(this);
    }
    /**
     * The loading view is shown before the request starts, and each callback gets this activity so
     * it can report back. The translator path sends the names, email and quote. The customer path
     * sends the names, company name, website, phone and address, so the customer's email field is
     * shown but not sent.
     */
    @Event(value = {R.id.tv_user_base_info_edit_save})
    private void onSaveClick(View view){
        showAlertLoadingView();
        if(!isCustomer){
            TranslatorModelImpl translatorModel = new TranslatorModelImpl();
            translatorModel.changeUserBaseProfile(
                    firstNameEdit.getText().toString(),
                    lastNameEdit.getText().toString(),
                    emailEdit.getText().toString(),
                    quoteEdit.getText().toString(),
                    fid,
                    new ChangeTranslatorInfoCallback(UserBaseInfoEditActivity.this));
        }else{
            CustomerModelImpl customerModel = new CustomerModelImpl();
            customerModel.changeCustomerUserInfo(
                    firstNameEdit.getText().toString(),
                    lastNameEdit.getText().toString(),
                    companyNameEdit.getText().toString(),
                    companyWebsiteEdit.getText().toString(),
                    phoneEdit.getText().toString(),
                    addressEdit.getText().toString(),
                    fid,
                    new ChangeCustomerInfoCallback(UserBaseInfoEditActivity.this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent skips both steps and also the super call. A pick is cropped only when it
        // succeeded, while every crop result code goes to handleCropResult so that errors can be
        // reported.
        if (data != null) {
            if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
                startCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCropResult(resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleCropResult(int resultCode, Intent result) {
        // On success the cropped file is shown at once, then read back as a Bitmap, Base64-encoded
        // and uploaded; the new fid arrives later through the callback. The same upload call is
        // made for both roles. RESULT_ERROR shows the crop error's message, and any other code,
        // such as a cancel, does nothing.
        if (resultCode == RESULT_OK) {
            avatarView.setImageURI(Crop.getOutput(result));
            Bitmap bitmap= BitmapUtils.getBitmapFromUri(getContentResolver(), Crop.getOutput(result));
            ImageModelImpl imageModel=new ImageModelImpl();
            imageModel.translatorUploadAvatar(
                    Base64Utils.Bitmap2StrByBase64(bitmap),
                    new UploadAvatarCallback(UserBaseInfoEditActivity.this));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void startCrop(Uri source) {
        // Every crop is written to the same file under external storage, so each new crop replaces
        // the previous one.
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File(sdcard, "/cache/wordly");
        // Creates the folder before the crop writes into it; the boolean result is ignored, so a
        // folder that already exists is fine.
        dir.mkdirs();
        Uri destination = Uri.fromFile(new File(dir, "wordly_cropped.jpg"));
        // asSquare fixes the crop at 1:1, and the result returns to onActivityResult under
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Created in onCreate with this activity as its view.
     */
    private UserBaseInfoPersenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter =new UserBaseInfoPersenter(this);
        refreshProfileViews();
    }

    /**
     * Works in two passes. The first sets the background and field groups by role, and the second
     * fills the fields from the matching UserCenter bean. If that bean is null, the fields keep
     * whatever the layout gives them.
     */
    private void refreshProfileViews(){
        if(isCustomer){
            rootLayout.setBackgroundResource(R.drawable.bg_ct_edit_profile);
            translatorLayout.setVisibility(View.GONE);
            translatorDivider.setVisibility(View.GONE);
            customerLayout1.setVisibility(View.VISIBLE);
            customerDivider1.setVisibility(View.VISIBLE);
            customerLayout2.setVisibility(View.VISIBLE);
            customerDivider2.setVisibility(View.VISIBLE);
            customerLayout3.setVisibility(View.VISIBLE);
            customerDivider3.setVisibility(View.VISIBLE);
            customerLayout4.setVisibility(View.VISIBLE);
            customerDivider4.setVisibility(View.VISIBLE);
        }else{
            rootLayout.setBackgroundResource(R.drawable.bg_tn_profile);
            translatorLayout.setVisibility(View.VISIBLE);
            translatorDivider.setVisibility(View.VISIBLE);
            customerLayout1.setVisibility(View.GONE);
            customerDivider1.setVisibility(View.GONE);
            customerLayout2.setVisibility(View.GONE);
            customerDivider2.setVisibility(View.GONE);
            customerLayout3.setVisibility(View.GONE);
            customerDivider3.setVisibility(View.GONE);
            customerLayout4.setVisibility(View.GONE);
            customerDivider4.setVisibility(View.GONE);
        }

        if(!isCustomer){
            TranslatorBean translatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
            if(translatorBean!=null){
                firstNameEdit.setText(StringUtils.isEmpty(translatorBean.first_name) ? "" : translatorBean.first_name);
                lastNameEdit.setText(StringUtils.isEmpty(translatorBean.last_name) ? "" : translatorBean.last_name);
                emailEdit.setText(translatorBean.user_email);
                // Puts the cursor after the email, for example at 17 for a 17-character address,
                // or at 0 when it is null or empty.
                emailEdit.setSelection(StringUtils.isEmpty(translatorBean.user_email) ? 0 : translatorBean.user_email.length());

                // Without a URL, the avatar view keeps the image from the layout.
                if(!StringUtils.isEmpty(translatorBean.image_url)){
                    x.image().bind(avatarView,translatorBean.image_url);
                }

                // An empty quote leaves the field as the layout set it.
                if(!StringUtils.isEmpty(translatorBean.Quote)){
                    quoteEdit.setText(translatorBean.Quote);
                }
            }
        }else{
            CustomerBean customerBean = UserCenter.defaultUserCenter(x.app()).getCustomer();
            if(customerBean!=null){
                firstNameEdit.setText(StringUtils.isEmpty(customerBean.first_name) ? "" : customerBean.first_name);
                lastNameEdit.setText(StringUtils.isEmpty(customerBean.last_name) ? "" : customerBean.last_name);
                emailEdit.setText(StringUtils.isEmpty(customerBean.email) ? "" : customerBean.email);
                emailEdit.setSelection(StringUtils.isEmpty(customerBean.email) ? 0 : customerBean.email.length());

                if(!StringUtils.isEmpty(customerBean.image_url)){
                    x.image().bind(avatarView,customerBean.image_url);
                }

                phoneEdit.setText(StringUtils.isEmpty(customerBean.phone) ? "" : customerBean.phone);
                addressEdit.setText(StringUtils.isEmpty(customerBean.address) ? "" : customerBean.address);
                companyNameEdit.setText(StringUtils.isEmpty(customerBean.company_name) ? "" : customerBean.company_name);
                companyWebsiteEdit.setText(StringUtils.isEmpty(customerBean.company_website) ? "" : customerBean.company_website);
            }
        }
    }


    @Override
    public void showSuccessChangeInfo(TranslatorBean bean) {
        if(bean!=null){
            TranslatorBean local=UserCenter.defaultUserCenter(x.app()).getTranslator();
            local.first_name=bean.first_name;
            local.last_name=bean.last_name;
            local.user_email=bean.user_email;
            local.image_url=bean.image_url;
            local.Quote=bean.Quote;
            UserCenter.defaultUserCenter(x.app()).setTranslator(local);
        }
    }

    @Override
    public void showSuccessUploadAvatar(String fid) {
        if(!StringUtils.isEmpty(fid)){
            this.fid=fid;
        }
    }

    // Static accessors for callbacks declared outside this class
    public static String setFid(UserBaseInfoEditActivity activity, String fid) {
        // Unlike showSuccessUploadAvatar, this stores the id even when it is empty or null, and
        // returns it as given.
        activity.fid = fid;
        return fid;
    }

    public static void showErrorMessage(UserBaseInfoEditActivity context,String msg) {
        context.showErrorText(msg);
    }
}
