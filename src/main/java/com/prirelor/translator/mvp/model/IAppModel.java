/*
 * Declares the app-wide server calls. These cover configuration and per-role settings, country,
 * state and language lists, place lookup and city or country suggestions, the notification switch,
 * unfinished booked jobs, sending info to the server and feedback. Each call takes an
 * OnLoadDataLister to receive its result.
 */
package com.prirelor.translator.mvp.model;

public interface IAppModel {

    void getAppConfig(OnLoadDataLister listener);

    void getCountryList(OnLoadDataLister listener);

    void getCustomerAppSetting(OnLoadDataLister listener);

    void getTranslatorAppSetting(OnLoadDataLister listener);

    void getAllLanguage(OnLoadDataLister listener);

    void getPopularLanguage(OnLoadDataLister listener);

    void getState(String country_code, OnLoadDataLister listener);

    void getLocationByPlaceId(String placeID, OnLoadDataLister listener);

    void cityCountrySuggest(boolean isCity,String content,String country_code, OnLoadDataLister listener);

    void setNotificationIsOpen(String boardOff, OnLoadDataLister listener);

    void getUnFinishBookJob(OnLoadDataLister listener);

    void sendInfoToServer(OnLoadDataLister listener);

    void saveFeedback(String contentfeed,String emailfeed, OnLoadDataLister listener);
}
