/*
 * Lets the user pick a country code, has the server send an SMS code to the number, then has the
 * server check the typed code and hands the verified number back to the caller. initWidget wires
 * the views and splits any prefilled number; countryCode is set either by that prefill or by the
 * picker's reply in onActivityResult. hasNumber gates both server calls on it. Server callbacks
 * may arrive off the UI thread, so every callback moves to it before hiding the loading view.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CountryCodeBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.SMSCodeModelImpl;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Verifies a phone number by SMS: the country code comes from SelectCountryActivity, the code is
 * sent and checked by the server. The caller gets back "phone", "code" (country code),
 * "mobileCountry" (the country's short name) and "validate" ("yes").
 * Extra "phone_num" prefills the number, as "+code number" or the bare number.
 * A signed-in customer's number verified for a caller that is not the profile (which passes
 * "profile_phone" and saves it itself) is kept here: in the cached customer and on the server.
 */
public class VerifyPhoneActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult tell the country picker's reply apart from others.
     */
    private static final int REQUEST_COUNTRY = 1;
    private TextView countryView;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * Starts empty so hasNumber refuses to send until a code is known, from the prefill or the
     * picker.
     */
    private String countryCode = "";
    /**
     * Only the picker sets this, so a number taken from the prefill alone is returned with an
     * empty "mobileCountry".
     */
    private String mobileCountry = "";

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_verify_phone);
    }

    @Override
    protected void initWidget() {
        setTitleText(getString(R.string.p7_verify_phone_title));
        countryView = (TextView) findViewById(R.id.tv_verify_phone_country);
        phoneEdit = (EditText) findViewById(R.id.et_verify_phone_number);
        codeEdit = (EditText) findViewById(R.id.et_verify_phone_code);
        String phone = getIntent().getStringExtra("phone_num");
        if (!StringUtils.isEmpty(phone)) {
            phone = phone.trim();
            // Example: "+86 13800000000" gives countryCode "86" and the number "13800000000";
            // "+8613800000000" has no space, so the whole string, "+" included, goes into the
            // number field and countryCode stays as it was.
            if (phone.startsWith("+") && phone.contains(" ")) {
                countryCode = phone.substring(1, phone.indexOf(' '));
                // Trimmed again so extra spaces after the code do not end up in the number.
                phone = phone.substring(phone.indexOf(' ') + 1).trim();
                countryView.setText("+" + countryCode);
            }
            phoneEdit.setText(phone);
        }
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen country comes back through onActivityResult under REQUEST_COUNTRY.
                startActivityForResult(new Intent(VerifyPhoneActivity.this, SelectCountryActivity.class), REQUEST_COUNTRY);
            }
        });
        findViewById(R.id.btn_verify_phone_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_verify_phone_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
    }

    /** Both the country code and the number are needed before anything is sent. */
    private boolean hasNumber() {
        // The number is trimmed first, so a field holding only spaces counts as empty.
        if (StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            DeviceUtils.showShortToast(this, getString(R.string.str_input_phone));
            return false;
        }
        return true;
    }

    private void sendCode() {
        if (!hasNumber()) {
            return;
        }
        // showResult hides this loading view on both success and failure.
        showAlertLoadingView();
        // The number is sent trimmed and separately from the country code.
        new SMSCodeModelImpl().getSmsCode(phoneEdit.getText().toString().trim(), countryCode, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                showResult(getString(R.string.p7_verify_code_sent));
            }

            @Override
            public void onLoadFailed(String msg) {
                showResult(msg);
            }
        });
    }

    private void checkCode() {
        if (!hasNumber()) {
            return;
        }
        // Captured once so the callback stores and returns the exact number that was checked, even
        // if the field changes in the meantime.
        final String phone = phoneEdit.getText().toString().trim();
        showAlertLoadingView();
        new SMSCodeModelImpl().checkSmsCode(phone, countryCode, codeEdit.getText().toString().trim(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // The server callback may not be on the UI thread, and views and finish() are used
                // below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                        // The number is kept here only when the caller is not the profile, the
                        // user is a customer, and a customer with a user_id is cached. Otherwise
                        // the caller gets the result and stores the number itself.
                        if (!getIntent().getBooleanExtra("profile_phone", false) && UserCenter.UserType.TYPE_CUSTOMER.equals(UserCenter.userType)
                                && customer != null && !StringUtils.isEmpty(customer.user_id)) {
                            customer.phone = phone;
                            customer.countrycode = countryCode;
                            UserCenter.defaultUserCenter().setCustomer(customer);
                            // The server update is started and not awaited; the screen returns its
                            // result and closes right after.
                            new CustomerModelImpl().changeCustomerUserInfo("tel", phone, null);
                        }
                        // Callers read these four extras; CustomerSignUpActivity, for example,
                        // reads all of them.
                        Intent intent = new Intent();
                        intent.putExtra("phone", phone);
                        intent.putExtra("code", countryCode);
                        intent.putExtra("mobileCountry", mobileCountry);
                        intent.putExtra("validate", "yes");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {
                showResult(msg);
            }
        });
    }

    /**
     * Posts to the UI thread, so any server callback can call it.
     */
    private void showResult(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                DeviceUtils.showShortToast(VerifyPhoneActivity.this, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A reply with no data, or with no "country" extra, keeps the
        // current code and country.
        if (requestCode == REQUEST_COUNTRY && data != null) {
            CountryCodeBean country = (CountryCodeBean) data.getSerializableExtra("country");
            if (country != null) {
                countryCode = country.code;
                mobileCountry = country.sname;
                countryView.setText("+" + country.code);
            }
        }
    }
}
