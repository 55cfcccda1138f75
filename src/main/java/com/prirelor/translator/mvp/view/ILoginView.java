/*
 * Login view: supplies user name, email and password, can show a login-loading state, then
 * receives a UserBean or a failure message.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.UserBean;

public interface ILoginView extends IBaseView{

    void showLoginSuccess(UserBean result);
    void showLoginFail(String msg);


    void showLoginLoading();

    String getUserName();
    String getEmail();
    String getPassword();

}
