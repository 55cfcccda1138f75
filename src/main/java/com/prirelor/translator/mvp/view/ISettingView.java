/*
 * Settings view: exposes three checkbox states and receives an AppSettingBean through
 * saveCustomerSettings.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.AppSettingBean;

public interface ISettingView extends IBaseView {

    boolean getNotifChecked();
    boolean getShowTranslatorChecked();
    boolean getSoundChecked();
    void saveCustomerSettings(AppSettingBean bean);

}
