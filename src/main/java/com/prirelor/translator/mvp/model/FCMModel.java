/*
 * Contract for loading notification data for a token and reporting it to an OnLoadDataLister.
 */
package com.prirelor.translator.mvp.model;

public interface FCMModel {

    public void loadFcmNotificationData(String tonken, OnLoadDataLister onLoadDataLister);
}
