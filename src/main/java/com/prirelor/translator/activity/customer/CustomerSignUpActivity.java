/*
 * Registers a customer account and then logs straight into it. The phone row opens
 * VerifyPhoneActivity, and its reply fills the four phone fields. Sign-up checks the email and
 * password, then sends the registration with empty or "no" defaults for any phone data that is
 * missing. On success, LoginPersenter is driven with this activity as its ILoginView: it reads the
 * credentials through getEmail and getPassword and reports back through showLoginSuccess or
 * showLoginFail. showLoginSuccess saves the account locally and opens the customer main page.
 */
package com.prirelor.translator.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.AccountCustomerBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.LoginPersenter;
import com.prirelor.translator.mvp.view.ILoginView;
import com.prirelor.translator.service.MessageService;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Customer sign-up: email, password and an optional phone verified in VerifyPhoneActivity. The
 * new account is then logged in as LoginActivity does, and the customer main page opens.
 */
@ContentView(R.layout.activity_customer_sign_up)
public class CustomerSignUpActivity extends BaseActivity implements ILoginView {

    /**
     * Request code matched in onActivityResult to recognise the verification's reply.
     */
    private static final int REQUEST_CODE_VERIFY_PHONE = 1;

    @ViewInject(R.id.et_customer_signup_email)
    private EditText emailEdit;
    @ViewInject(R.id.et_customer_signup_password)
    private EditText passwordEdit;
    @ViewInject(R.id.tv_customer_signup_phone)
    private TextView phoneText;

    /**
     * These four are set only by a successful verification and stay null until then; sign-up
     * replaces nulls with defaults.
     */
    private String phoneNumber;
    private String countryCode;
    private String phoneValidateCode;
    private String mobileCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_signup_title, getString(R.string.Customer)));
    }

    @Event(R.id.title_bar_left_menu)
    private void onClickBackListener(View view) {
        finish();
    }

    @Event(R.id.tv_customer_signup_phone)
    private void onClickPhoneListener(View view) {
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        // The row's current text goes as the prefill. After a verification it reads "+code
        // number", which VerifyPhoneActivity splits back into code and number.
        intent.putExtra("phone_num", phoneText.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_VERIFY_PHONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled verification leaves the earlier values as they were.
        if (requestCode == REQUEST_CODE_VERIFY_PHONE && resultCode == RESULT_OK && result != null) {
            phoneNumber = result.getStringExtra("phone");
            countryCode = result.getStringExtra("code");
            phoneValidateCode = result.getStringExtra("validate");
            mobileCountry = result.getStringExtra("mobileCountry");
            // The row is updated only when both parts came back, but the fields above are
            // overwritten with whatever was returned.
            if (!StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(countryCode)) {
                phoneText.setText("+" + countryCode + " " + phoneNumber);
            }
        }
    }

    @Event(R.id.bt_customer_signup)
    private void onClickSignUpListener(View view) {
        DeviceUtils.hideSoftMethod(this);
        // Trimmed values; the login later reads the same trimmed fields.
        final String email = getEmail();
        final String password = getPassword();
        if (StringUtils.isEmpty(email)) {
            DeviceUtils.showShortToast(this, getString(R.string.email_null));
            return;
        }
        if (StringUtils.isEmpty(password)) {
            DeviceUtils.showShortToast(this, getString(R.string.password_null));
            return;
        }
        // Without a verified phone the code and number go empty (no phone), "no" for the validation.
        String mobileCountryCode = StringUtils.isEmpty(countryCode) ? "" : countryCode;
        String mobilePhone = StringUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
        String mobilePhoneValidate = StringUtils.isEmpty(phoneValidateCode) ? "no" : phoneValidateCode;
        // This loading view stays up through the login and is hidden by onLoadFailed,
        // showLoginFail or showLoginSuccess.
        showAlertLoadingView();
        // Argument order: email, phone, country code, validation flag, password, country short
        // name.
        new CustomerModelImpl().customerRegisterNew(email, mobilePhone, mobileCountryCode, mobilePhoneValidate, password,
                StringUtils.isEmpty(mobileCountry) ? "" : mobileCountry, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        // The new account logs in the usual way, which stores the customer and token.
                        new LoginPersenter(CustomerSignUpActivity.this).customerLogin();
                    }

                    @Override
                    public void onLoadFailed(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(CustomerSignUpActivity.this, message);
                            }
                        });
                    }
                });
    }

    @Override
    public void showLoginSuccess(final UserBean userBean) {
        // Moves to the UI thread, because the view, the service start and the page change all need
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                startService(new Intent(CustomerSignUpActivity.this, MessageService.class));
                // The account is saved with the credentials read again from the fields and an
                // empty image url when the login returned none.
                AccountCustomerBean cusAccount = new AccountCustomerBean();
                cusAccount.setEmail(getEmail());
                cusAccount.setPassword(getPassword());
                cusAccount.setCus_imageurl(userBean == null || StringUtils.isEmpty(userBean.image_url) ? "" : userBean.image_url);
                GreenDaoUtils.addCusAccount(cusAccount);
                // Stores "customer" under KEY_SHOW_SWITCH in the TYPE_PRIRELOR_USER preferences
                // before the main page opens.
                LangUtils.saveStringSharedPref(CustomerSignUpActivity.this, LangUtils.TYPE_PRIRELOR_USER,
                        LangUtils.KEY_SHOW_SWITCH, "customer");
                goCustomerMainPage();
            }
        });
    }

    @Override
    public void showLoginFail(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                DeviceUtils.showShortToast(CustomerSignUpActivity.this, msg);
            }
        });
    }

    @Override
    public void showLoginLoading() {
        showAlertLoadingView();
    }

    /**
     * The presenter's user name is the email.
     */
    @Override
    public String getUserName() {
        return getEmail();
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Trimmed, so leading and trailing spaces are dropped at both registration and login.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public android.content.Context getContext() {
        // Context used by the presenter.
        return this;
    }
}
