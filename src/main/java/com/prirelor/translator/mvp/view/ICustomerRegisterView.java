package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.CustomerBean;

/**
 * Registration form view; the presenter reads each field through these getters.
 */
public interface ICustomerRegisterView extends IBaseView {

    String getFirstName();

    String getLastName();

    String getPassword();

    /**
     * Second password entry, the repeat of getPassword().
     */
    String getRPassword();

    String getEmail();

    /**获取生效的验证码*/
    String getValidate();

    /**获取国家code*/
    String getCountryCode();

    String getPhone();

    /**获取公司名称*/
    String getCompany();

    /**获取网站*/
    String getWebSite();

    String getImageId();

    /**
     * Called with the created customer once registration succeeds.
     */
    void showRegisterSuccess(CustomerBean customerBean);

    /**
     * Shows a short message, such as the first field the presenter found missing.
     */
    void showText(String msg);
}
