package com.prirelor.translator.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

/**
 * Phone screen for picking one or more items from a list: it shows pad.ChoseItemFragment with the
 * Intent's extras as arguments (TYPE, CHOSE_DEFAULT, LIST_CONTENT, ... of that fragment). The
 * fragment's result goes back to the caller's onActivityResult with RESULT_OK, and the screen then
 * closes. Multi-choice pickers report on the back key.
 */
public class ChoseItemActivityNew extends BaseActivity implements PadBackStackUtil.OnClickEditInfoInterface {
    /**
     * Set in initWidget; onKeyDown forwards to it, so it is never null once the screen is built.
     */
    private ChoseItemFragment fragment;

    @Override
    protected void initWidget() {
        fragment = new ChoseItemFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setOnClickEditListener(this);
        // commitNow adds the fragment at once, so it is attached before the first key event
        // reaches onKeyDown.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void onClickItemListener(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only multi-choice pickers pass back to the fragment, and its return decides whether the
        // key is consumed. A single-choice back closes without a result, so the caller gets
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra(ChoseItemFragment.CHOSE_MUTLI, false)) {
            return fragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
