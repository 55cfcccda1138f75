package com.prirelor.translator.activity.booksession;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.pad.SearchAddressFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

/**
 * Address picker (phone): shows pad.SearchAddressFragment with the Intent's LAST_CONTENT. The
 * chosen address goes back as the result Intent holding it under getResultKey().
 */
public class SearchAddressActivity extends BaseActivity implements PadBackStackUtil.OnClickEditInfoInterface {
    @Override
    protected void initWidget() {
        // Kept in a local; the screen only hears from the fragment through the callback.
        SearchAddressFragment fragment = new SearchAddressFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setOnClickBackListener(this);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view exists from here on; its back button only works on the pad.
        findViewById(R.id.btn_header_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sets no result, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Extra under which the chosen address is returned.
     */
    protected String getResultKey() {
        // Subclasses only change this key; the value is always read from TYPE_ADDRESS.
        return SearchAddressFragment.TYPE_ADDRESS;
    }

    @Override
    public void onClickItemListener(Intent intent) {
        // The fragment closes the screen right after this.
        intent.putExtra(getResultKey(), intent.getSerializableExtra(SearchAddressFragment.TYPE_ADDRESS));
        // With the base key the copy writes the extra over itself; a subclass key adds a second
        // copy, so both keys hold the address.
        setResult(RESULT_OK, intent);
    }
}
