/*
 * Shows a closable list of StepsInfoBean entries passed in by the launching intent under the
 * "infodata" extra. onCreate sets the layout and looks up the views, and hideKeyboard then reads
 * the extra and fills the list. Both the close icon and the back key finish the screen.
 */
package com.prirelor.translator.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.PrirelorInfoAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.StepsInfoBean;

import java.util.List;

public class PrirelorInfoActivity extends BaseActivity {

    private ListView infoListView;
    private PrirelorInfoAdapter infoAdapter;
    private List<StepsInfoBean> infoList;
    private ImageView infoCloseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prirelor_info);

        infoCloseView = (ImageView) findViewById(R.id.iv_info_close);
        infoListView = (ListView) findViewById(R.id.lv_info);

        infoCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hideKeyboard();
    }

    private void hideKeyboard() {
        // The extra is cast to a list without a check; if it is missing, infoList is null.
        infoList = (List<StepsInfoBean>) getIntent().getSerializableExtra("infodata");
        infoAdapter = new PrirelorInfoAdapter(this);
        // The adapter is attached even for a null or empty list, so the list simply shows no rows;
        // setData is only called when there is at least one entry.
        infoListView.setAdapter(infoAdapter);
        if (infoList != null && infoList.size() > 0) {
            infoAdapter.setData(infoList);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
