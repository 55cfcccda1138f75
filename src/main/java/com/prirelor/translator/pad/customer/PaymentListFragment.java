/*
 * Lets a customer pick a default payment method, either the "wechat" or "alipay" type, or open the
 * card list screen. xUtils injection builds the layout from @ContentView, binds the two check-mark
 * icons and routes row clicks to the @Event methods. Whenever the fragment resumes or becomes
 * visible again, dismissEarnDialog fetches all payments and shows the check mark matching the
 * server's default. Tapping a row sends the new type through updatePaymentType. On success, that
 * method moves the check mark, copies payment_type into the UserCenter customer and, unless the
 * screen was opened from settings, navigates back.
 */
package com.prirelor.translator.pad.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PaymentAllBean;
import com.prirelor.translator.mvp.bean.PaymentInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户的支付方式选择界面
 */
@ContentView(R.layout.activity_payment_list)
public class PaymentListFragment extends BaseFragment {


    /**
     * Argument key read in onActivityCreated. It tells the fragment whether it was opened from the
     * settings flow.
     */
    public static final String TYPE_FROM_SETTING = "type_from_setting";

    @ViewInject(R.id.iv_payment_list_wechat_chose)
    private ImageView wechatChoseIcon;
    @ViewInject(R.id.iv_payment_list_alipay_chose)
    private ImageView alipayChoseIcon;

    /**
     * When true, the screen stays open after a method is chosen. When false, a successful choice
     * closes it.
     */
    private boolean fromSetting = false;
    /**
     * Holds the last result of getAllPayments.
     */
    private PaymentAllBean paymentAllInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the @ContentView layout here and binds the @ViewInject fields and @Event
        // handlers, so the icon fields are usable only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText(getString(R.string.Billing_Settings));
        if (getArguments() != null) {
            // A missing key leaves fromSetting false.
            fromSetting = getArguments().getBoolean(TYPE_FROM_SETTING, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current default on every resume, so the check marks follow the server state
        // after returning from another screen.
        dismissEarnDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show toggles do not call onResume, so the reload is repeated when the fragment is
        // shown again.
        if (!hidden) {
            dismissEarnDialog();
        }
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
        // The cast assumes CustomerMenuActivity hosts this fragment; any other host throws
        // ClassCastException. The null check covers only a detached fragment.
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        if (activity != null) {
            Bundle bundle = new Bundle();
            // The card list screen reads fromSetting under its own key, "type_is_from_setting",
            // not TYPE_FROM_SETTING.
            bundle.putBoolean("type_is_from_setting", fromSetting);
            CreditCardListFragment toFragment = new CreditCardListFragment();
            toFragment.setArguments(bundle);
            // Passes the activity's current content fragment and the new card list fragment to
            // switchFragment.
            activity.switchFragment(activity.mContent, toFragment);
        }
    }

    @Event(R.id.title_bar_rly_left_btn)
    private void onClickBackListener(View view) {
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_PAYMENT_LIST);
    }


    /**
     * Sends the chosen type to the server. The check marks change only after the server accepts
     * it, and a failure leaves them as they were and shows the message.
     */
    private void updatePaymentType(final String type) {
        new PaymentModelImpl().updateCustomerTargetPaymentInfo(type, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object o) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the two type strings passed by the click handlers move the icons.
                        // Any other value leaves them untouched.
                        if ("wechat".equals(type)) { // 微信支付
                            wechatChoseIcon.setVisibility(View.VISIBLE);
                            alipayChoseIcon.setVisibility(View.GONE);
                        } else if ("alipay".equals(type)) { // 支付宝支付
                            wechatChoseIcon.setVisibility(View.GONE);
                            alipayChoseIcon.setVisibility(View.VISIBLE);
                        }
                        // A null result skips the local update. The cached customer is updated
                        // only when the response carries a non-empty payment_type and a customer
                        // is logged in.
                        PaymentInfoBean info = (PaymentInfoBean) o;
                        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                        if (info != null && !StringUtils.isEmpty(info.payment_type) && customer != null) {
                            customer.payment_type = info.payment_type;
                            UserCenter.defaultUserCenter().setCustomer(customer);
                        }

                        // When opened outside settings, a successful choice closes the screen.
                        // overridePendingTransition(0, ...) gives no enter animation and plays
                        // activity_close_from_top on exit.
                        if (!fromSetting) {
                            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_PAYMENT_LIST);
                            getActivity().overridePendingTransition(0, R.anim.activity_close_from_top);
                        }
                    }
                });

            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }

    /**
     * Shows the loading view, fetches every payment method, then maps default_payment.payment_type
     * onto the two icons. A null response, a missing default or an empty type leaves the icons
     * unchanged.
     */
    private void dismissEarnDialog() {
        showAlertLoadingView();
        PaymentModelImpl paymentModel = new PaymentModelImpl();
        paymentModel.getAllPayments(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object object) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        paymentAllInfo = (PaymentAllBean) object;
                        if (paymentAllInfo != null && paymentAllInfo.default_payment != null && !StringUtils.isEmpty(paymentAllInfo.default_payment.payment_type)) {
                            // "credit" and "credit_card" both mean a card is the default, so
                            // neither icon here is checked. An unrecognised type changes nothing.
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
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading view is closed on failure as well as on success, so it never
                        // stays on screen after an error.
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }
}
