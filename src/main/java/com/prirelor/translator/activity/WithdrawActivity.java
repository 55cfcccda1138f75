/*
 * Lets the user request a payout of their balance to PayPal or Alipay. Setup defaults to PayPal,
 * lays out the form for the chosen type and loads the available amount, currency title and
 * frozen-money hint through TranslatorModelImpl. Choosing a type opens ChoseItemActivityNew with
 * drawable ids as the choices; the returned id switches the type, clears the form and reloads the
 * info. Confirm checks the fields, sends the payout and closes the screen on success. withdrawType
 * and maxWithdrawMoney are shared by all handlers, and each model callback updates views through
 * runOnUiThread.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CurrencyBean;
import com.prirelor.translator.mvp.bean.WithdrawInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_withdraw_activity_new)
public class WithdrawActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the reply from the payout-type picker.
     */
    private static final int REQUEST_CODE_SELECT_TYPE = 0x0003;

    /**
     * Internal type codes held in withdrawType. Every check that is not an exact PAYPAL match,
     * such as the request key, treats the value as Alipay.
     */
    private static final int TYPE_ALIPAY = 0x01;

    private static final int TYPE_PAYPAL = 0x02;

    @ViewInject(R.id.iv_withdraw_type)
    private ImageView typeIcon;

    @ViewInject(R.id.et_withdraw_account)
    private EditText accountInput;

    @ViewInject(R.id.et_withdraw_realname)
    private EditText realNameInput;

    @ViewInject(R.id.et_withdraw_money)
    private EditText moneyInput;

    @ViewInject(R.id.tv_withdraw_rmb)
    private TextView rmbText;

    @ViewInject(R.id.tv_withdraw_rmb_hint)
    private TextView rmbHintText;

    @ViewInject(R.id.iv_withdraw_delete_account)
    private ImageView deleteAccountIcon;

    @ViewInject(R.id.iv_withdraw_delete_name)
    private ImageView deleteRealNameIcon;

    @ViewInject(R.id.line_withdraw_realname)
    private View realNameLine;

    @ViewInject(R.id.tv_withdraw_money_title)
    private TextView moneyTitleText;

    @ViewInject(R.id.tv_withdraw_hint)
    private TextView hintText;

    /**
     * Starts at 0 but is set to TYPE_PAYPAL before dismissEarnView first reads it. It chooses the
     * hints, the real-name check and the "paypal"/"alipay" key.
     */
    private int withdrawType = 0;

    /**
     * The server's formatted available amount, copied in when the info loads successfully. It
     * stays empty until then, so "withdraw all" would enter an empty amount.
     */
    private String maxWithdrawMoney = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All form setup and the first info request happen in hideKeyboard.
        hideKeyboard();
    }

    private void hideKeyboard() {
        setTitleText(getString(R.string.Withdraw));

        // PayPal is the default on every locale. It must be set before dismissEarnView, which
        // reads it to pick hints and the request key.
        withdrawType = TYPE_PAYPAL;
        dismissEarnView();

        // 输入框提示文字
        String tmpStr = getString(R.string.str_max_withdraw_money, "");
        // Fills the max-amount string with an empty amount and wraps every occurrence of the
        // str_max text in two small tags, so Html.fromHtml shows that word smaller than the rest
        // of the hint.
        String hint = tmpStr.replace(getString(R.string.str_max), "<font><small><small>" + getString(R.string.str_max) + "</small></small></font>");
        moneyInput.setHint(Html.fromHtml(hint));

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the account field has text, so it hides again
                // once the field is emptied.
                if (StringUtils.isEmpty(s.toString())) {
                    deleteAccountIcon.setVisibility(View.GONE);
                } else {
                    deleteAccountIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same visibility rule as the account field, applied to the real-name clear icon.
                if (StringUtils.isEmpty(s.toString())) {
                    deleteRealNameIcon.setVisibility(View.GONE);
                } else {
                    deleteRealNameIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event(R.id.container_btn_withdraw_confirm)
    private void onClickWithdrawConfirmListener(View view) {
        submitWithdraw();
    }

    @Event(R.id.container_btn_withdraw_all)
    private void onClickWithdrawallListener(View view) {
        // Fills in the full available amount. The cursor moves to the end only when there is text,
        // since setSelection needs a position within the text.
        moneyInput.setText(maxWithdrawMoney);
        if (!StringUtils.isEmpty(maxWithdrawMoney)) {
            moneyInput.setSelection(maxWithdrawMoney.length());
        }
    }

    @Event(R.id.container_select_type)
    private void onClickSelectTypeListener(View view) {
        Intent intent = new Intent(WithdrawActivity.this, ChoseItemActivityNew.class);
        List<Integer> icons = new ArrayList<Integer>();
        int icon_paypal = R.drawable.withdraw_paypal;
        int icon_alipay = R.drawable.withdraw_alipay;
        // Alipay is offered only when DeviceUtils.isZh is true and is listed first. PayPal is
        // always offered.
        if (DeviceUtils.isZh(this)) {
            icons.add(icon_alipay);
        }
        icons.add(icon_paypal);
        // The picker preselects the icon of the current type. Its drawable id is sent as a decimal
        // string, which the picker is expected to match against the list entries.
        int defaultIcon = withdrawType == TYPE_ALIPAY ? icon_alipay : icon_paypal;
        intent.putExtra("type", "image_type");
        intent.putExtra("chose_default", defaultIcon + "");
        intent.putExtra("chose_mutli", false);
        // ArrayList is Serializable, so the cast holds and the list can go in the extra.
        intent.putExtra("list_content_image", (Serializable) icons);

        startActivityForResult(intent, REQUEST_CODE_SELECT_TYPE);
    }

    @Event(R.id.iv_withdraw_delete_account)
    private void onClickDeletAccountListener(View view) {
        accountInput.setText("");
    }

    @Event(R.id.iv_withdraw_delete_name)
    private void onClickDeleteNameListener(View view) {
        realNameInput.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply without data is ignored; resultCode is not checked.
        if (null != data) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_TYPE:

                    // The picker returns the chosen drawable ids; since multi-select is off, only
                    // the first entry is used.
                    List<Integer> types = (List<Integer>) data.getSerializableExtra("type");
                    if (null != types && types.size() > 0) {
                        int type = types.get(0);

                        int icon_alipay = R.drawable.withdraw_alipay;
                        // Any returned id other than the Alipay icon maps to PayPal.
                        if (type == icon_alipay) {
                            withdrawType = TYPE_ALIPAY;
                        } else {
                            withdrawType = TYPE_PAYPAL;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The three fields are cleared because the account and amount
                                // belong to the previous payout type.
                                accountInput.setText("");
                                realNameInput.setText("");
                                moneyInput.setText("");

                                // This loading view is closed by the loadWithdrawInfo callbacks,
                                // which dismissEarnView triggers.
                                showLoadingAlertView();

                                dismissEarnView();
                            }
                        });
                    }

                    break;
            }
        }

    }

    private void dismissEarnView() {
        // The RMB conversion views are hidden again on every type change.
        rmbText.setVisibility(View.GONE);
        rmbHintText.setVisibility(View.GONE);

        // Alipay shows the real-name field and its divider. PayPal hides both and keeps only the
        // email account field.
        if (withdrawType == TYPE_ALIPAY) {
            realNameInput.setHint(getString(R.string.str_alipay_realname));
            accountInput.setHint(getString(R.string.str_input_alipay_account));
            realNameInput.setVisibility(View.VISIBLE);
            realNameLine.setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.withdraw_alipay);
        } else if (withdrawType == TYPE_PAYPAL) {
            accountInput.setHint(getString(R.string.str_input_paypal_email));
            realNameInput.setVisibility(View.GONE);
            realNameLine.setVisibility(View.GONE);
            typeIcon.setImageResource(R.drawable.withdraw_paypal);
        }

        // Each call sends one info request for the current type.
        loadWithdrawInfo();
    }

    private void submitWithdraw() {
        // Checks run in order: account, then real name for Alipay only, then amount. The first
        // failure shows a toast and returns before any network call.
        if (StringUtils.isEmpty(accountInput.getText())) {
            if (withdrawType == TYPE_PAYPAL) {
                DeviceUtils.showShortToast(this, getString(R.string.str_input_paypal_email));
            } else {
                DeviceUtils.showShortToast(this, getString(R.string.str_input_alipay_account));
            }

            return;
        }

        if (withdrawType == TYPE_ALIPAY && StringUtils.isEmpty(realNameInput.getText().toString())) {
            DeviceUtils.showShortToast(this, getString(R.string.str_alipay_realname));
            return;
        }

        // An amount that is only "$" counts as empty.
        if (StringUtils.isEmpty(moneyInput.getText().toString()) || moneyInput.getText().toString().equals("$")) {
            DeviceUtils.showShortToast(this, getString(R.string.str_input_withdraw_money));
            return;
        }

        showLoadingAlertView();

        TranslatorModelImpl model = new TranslatorModelImpl();
        String key = (withdrawType == TYPE_PAYPAL ? "paypal" : "alipay");
        // The real-name text is sent for both types. For PayPal the field is hidden and cleared on
        // each switch, so it is normally empty.
        model.payout(moneyInput.getText().toString(), accountInput.getText().toString(), key, realNameInput.getText().toString(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // runOnUiThread runs the block at once on the UI thread or posts it there
                // otherwise, so the views are always touched from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(WithdrawActivity.this, getString(R.string.payout_success));
                        // A successful payout closes this screen. A failure leaves the form as it
                        // is so the user can retry.
                        WithdrawActivity.this.finish();
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {
                // The message is copied to a final local so the anonymous Runnable can capture it.
                final String fMsg = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(WithdrawActivity.this, fMsg);
                    }
                });
            }

        });

    }

    /**
     * Converts the entered amount to RMB through withdrawTransfer after removing every "$". For
     * example, "$12.5" is sent as "12.5" and shown as "￥" plus the returned money, while an empty
     * field shows "￥0.00" without a request.
     */
    private void refreshRmbAmount() {
        if (StringUtils.isEmpty(moneyInput.getText().toString())) {
            rmbText.setText("￥0.00");
        } else {

            TranslatorModelImpl model = new TranslatorModelImpl();
            model.withdrawTransfer(moneyInput.getText().toString().replace("$", ""), new OnLoadDataLister() {

                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CurrencyBean b = (CurrencyBean) data;
                            // A null bean or an empty money value falls back to "￥0.00" rather
                            // than showing the "￥" sign alone.
                            if (null != b && !StringUtils.isEmpty(b.money)) {
                                rmbText.setText("￥" + b.money);
                            } else {
                                rmbText.setText("￥0.00");
                            }

                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DeviceUtils.showShortToast(WithdrawActivity.this, msg);
                        }
                    });
                }

            });

        }
    }

    /**
     * Requests the balance info for the current type's key and fills the amount title, hint and
     * frozen-money text.
     */
    private void loadWithdrawInfo() {
        TranslatorModelImpl model = new TranslatorModelImpl();

        String key = (withdrawType == TYPE_PAYPAL ? "paypal" : "alipay");
        model.getWithdrawinformation(key, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The loading view closes whether or not a bean came back.
                        dismissLoadingAlertView();

                        WithdrawInfoBean bean = (WithdrawInfoBean) data;
                        if (null != bean) {
                            // This stored string is what the "withdraw all" button copies into the
                            // amount field.
                            maxWithdrawMoney = bean.avaliable_withdraw_money_format;
                            moneyTitleText.setText(bean.currency_title);

                            // The hint is rebuilt with the real amount, using the same
                            // smaller-"max" markup as the initial hint.
                            String tmp = getString(R.string.str_max_withdraw_money, bean.avaliable_withdraw_money_format);
                            String hint = tmp.replace(getString(R.string.str_max), "<font><small><small>" + getString(R.string.str_max) + "</small></small></font>");
                            moneyInput.setHint(Html.fromHtml(hint));
                            hintText.setText(getString(R.string.str_cannot_withdraw, bean.fronze_money_title));
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // On failure the title falls back to "$" and the hint placeholders to
                        // empty strings. maxWithdrawMoney keeps any value from an earlier
                        // successful load.
                        moneyTitleText.setText("$");
                        String tmp = getString(R.string.str_max_withdraw_money, "");
                        String hint = tmp.replace(getString(R.string.str_max), "<font><small><small>" + getString(R.string.str_max) + "</small></small></font>");
                        moneyInput.setHint(Html.fromHtml(hint));
                        hintText.setText(getString(R.string.str_cannot_withdraw, ""));
                    }
                });
            }
        });

    }

}
