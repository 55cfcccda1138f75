package com.prirelor.translator.activity.customer;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.pad.customer.PaymentListFragment;

/**
 * 客户的支付方式选择界面 (phone, Chinese locale): shows pad.customer.PaymentListFragment; only the
 * card row differs, it opens CreditCardListActivity.
 */
public class PaymentListActivity extends BaseActivity {

    /**
     * Intent extra; when true, choosing a payment type keeps this screen open instead of closing.
     */
    public static final String TYPE_FROM_SETTING = PaymentListFragment.TYPE_FROM_SETTING;

    @Override
    protected void initWidget() {
        PaymentListFragment fragment = new PaymentListFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view exists from here on.
        findViewById(R.id.ll_payment_list_paypal_and_creditcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentListActivity.this, CreditCardListActivity.class);
                intent.putExtra(CreditCardListActivity.TYPE_IS_FROM_SETTING, getIntent().getBooleanExtra(TYPE_FROM_SETTING, false));
                startActivity(intent);
            }
        });
    }
}
