/*
 * Saves the settings screen's three switches locally as "yes"/"no" strings through
 * AppSettingManager. It then calls the customer or translator save on the setting model, chosen by
 * UserCenter.userType.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.AppSettingBean;
import com.prirelor.translator.mvp.bean.AppSettingManager;
import com.prirelor.translator.mvp.model.ISettingModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.SettingModelImpl;
import com.prirelor.translator.mvp.view.ISettingView;
import com.prirelor.translator.usercenter.UserCenter;

public class SettingPersenter {
    private ISettingView settingView;
    private ISettingModel settingModel;

    public SettingPersenter(ISettingView settingView) {
        this.settingView = settingView;
        this.settingModel = new SettingModelImpl();
    }

    /**
     * Each checkbox maps to "yes" when checked and "no" otherwise. All three values are stored
     * locally before the model call, so the local settings change even if the server save fails.
     */
    public void saveSetting(){
        String sound = settingView.getSoundChecked()?"yes":"no";
        String notif = settingView.getNotifChecked()?"yes":"no";
        String showTranslator = settingView.getShowTranslatorChecked()?"yes":"no";

        AppSettingManager.setSetting("notification_switch",notif);
        AppSettingManager.setSetting("sound_switch",sound);
        AppSettingManager.setSetting("show_translator_switch",showTranslator);

        // Any userType other than "customer" takes the translator branch. userType must be
        // non-null because equals is called on it.
        if(UserCenter.userType.equals("customer")){
            settingModel.customerSaveSetting(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {
                    // Only a non-null result, cast to AppSettingBean, reaches the view. The
                    // translator branch reports nothing to the view either way.
                    if(object != null){
                        settingView.saveCustomerSettings((AppSettingBean) object);
                    }
                }

                @Override
                public void onLoadFailed(String errorMsg) {

                }
            });
        }else{
            settingModel.translatorSaveSetting(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {

                }
                @Override
                public void onLoadFailed(String errorMsg) {

                }
            });
        }
    }
}
