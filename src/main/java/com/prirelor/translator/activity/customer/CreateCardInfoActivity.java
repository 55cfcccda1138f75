package com.prirelor.translator.activity.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CreditCardBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PaymentBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.ui.view.SFUIEditText;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Adds a credit card (phone); the pad shows pad.customer.CreateCardInfoFragment. A saved card
 * ends the screen with result code 2 and the extra "isAdd"="true".
 */
@ContentView(R.layout.activity_createcard)
public class CreateCardInfoActivity extends BaseActivity {

    @ViewInject(R.id.et_createcard_name)
    private SFUIEditText nameInput;
    @ViewInject(R.id.et_createcard_number)
    private SFUIEditText numberInput;
    @ViewInject(R.id.et_createcard_expiry_date)
    private TextView expiryText;
    @ViewInject(R.id.et_createcard_cvv)
    private SFUIEditText cvvInput;
    @ViewInject(R.id.btn_createcard_save)
    private Button saveButton;
    public static final String TYPE_SHOW_FROM_BOTTOM = "show_from_bottom";
    private boolean showFromBottom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.CreditCard));
        showFromBottom = getIntent().getBooleanExtra(TYPE_SHOW_FROM_BOTTOM, false);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A space is inserted after every fourth digit. Each setText re-enters this callback,
            // but the text then has a different length, so the recursion stops. Example: typing
            // "12345" becomes "1234 5". Backspacing from "1234 5" leaves "1234 ", whose trailing
            // space is trimmed to "1234". Only lengths 5, 10 and 15 are checked, so pasted text
            // longer than that is left unformatted.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != s) {
                    String values = s.toString();
                    if (values.length() == 5) {
                        if (values.substring(4).equals(new String(" "))) {
                            values = values.substring(0, 4);
                        } else {
                            values = values.substring(0, 4) + " " + values.substring(4);
                        }

                        numberInput.setText(values);
                        // The cursor moves to the end because setText would otherwise reset it to
                        // the start.
                        numberInput.setSelection(values.length());
                    }
                    if (values.length() == 10) {
                        if (values.substring(9).equals(new String(" "))) {
                            values = values.substring(0, 9);
                        } else {
                            values = values.substring(0, 9) + " " + values.substring(9);
                        }

                        numberInput.setText(values);
                        numberInput.setSelection(values.length());
                    }
                    if (values.length() == 15) {
                        if (values.substring(14).equals(new String(" "))) {
                            values = values.substring(0, 14);
                        } else {
                            values = values.substring(0, 14) + " " + values.substring(14);
                        }

                        numberInput.setText(values);
                        numberInput.setSelection(values.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A screen opened from the bottom also closes towards it.
     */
    private void closePage() {
        finish();
        if (showFromBottom) {
            overridePendingTransition(0, R.anim.activity_close_from_top);
        }
    }

    @Event(R.id.et_createcard_expiry_date)
    private void onClickExpiryListener(View v) {
        DeviceUtils.hideSoftMethod(this);
        showExpiryPicker();
    }

    /**
     * The four fields are checked in order and the first empty one stops the save with a toast.
     * Nothing else, such as the digit count, is validated here.
     */
    private void saveCard() {
        PaymentModelImpl paymentModel = new PaymentModelImpl();
        final String holderName = nameInput.getText().toString().trim();
        // The number is sent with its grouping spaces still in it, for example "1234 5678 9012
        // 3456".
        final String number = numberInput.getText().toString().trim();
        final String expiry = expiryText.getText().toString().trim();
        final String cvv = cvvInput.getText().toString().trim();
        if (StringUtils.isEmpty(holderName)) {
            DeviceUtils.showShortToast(CreateCardInfoActivity.this, getString(R.string.hold_name_null));
            return;
        }

        if (StringUtils.isEmpty(number)) {
            DeviceUtils.showShortToast(CreateCardInfoActivity.this, getString(R.string.card_number_null));
            return;
        }

        if (StringUtils.isEmpty(expiry)) {

            DeviceUtils.showShortToast(CreateCardInfoActivity.this, getString(R.string.expiration_null));
            return;
        }

        if (StringUtils.isEmpty(cvv)) {
            DeviceUtils.showShortToast(CreateCardInfoActivity.this, getString(R.string.cvv_null));
            return;
        }

        CreditCardBean creditCardBean = new CreditCardBean();
        creditCardBean.hold_name = holderName;
        creditCardBean.card_number = number;
        creditCardBean.cvv = cvv;
        Logger.e("expiry", "-------length: " + expiry.length() + "----expiry: " + expiry);
        // Expiry is normally "MM/YY", from the picker or the scan. Any other shape is sent whole
        // as the month, with an empty year.
        if (expiry.split("/").length == 2) {
            creditCardBean.month = expiry.split("/")[0];
            creditCardBean.year = expiry.split("/")[1];
            Logger.e("expiry", "-------month: " + creditCardBean.month + "----year: " + creditCardBean.year);
        } else {
            creditCardBean.month = expiry;
            creditCardBean.year = "";

        }

        showAlertLoadingView();
        paymentModel.saveCustomerCreditCardInfo(creditCardBean, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();

                        PaymentBean inviteBean = (PaymentBean) data;
                        // A null result is ignored: the loading view closes but the screen stays
                        // open with no message.
                        if (inviteBean != null) {
                            //保存成功
                            DeviceUtils.showShortToast(CreateCardInfoActivity.this, getString(R.string.save_card_success));
                            CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
                            // The customer's cached payment type is updated locally so later
                            // screens see a card on file without fetching again.
                            customerBean.payment_type = "credit_card";
                            UserCenter.defaultUserCenter().setCustomer(customerBean);
                            Intent i = new Intent();
                            i.putExtra("isAdd", "true");
                            // Result code 2 tells the caller that a card was bound.
                            setResult(2, i);
                            closePage();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String failMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(CreateCardInfoActivity.this, failMsg);
                    }
                });
            }
        });
    }

    /**
     * The picker is in year-month mode. The 2-digit year is kept, so choosing 2025 and 03 gives
     * "03/25".
     */
    private void showExpiryPicker() {
        // mode 1: year and month only
        DatePicker picker = new DatePicker(this, 1);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 20.0F));
        picker.setRangeStart(2018, 2, 1);
        picker.setRangeEnd(2050, 12, 31);
        picker.setSelectedItem(2018, 9);
        picker.setLabel("", "", "");
        picker.setDividerColor(Color.parseColor("#545454"));
        picker.setTextColor(Color.parseColor("#545454"));
        picker.setCancelTextColor(Color.parseColor("#545454"));
        picker.setSubmitTextColor(Color.parseColor("#ea785a"));
        picker.setPressedTextColor(Color.parseColor("#ea785a"));
        picker.setTopLineColor(Color.parseColor("#545454"));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // year.length() > 2 makes sure there are at least two characters to take as the
                // short year.
                if (!StringUtils.isEmpty(year) && !StringUtils.isEmpty(month) && year.length() > 2) {
                    String exp = month + "/" + year.substring(year.length() - 2, year.length());
                    expiryText.setText(exp);
                }
            }
        });
        picker.show();
    }
}
