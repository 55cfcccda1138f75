/*
 * Password-change view: supplies three password strings, then shows success or a failure message.
 */
package com.prirelor.translator.mvp.view;

public interface IChangePasswordView extends IBaseView {

    String getBeforPassword();
    String getNewPassword();
    String getRNewPassword();

    void showChangePasswordSuccess();
    void showChangePasswordFail(String msg);

}
