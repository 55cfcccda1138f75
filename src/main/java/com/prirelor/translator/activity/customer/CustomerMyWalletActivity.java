package com.prirelor.translator.activity.customer;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.pad.customer.CustomerMyWalletFragment;

/**
 * Customer wallet (phone): shows pad.customer.CustomerMyWalletFragment. Extra "type": 1 lists the
 * payment history, any other value the balance.
 */
public class CustomerMyWalletActivity extends BaseActivity {

    @Override
    protected void initWidget() {
        CustomerMyWalletFragment fragment = new CustomerMyWalletFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }
}
