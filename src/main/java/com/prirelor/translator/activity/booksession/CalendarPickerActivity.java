package com.prirelor.translator.activity.booksession;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.pad.book.CalendarPickerFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

/**
 * Day and time picker of a booking (phone): shows pad.book.CalendarPickerFragment with the
 * Intent's TYPE and TYPE_INFO. The chosen time goes back as the RESULT_OK Intent.
 */
public class CalendarPickerActivity extends BaseActivity implements PadBackStackUtil.OnClickEditInfoInterface {
    private CalendarPickerFragment fragment;

    @Override
    protected void initWidget() {
        // Only built in initWidget; onFling and onKeyDown forward to it without a null check.
        fragment = new CalendarPickerFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setOnClickPadListener(this);
        // commitNow attaches the fragment at once, before any swipe or key can be forwarded.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void onClickItemListener(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A swipe moves to the next or the previous week.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Not an override; the fragment's return says whether the fling was used.
        return fragment.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Back clears CalendarHelper before leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back key goes to the fragment, and its return decides whether the activity
            // still closes by default.
            return fragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
