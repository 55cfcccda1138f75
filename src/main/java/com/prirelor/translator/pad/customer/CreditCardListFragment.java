/*
 * Shows the customer's saved credit cards on the tablet screen and lets them choose the default
 * card or delete a card. Each onResume reloads all payments through PaymentModelImpl into
 * paymentAll, and renderCards rebuilds the rows from it. The load, set-default and delete calls
 * all replace paymentAll with the returned PaymentAllBean, and all three hide the list when it is
 * empty. A tap or a long press opens a confirmation dialog. Confirming it calls setDefaultCard or
 * deleteCard. Setting a default also updates the stored customer and, unless the screen was opened
 * from settings, leaves it.
 */
package com.prirelor.translator.pad.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CreateCardInfoActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PaymentAllBean;
import com.prirelor.translator.mvp.bean.PaymentDefaultBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * pad专用的信用卡列表页面
 */
@ContentView(R.layout.activity_creditcard_list)
public class CreditCardListFragment extends BaseFragment {


    /**
     * Holds the latest server response. It is read by renderCards and by each row's click listener
     * when the click happens.
     */
    private PaymentAllBean paymentAll;
    @ViewInject(R.id.ly_creditcard_list_content)
    private LinearLayout cardListContainer;

    /**
     * Each dialog field is non-null only while its dialog is up. The dismiss helpers null it so
     * the next tap builds a fresh dialog.
     */
    private PrirelorAlertViewNew setDefaultDialog = null;
    private PrirelorAlertViewNew deleteDialog = null;
    public static final String TYPE_IS_FROM_SETTING = "type_is_from_setting";
    /**
     * Defaults to false when no arguments are given. In that case a successful set-default closes
     * this screen.
     */
    private boolean fromSetting = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText(getString(R.string.Billing_Settings));
        if (getArguments() != null){
            fromSetting = getArguments().getBoolean(TYPE_IS_FROM_SETTING,false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also refreshes the list on return from the add-card activity started by
        // onClickAddPaymentListener.
        dismissEarnDialog();
    }

    /**
     * Shows the loading view, fetches every payment method, and then either renders the rows or
     * hides the container.
     */
    private void dismissEarnDialog() {
        showAlertLoadingView();
        new PaymentModelImpl().getAllPayments(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        paymentAll = (PaymentAllBean) data;
                        // A null response, a null list and an empty list are all treated as "no
                        // cards" and hide the container.
                        if (null == paymentAll || null == paymentAll.list || 0 >= paymentAll.list.size()) {
                            //没有卡
                            cardListContainer.setVisibility(View.GONE);
                        } else {
                            cardListContainer.setVisibility(View.VISIBLE);
                            renderCards();
                        }
                    }
                });

            }

            @Override
            public void onLoadFailed(String failMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // On failure the list is hidden without any message to the user.
                        cardListContainer.setVisibility(View.GONE);
                    }
                });
            }
        });

    }

    /**
     * Clears the container first, so repeated calls after a reload, set-default or delete do not
     * duplicate rows.
     */
    private void renderCards() {
        cardListContainer.removeAllViews();
        for (int i = 0; i < paymentAll.list.size(); i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_credit_card_list, null);
            RelativeLayout cardRy = (RelativeLayout) item.findViewById(R.id.rl_credit_card_list_item);
            ImageView cardCheck = (ImageView) item.findViewById(R.id.iv_item_credit_card_check);
            ImageView cardImg = (ImageView) item.findViewById(R.id.iv_item_credit_card_type);
            TextView cardType = (TextView) item.findViewById(R.id.tv_item_credit_card_list_type);
            TextView cardNumber = (TextView) item.findViewById(R.id.tv_item_credit_card_list_cardnum);
            final PaymentDefaultBean card = paymentAll.list.get(i);
            // A null entry still adds its inflated row, but with no text, icon or listeners.
            if (null != card) {
                if (!StringUtils.isEmpty(card.brand)) {
                    cardType.setVisibility(View.VISIBLE);
                    cardType.setText(card.brand_title);
                } else {
                    cardType.setVisibility(View.GONE);
                }
                cardNumber.setText(card.card_number);

                // The check mark shows only when the account's default payment type is "credit"
                // and this card's is_default is "yes". Otherwise the mark is INVISIBLE, so the row
                // keeps its layout space.
                if (null != paymentAll.default_payment
                        && !StringUtils.isEmpty(paymentAll.default_payment.payment_type)
                        && "credit".equals(paymentAll.default_payment.payment_type)
                        && !StringUtils.isEmpty(card.is_default)
                        && "yes".equals(card.is_default)) {
                    cardCheck.setVisibility(View.VISIBLE);
                } else {
                    cardCheck.setVisibility(View.INVISIBLE);
                }
                // Known brand keys map to their own card images. An unknown or empty brand falls
                // back to the generic credit icon.
                if (!StringUtils.isEmpty(card.brand)) {
                    if ("visa".equals(card.brand)) {
                        cardImg.setImageResource(R.drawable.card_visa);
                    } else if ("american_express".equals(card.brand)) {
                        cardImg.setImageResource(R.drawable.card_amex);
                    } else if ("mastercard".equals(card.brand)) {
                        cardImg.setImageResource(R.drawable.card_master);
                    } else if ("discover".equals(card.brand)) {
                        cardImg.setImageResource(R.drawable.card_discover);
                    } else {
                        cardImg.setImageResource(R.drawable.payment_credit);
                    }
                } else {
                    cardImg.setImageResource(R.drawable.payment_credit);
                }
                cardRy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the negation of the check-mark rule, so tapping the card that is
                        // already the checked default does nothing.
                        if (null != paymentAll.list && 0 < paymentAll.list.size()
                                && (null == paymentAll.default_payment
                                || StringUtils.isEmpty(paymentAll.default_payment.payment_type)
                                || !"credit".equals(paymentAll.default_payment.payment_type)
                                || StringUtils.isEmpty(card.is_default)
                                || !"yes".equals(card.is_default))) {
                            //可设置为默认
                            showSetDefaultDialog(card.card_id);
                        }
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also run.
                cardRy.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(card.card_id);
                        return true;
                    }
                });
            }
            cardListContainer.addView(item);
        }
    }

    @Event(R.id.tv_creditcard_list_add)
    private void onClickAddPaymentListener(View v) {
        // Opens the add-card activity as a separate screen, with a slide-up animation, instead of
        // using the fragment from CreateCardInfoFragment.
        Intent intent = new Intent(getActivity(), CreateCardInfoActivity.class);
        intent.putExtra("show_from_bottom", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Event(R.id.iv_title_bar_left_img)
    private void onClickBackListener(View v) {
        PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_CREDITCARD_LIST);
    }

    /**
     * An empty card id is ignored. No loading view is shown for this call, so failure only shows a
     * toast.
     */
    private void setDefaultCard(String cardId) {
        if (!StringUtils.isEmpty(cardId)) {
            new PaymentModelImpl().setDefaultCreditCard(cardId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            paymentAll = (PaymentAllBean) data;
                            if (null == paymentAll || null == paymentAll.list || 0 >= paymentAll.list.size()) {
                                //没有卡
                                cardListContainer.setVisibility(View.GONE);
                            } else {
                                cardListContainer.setVisibility(View.VISIBLE);
                                renderCards();
                                // The customer update and the navigation back run only when the
                                // response still contains cards and a customer is stored.
                                CustomerBean userCenter = UserCenter.defaultUserCenter().getCustomer();
                                if (null != userCenter) {
                                    userCenter.payment_type = "credit_card";
                                    UserCenter.defaultUserCenter().setCustomer(userCenter);
                                    if (!fromSetting){
                                        PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_CREDITCARD_LIST);
                                        getActivity().overridePendingTransition(0, R.anim.activity_close_from_top);
                                    }
                                }
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String failMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.showShortToast(getActivity(), failMsg);
                        }
                    });
                }
            });
        }

    }

    /**
     * Shows the loading view and re-renders from the list the server returns. Deleting the last
     * card hides the container.
     */
    private void deleteCard(String cardId) {
        if (!StringUtils.isEmpty(cardId)) {
            showAlertLoadingView();
            new PaymentModelImpl().deleteCreditCard(cardId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            paymentAll = (PaymentAllBean) data;
                            if (null == paymentAll || null == paymentAll.list || 0 >= paymentAll.list.size()) {
                                //没有卡
                                cardListContainer.setVisibility(View.GONE);
                            } else {
                                cardListContainer.setVisibility(View.VISIBLE);
                                renderCards();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String failMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), failMsg);
                        }
                    });
                }
            });
        }

    }

    private void showSetDefaultDialog(final String cardId) {

        // Builds a new dialog only when none is showing, so repeated taps do not stack dialogs. An
        // empty card id opens nothing.
        if (null == setDefaultDialog || !setDefaultDialog.isShown()) {
            if (!StringUtils.isEmpty(cardId)) {
                setDefaultDialog = new PrirelorAlertViewNew.Builder(getActivity())
                        .setMessage(getString(R.string.str_set_default_card))
                        .setCancelable(true)
                        .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                dismissSetDefaultDialog();
                            }
                        })
                        .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is dismissed before the request starts, so
                                        // its field is null again by the time the response
                                        // arrives.
                                        dismissSetDefaultDialog();
                                        setDefaultCard(cardId);
                                    }
                                });
                            }
                        })
                        .create();
                setDefaultDialog.show();

            }
        }

    }

    private void showDeleteDialog(final String cardId) {

        if (null == deleteDialog || !deleteDialog.isShown()) {
            if (!StringUtils.isEmpty(cardId)) {
                deleteDialog = new PrirelorAlertViewNew.Builder(getActivity())
                        .setMessage(getString(R.string.str_delete_card))
                        .setCancelable(true)
                        .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                dismissDeleteDialog();
                            }
                        })
                        .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is closed first, then deleteCard shows its
                                        // own loading view for the request.
                                        dismissDeleteDialog();
                                        deleteCard(cardId);
                                    }
                                });
                            }
                        })
                        .create();
                deleteDialog.show();
            }
        }

    }

    private void dismissSetDefaultDialog() {
        // Nulling the field after dismissing lets the guard in the show method build a new dialog
        // next time.
        if (null != setDefaultDialog) {
            setDefaultDialog.dismiss();
            setDefaultDialog = null;
        }
    }

    private void dismissDeleteDialog() {
        if (null != deleteDialog) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }
}
