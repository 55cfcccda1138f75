/*
 * Shows a full-width share board popup at the bottom of the window when the add-docs layout is
 * tapped; the click handler posts the popup call to the UI thread, and each tap builds a new
 * popup.
 */
package com.prirelor.translator.activity.liveInterpretation;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_layout);
        RelativeLayout btn=(RelativeLayout)findViewById(R.id.rl_prirelor2_add_docs);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TestActivity.this.showSharePopup();
                    }
                });
            }
        });
    }
    /**
     * Inflates the share board with no parent, so its root layout params are dropped and the
     * popup's own width and height settings decide its size.
     */
    private void showSharePopup(){
        PopupWindow popupWindow=new PopupWindow();
        View v= LayoutInflater.from(this).inflate(R.layout.view_share_board,null);
        popupWindow.setContentView(v);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background, together with focusable, lets the popup react to outside touches
        // and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);

        // The decor view anchor with BOTTOM gravity and zero offsets places the popup flush with
        // the bottom edge of the window.
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }
}
