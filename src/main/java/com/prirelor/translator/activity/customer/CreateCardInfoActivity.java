package com.prirelor.translator.activity.customer;

import android.content.Intent;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.pad.customer.CreateCardInfoFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

/**
 * Adds a credit card (phone): shows pad.customer.CreateCardInfoFragment. A saved card ends the
 * screen with result code 2 and the extra "isAdd"="true".
 */
public class CreateCardInfoActivity extends BaseActivity implements PadBackStackUtil.OnClickEditInfoInterface {
    @Override
    protected void initWidget() {
        CreateCardInfoFragment fragment = new CreateCardInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setOnClickEditListener(this);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void onClickItemListener(Intent intent) {
        // Result code 2 tells the caller that a card was bound; the fragment then closes the screen.
        setResult(2, intent);
    }

    /**
     * A screen opened from the bottom also closes towards it.
     */
    @Override
    public void finish() {
        super.finish();
        if (getIntent().getBooleanExtra(CreateCardInfoFragment.TYPE_SHOW_FROM_BOTTOM, false)) {
            overridePendingTransition(0, R.anim.activity_close_from_top);
        }
    }
}
