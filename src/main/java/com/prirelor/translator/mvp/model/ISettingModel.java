package com.prirelor.translator.mvp.model;

/**
 * Saves the current settings for the given role.
 */
public interface ISettingModel {

    void customerSaveSetting(BaseModelImpl.OnLoadDataLister listener);

    void translatorSaveSetting(BaseModelImpl.OnLoadDataLister listener);
}
