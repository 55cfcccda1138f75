/*
 * Customer home screen whose layout comes from the ContentView annotation. onCreate adds nothing
 * beyond BaseActivity's setup.
 */
package com.prirelor.translator.activity;

import android.os.Bundle;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.customer_main_layout)
public class CustomerMainAcitivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
