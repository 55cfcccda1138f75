package com.prirelor.translator.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PaymentAllBean;
import com.prirelor.translator.mvp.bean.PaymentInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 客户的支付方式选择界面 (phone, Chinese locale); the pad shows pad.customer.PaymentListFragment.
 */
@ContentView(R.layout.activity_payment_list)
public class PaymentListActivity extends BaseActivity {

    /**
     * Intent extra; when true, choosing a payment type keeps this screen open instead of closing.
     */
    public static final String TYPE_FROM_SETTING = "type_from_setting";

    @ViewInject(R.id.iv_payment_list_wechat_chose)
    private ImageView wechatChoseIcon;
    @ViewInject(R.id.iv_payment_list_alipay_chose)
    private ImageView alipayChoseIcon;

    private boolean fromSetting = false;
    private PaymentAllBean paymentAllInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.Billing_Settings));
        fromSetting = getIntent().getBooleanExtra(TYPE_FROM_SETTING, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPayments();
    }

    @Event(R.id.ll_payment_list_wechat)
    private void onClickWechatListener(View view) {
        updatePaymentType("wechat");
    }

    @Event(R.id.ll_payment_list_alipay)
    private void onClickAlipayListener(View view) {
        updatePaymentType("alipay");
    }

    @Event(R.id.ll_payment_list_paypal_and_creditcard)
    private void onClickCreditCardListener(View view) {
        Intent intent = new Intent(this, CreditCardListActivity.class);
        intent.putExtra(CreditCardListActivity.TYPE_IS_FROM_SETTING, fromSetting);
        startActivity(intent);
    }

    @Event(R.id.title_bar_rly_left_btn)
    private void onClickBackListener(View view) {
        finish();
    }

    /**
     * Sends the new type to the server; the check marks and cached customer change only after
     * success.
     */
    private void updatePaymentType(final String type) {
        new PaymentModelImpl().updateCustomerTargetPaymentInfo(type, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("wechat".equals(type)) { // 微信支付
                            wechatChoseIcon.setVisibility(View.VISIBLE);
                            alipayChoseIcon.setVisibility(View.GONE);
                        } else if ("alipay".equals(type)) { // 支付宝支付
                            wechatChoseIcon.setVisibility(View.GONE);
                            alipayChoseIcon.setVisibility(View.VISIBLE);
                        }
                        PaymentInfoBean info = (PaymentInfoBean) o;
                        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                        if (info != null && !StringUtils.isEmpty(info.payment_type) && customer != null) {
                            customer.payment_type = info.payment_type;
                            UserCenter.defaultUserCenter().setCustomer(customer);
                        }
                        // Opened outside settings, this screen is a one-shot picker.
                        if (!fromSetting) {
                            finish();
                            overridePendingTransition(0, R.anim.activity_close_from_top);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(PaymentListActivity.this, message);
                    }
                });
            }
        });
    }

    private void loadPayments() {
        showAlertLoadingView();
        new PaymentModelImpl().getAllPayments(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        paymentAllInfo = (PaymentAllBean) object;
                        if (paymentAllInfo != null && paymentAllInfo.default_payment != null && !StringUtils.isEmpty(paymentAllInfo.default_payment.payment_type)) {
                            if ("credit".equals(paymentAllInfo.default_payment.payment_type) || "credit_card".equals(paymentAllInfo.default_payment.payment_type)) {
                                alipayChoseIcon.setVisibility(View.GONE);
                                wechatChoseIcon.setVisibility(View.GONE);
                            } else if ("wechat".equals(paymentAllInfo.default_payment.payment_type)) {
                                alipayChoseIcon.setVisibility(View.GONE);
                                wechatChoseIcon.setVisibility(View.VISIBLE);
                            } else if ("alipay".equals(paymentAllInfo.default_payment.payment_type)) {
                                alipayChoseIcon.setVisibility(View.VISIBLE);
                                wechatChoseIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(PaymentListActivity.this, message);
                    }
                });
            }
        });
    }
}
