/*
 * Lists the customer's saved credit cards, fetched through PaymentModelImpl each time the screen
 * resumes, as one inflated row per card. Tapping a card that is not the current default credit
 * card asks whether to make it default, and long-pressing a card asks whether to delete it. After
 * confirmation the request runs, and its successful reply, a fresh PaymentAllBean, replaces the
 * shared paymentAll field before renderCards rebuilds the rows. Every model callback moves to the
 * UI thread with runOnUiThread before touching views. Choosing a default card also stores
 * credit_card as the cached customer's payment type and closes the screen unless it was opened
 * from settings.
 */
package com.prirelor.translator.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PaymentAllBean;
import com.prirelor.translator.mvp.bean.PaymentDefaultBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_creditcard_list)
public class CreditCardListActivity extends BaseActivity {

    /**
     * Intent extra key. When true, the screen stays open after a default card is set. When absent,
     * it is read as false and the screen finishes.
     */
    public static final String TYPE_IS_FROM_SETTING = "type_is_from_setting";

    /**
     * Holds one row per card. It is hidden when the reply has no cards or the load fails.
     */
    @ViewInject(R.id.ly_creditcard_list_content)
    private LinearLayout listLayout;

    private boolean isFromSetting = false;
    /**
     * Latest server reply. Each successful load, set-default or delete replaces it, and
     * renderCards and the row click listeners read it.
     */
    private PaymentAllBean paymentAll;
    /**
     * Kept so a second tap while the dialog is showing does not stack another one. It is nulled
     * again on dismiss.
     */
    private PrirelorAlertViewNew setDefaultDialog;
    private PrirelorAlertViewNew deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.Billing_Settings));

        Intent intent = getIntent();
        // Read once at creation. setDefaultCard uses it to decide whether to finish.
        isFromSetting = intent.getBooleanExtra(TYPE_IS_FROM_SETTING, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume, not only at creation, makes a card added in
        // CreateCardInfoActivity appear when the user comes back.
        loadCards();
    }

    private void loadCards() {
        // The loading view is dismissed in both the success and the failure callback, so it cannot
        // stay on screen.
        showLoadingAlertView();
        new PaymentModelImpl().getAllPayments(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // The cast expects the model to hand back a PaymentAllBean. A null reply,
                        // a null list or an empty list all take the else branch and hide the
                        // container.
                        paymentAll = (PaymentAllBean) data;
                        if (paymentAll != null && paymentAll.list != null && paymentAll.list.size() > 0) {
                            listLayout.setVisibility(View.VISIBLE);
                            renderCards();
                        }else {
                            listLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        listLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void renderCards() {
        // Clears the previous rows, because this method runs again after every set-default and
        // delete and would otherwise append duplicates.
        listLayout.removeAllViews();

        for (int i=0;i<paymentAll.list.size();i++) {
            // Inflating with a null parent means the row root's XML layout_* attributes are not
            // applied. addView then gives the row the container's default layout params.
            final View itemView = LayoutInflater.from(this).inflate(R.layout.item_credit_card_list,null);

            RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_credit_card_list_item);
            ImageView checkIcon = (ImageView) itemView.findViewById(R.id.iv_item_credit_card_check);
            ImageView typeIcon = (ImageView) itemView.findViewById(R.id.iv_item_credit_card_type);
            TextView typeText = (TextView) itemView.findViewById(R.id.tv_item_credit_card_list_type);
            TextView cardNumText = (TextView) itemView.findViewById(R.id.tv_item_credit_card_list_cardnum);

            // A null entry skips all binding but is still added at the end of the loop, giving a
            // blank row with no listeners.
            final PaymentDefaultBean card = paymentAll.list.get(i);

            if (card != null) {
                // Visibility is decided by brand, while the label shows brand_title.
                if (StringUtils.isEmpty(card.brand)) {
                    typeText.setVisibility(View.GONE);
                }else {
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(card.brand_title);
                }
                cardNumText.setText(card.card_number);

                // The check mark needs both conditions. The account default must be of type
                // "credit", and this card must have is_default "yes". For example, any other
                // default payment_type hides the check on every card. INVISIBLE, not GONE, keeps
                // the icon's space so rows stay aligned.
                if (null != paymentAll.default_payment && !StringUtils.isEmpty(paymentAll.default_payment.payment_type)
                        && "credit".equals(paymentAll.default_payment.payment_type) && !StringUtils.isEmpty(card.is_default)
                        && "yes".equals(card.is_default)) {
                    checkIcon.setVisibility(View.VISIBLE);
                }else {
                    checkIcon.setVisibility(View.INVISIBLE);
                }

                // Maps the four known brand codes to their drawables. An unknown or empty brand
                // falls back to the generic credit icon.
                if (!StringUtils.isEmpty(card.brand)) {
                    if ("visa".equals(card.brand)) {
                        typeIcon.setImageResource(R.drawable.card_visa);
                    }else if ("american_express".equals(card.brand)) {
                        typeIcon.setImageResource(R.drawable.card_amex);
                    }else if ("mastercard".equals(card.brand)) {
                        typeIcon.setImageResource(R.drawable.card_master);
                    }else if ("discover".equals(card.brand)) {
                        typeIcon.setImageResource(R.drawable.card_discover);
                    }else {
                        typeIcon.setImageResource(R.drawable.payment_credit);
                    }
                }else {
                    typeIcon.setImageResource(R.drawable.payment_credit);
                }

                // The condition inside is the exact negation of the check-mark test, so tapping
                // the already checked default card does nothing.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // paymentAll is read when the click happens, not when the row was built,
                        // while card is the entry captured from that render.
                        if (paymentAll.list != null && paymentAll.list.size() > 0) {
                            if (null == paymentAll.default_payment || StringUtils.isEmpty(paymentAll.default_payment.payment_type)
                                    || !"credit".equals(paymentAll.default_payment.payment_type) || StringUtils.isEmpty(card.is_default)
                                    || !"yes".equals(card.is_default)) {//not the default card. then show set default dialog.
                                showSetDefaultDialog(card.card_id);
                            }
                        }
                    }
                });

                itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Deletion is offered for any card, including the current default.
                        showDeleteDialog(card.card_id);
                        // Returning true consumes the long press, so the plain click listener does
                        // not fire as well.
                        return true;
                    }
                });
            }

            listLayout.addView(itemView);
        }
    }

    /**
     * xUtils binds this private method to the click of the view with this id.
     */
    @Event(value = R.id.tv_creditcard_list_add_payment)
    private void onClickAddPaymentListener(View v) {
        Intent intent = new Intent(this,CreateCardInfoActivity.class);
        // The extra is paired with the slide-up open animation below.
        intent.putExtra("show_from_bottom",true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    private void setDefaultCard(final String cardId) {
        // An empty id returns silently without calling the model.
        if (!StringUtils.isEmpty(cardId)) {
            new PaymentModelImpl().setDefaultCreditCard(cardId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The set-default reply has the same shape as the list load, so it
                            // replaces paymentAll and drives the re-render directly.
                            paymentAll = (PaymentAllBean) data;
                            if (paymentAll != null && paymentAll.list != null && paymentAll.list.size() > 0) {
                                listLayout.setVisibility(View.VISIBLE);
                                renderCards();

                                //set customer payment type.
                                CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                                if (customer != null) {
                                    customer.payment_type = "credit_card";
                                    UserCenter.defaultUserCenter().setCustomer(customer);

                                    // Finishing requires both a cached customer and not being
                                    // opened from settings. If the customer is null, the screen
                                    // stays open.
                                    if (!isFromSetting) {
                                        finish();
                                        // 0 means no entering animation for the screen underneath,
                                        // while this one plays its close-from-top exit.
                                        overridePendingTransition(0,R.anim.activity_close_from_top);
                                    }
                                }

                            }else {
                                listLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only a toast is shown. paymentAll and the rows keep their
                            // previous state.
                            DeviceUtils.showShortToast(CreditCardListActivity.this,message);
                        }
                    });

                }
            });
        }
    }

    private void deleteCard(final String cardId) {
        if (!StringUtils.isEmpty(cardId)) {
            // Unlike setDefaultCard, this shows the loading view, so both callbacks below must
            // dismiss it.
            showLoadingAlertView();
            new PaymentModelImpl().deleteCreditCard(cardId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // The delete reply carries the remaining cards. Deleting the last card
                            // gives an empty list, which hides the container.
                            paymentAll = (PaymentAllBean) data;
                            if (paymentAll != null && paymentAll.list != null && paymentAll.list.size() > 0) {
                                listLayout.setVisibility(View.VISIBLE);
                                renderCards();
                            }else {
                                listLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // The failure message comes straight from the model and is shown as
                            // is. The existing rows stay untouched.
                            DeviceUtils.showShortToast(CreditCardListActivity.this,message);
                        }
                    });
                }
            });
        }
    }

    private void showSetDefaultDialog(final String cardId) {
        // A new dialog is built only when none exists or the existing one is no longer shown. This
        // keeps repeated taps from opening several dialogs.
        if (null == setDefaultDialog || !setDefaultDialog.isShown()) {
            // An empty card id opens no dialog, so there is no confirmation that could not be
            // acted on.
            if (!StringUtils.isEmpty(cardId)) {
                setDefaultDialog = new PrirelorAlertViewNew.Builder(this)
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
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is dismissed before the request starts, so
                                        // its field is already null when the reply re-renders the
                                        // list.
                                        dismissSetDefaultDialog();
                                        // cardId is captured from the row that opened the dialog,
                                        // not looked up again in paymentAll.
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
        // Uses the same guard as showSetDefaultDialog, applied to the delete dialog field.
        if (null == deleteDialog || !deleteDialog.isShown()) {
            if (!StringUtils.isEmpty(cardId)) {
                deleteDialog = new PrirelorAlertViewNew.Builder(this)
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
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDeleteDialog();
                                        // deleteCard shows its own loading view, so the
                                        // confirmation dialog is gone before that view appears.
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

    /**
     * Nulling the field after dismissing lets the guard in showSetDefaultDialog build a fresh
     * dialog next time. It also makes a second call do nothing.
     */
    private void dismissSetDefaultDialog(){
        if (setDefaultDialog != null){
            setDefaultDialog.dismiss();
            setDefaultDialog = null;
        }
    }

    /**
     * Mirrors dismissSetDefaultDialog for the delete dialog field.
     */
    private void dismissDeleteDialog(){
        if (deleteDialog != null){
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

}
