/*
 * Password change screen: three fields feed a ChangePasswordPersenter through the
 * IChangePasswordView getters, and the save button asks the presenter to run the change. The
 * presenter reports back through showChangePasswordSuccess or showChangePasswordFail. On success
 * the new password is also written to the locally stored account and the screen closes.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.persenter.ChangePasswordPersenter;
import com.prirelor.translator.mvp.view.IChangePasswordView;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_password)
public class  ChangePasswordActivity extends BaseActivity implements IChangePasswordView {

    @ViewInject(R.id.before_password_et)
    private  EditText beforePasswordInput;
    @ViewInject(R.id.password_et)
    private  EditText newPasswordInput;
    @ViewInject(R.id.r_password_et)
    private  EditText repeatPasswordInput;

    /**
     * Created in onCreate with this activity as its view, so the presenter calls the getters and
     * result methods below.
     */
    private ChangePasswordPersenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChangePasswordPersenter(this);
        // The button's label is set to the save string only when the layout contains btn_done.
        if(findViewById(R.id.btn_done)!=null) {
            Button saveButton = (Button) findViewById(R.id.btn_done);
            saveButton.setText(getString(R.string.save));
        }
        this.setTitleText(getString(R.string.changepasswordtitle));
    }

    @Event(value = R.id.btn_done)
    private void onSaveClick(View save){
        // Hides the soft keyboard before the presenter reads the fields.
        hideInput(this);
        presenter.changePassword();
    }

    @Override
    public String getBeforPassword() {
        // The text is trimmed, so input "  abc " comes back as "abc"; the other two getters trim
        // the same way.
        return beforePasswordInput.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return newPasswordInput.getText().toString().trim();
    }

    @Override
    public String getRNewPassword() {
        return repeatPasswordInput.getText().toString().trim();
    }

    @Override
    public void showChangePasswordSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showShortToast(ChangePasswordActivity.this, getString(R.string.change_password_success));
                // realUserType picks the stored account to update: customers by email, translators
                // by user name; an empty or any other type updates nothing.
                String type = UserCenter.defaultUserCenter().realUserType;
                if(!StringUtils.isEmpty(type)&&type.equals("customer")){
                    GreenDaoUtils.updateCusAccountByEmail(UserCenter.defaultUserCenter().getCustomer().email,getNewPassword());
                }else if(!StringUtils.isEmpty(type)&&type.equals("translator")){
                    GreenDaoUtils.updateTransAccountByName(UserCenter.defaultUserCenter().getTranslator().user_name,getNewPassword());
                }
            }
        });
        // finish() is called right after the runnable is posted, so the toast and the local update
        // happen while the screen is closing.
        finish();
    }

    @Override
    public void showChangePasswordFail(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showShortToast(ChangePasswordActivity.this, msg);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }
}
