/*
 * Contract for social-platform login as a customer, and as a translator with optional registration
 * details.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.ThirdUserInfoBean;

public interface ThirdLoginModel {
    void thirdSocialCustomerLogin(ThirdUserInfoBean userInfoBean,OnLoadDataLister listener);
    void thirdSocialTranslatorLogin(boolean isRegister,ThirdUserInfoBean userInfoBean,OnLoadDataLister listener);
}
