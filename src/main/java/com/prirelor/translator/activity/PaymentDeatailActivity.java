/*
 * Shows the details of one payment and always returns to the customer menu. onCreate clears the
 * shared create-order data and reads the order id and an order-type fallback from the intent.
 * hideKeyboard binds the views and hides the detail block, then loadDatas asks OrderModelImpl for
 * the "app_payment_detail" record and fills the fields on the UI thread. Both the title back
 * button and the hardware back key go through dismissEarnView. It brings CustomerMenuActivity to
 * the front with clear-top and single-top flags, then finishes this activity.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.OrderDetailBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.ui.view.SFUITextView;

import org.kymjs.kjframe.utils.StringUtils;

public class PaymentDeatailActivity extends BaseActivity {

    /**
     * Intent extra keys; the order id drives the request, and the order type is only a display
     * fallback.
     */
    public static final String TYPE_ORDER_ID = "order_id";
    public static final String TYPE_ORDER_TYPE = "order_type";

    private String orderId = "";
    /**
     * Shown in typeText only when the response has an empty payment_type_title.
     */
    private String orderType = "";
    private SFUITextView moneyText;
    private SFUITextView stateText;
    private SFUITextView typeText;
    private SFUITextView projectIdText;
    private SFUITextView optionsText;
    private SFUITextView serviceTypeText;
    private SFUITextView wordsText;
    private SFUITextView dateText;
    private LinearLayout detailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_deatail);
        // Despite its name, hideKeyboard sets the title, binds every view and hides the detail
        // block. It must run before loadDatas, whose callbacks write to those fields.
        hideKeyboard();
        // Clears the shared create-order state each time this screen is created.
        CreateOrderHelper.shareInstace.resetData();
        orderId = getIntent().getStringExtra(TYPE_ORDER_ID);
        orderType = getIntent().getStringExtra(TYPE_ORDER_TYPE);
        loadDatas();
    }

    private void hideKeyboard(){
        setTitleText(getString(R.string.str_payment_detail));
        detailLayout = (LinearLayout) findViewById(R.id.ly_payment_detail);
        moneyText = (SFUITextView) findViewById(R.id.tv_payment_detail_money);
        stateText = (SFUITextView) findViewById(R.id.tv_payment_detail_state);
        typeText = (SFUITextView) findViewById(R.id.tv_payment_detail_type);
        projectIdText = (SFUITextView) findViewById(R.id.tv_payment_detail_project_id);
        optionsText = (SFUITextView) findViewById(R.id.tv_payment_detail_project_options);
        serviceTypeText = (SFUITextView) findViewById(R.id.tv_payment_detail_service_type);
        wordsText = (SFUITextView) findViewById(R.id.tv_payment_detail_words);
        dateText = (SFUITextView) findViewById(R.id.tv_payment_detail_date);
        detailLayout.setVisibility(View.GONE);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissEarnView();
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        showLoadingAlertView();
        new OrderModelImpl().loadOrderInfo("app_payment_detail",orderId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                dismissLoadingAlertView();
                PaymentDeatailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderDetailBean orderDetailBean = (OrderDetailBean)data;
                        if(orderDetailBean != null){
                            detailLayout.setVisibility(View.VISIBLE);
                            String tag = "";
                            // Urgent wins over DTP: with both flags "1" only the urgent tag is
                            // shown, and with neither the tag is empty.
                            if(orderDetailBean.is_urgent.equals("1")){
                                tag = getString(R.string.str_urgent_project);
                            }else if(orderDetailBean.is_dtp.equals("1")){
                                tag = getString(R.string.str_dtp_project);
                            }
                            // The amount is shown as an outgoing charge: a total_price of "20"
                            // becomes "-$20".
                            moneyText.setText("-$"+ orderDetailBean.total_price);
                            // The status is hidden when it is empty or exactly "unpaid" or
                            // "Unpaid". Any other value is shown, including other casings such as
                            // "UNPAID".
                            if(!StringUtils.isEmpty(orderDetailBean.payment_status_title) && !"unpaid".equals(orderDetailBean.payment_status_title) && !"Unpaid".equals(orderDetailBean.payment_status_title)){
                                stateText.setVisibility(View.VISIBLE);
                                stateText.setText(orderDetailBean.payment_status_title);
                            }else{
                                stateText.setVisibility(View.GONE);
                            }
                            if(StringUtils.isEmpty(orderDetailBean.payment_type_title)){
                                typeText.setText(orderType);
                            }else{
                                typeText.setText(orderDetailBean.payment_type_title);
                            }
                            projectIdText.setText(orderDetailBean.show_order_id);
                            optionsText.setText(tag);
                            serviceTypeText.setText(orderDetailBean.service_type_fullname);
                            wordsText.setText(orderDetailBean.total_words_num);
                            dateText.setText(orderDetailBean.created_format);
                        }
                    }
                });
            }

            // Failure dismisses the loading view and toasts the error; the detail block stays
            // hidden.
            @Override
            public void onLoadFailed(final String error) {
                PaymentDeatailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(PaymentDeatailActivity.this,error);
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // The back key is consumed (true is returned) and routed to dismissEarnView, so the base
        // class never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissEarnView();
            consumed = true;
        } else {
            // Let super class handle the event.
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing CustomerMenuActivity in the task has the
     * activities above it removed and receives the intent through onNewIntent instead of being
     * recreated. This activity then finishes itself.
     */
    private void dismissEarnView(){
        Intent intent = new Intent(this,CustomerMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

}
