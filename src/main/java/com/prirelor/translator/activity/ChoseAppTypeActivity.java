/*
 * Screen where the user picks customer or translator: each button stores the choice in the static
 * UserCenter.userType, then opens LoginActivity when MyApplication.mIsGoMainPage is true and the
 * matching main page otherwise.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.usercenter.UserCenter;

public class ChoseAppTypeActivity extends BaseActivity{

    public static final String TYPE_SHOW_LOGIN_PAGE = "show_login_page";


    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_chose_app_type_new);
    }

    @Override
    protected void initWidget() {
        setTitleText(getString(R.string.str_chose_type));
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_check_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        findViewById(R.id.btn_check_translator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissEarnView();
            }
        });

    }


    /**
     * Customer choice: sets the type first so the next screen sees it, then goes to login or to
     * the customer main page; this activity is not finished.
     */
    private void hideKeyboard() {
        UserCenter.userType = "customer";
        if (MyApplication.mIsGoMainPage) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            goCustomerMainPage();
        }
    }

    /**
     * Translator counterpart of hideKeyboard, with the same branch on mIsGoMainPage.
     */
    private void dismissEarnView() {
        UserCenter.userType = "translator";
        if (MyApplication.mIsGoMainPage) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            goTranslatorMainPage();
        }
    }



}
