/*
 * Declares saving settings to the server, with one call per user role.
 */
package com.prirelor.translator.mvp.model;

public interface ISettingModel {

    void customerSaveSetting(OnLoadDataLister listener);

    void translatorSaveSetting(OnLoadDataLister listener);
}
