/*
 * Declares the customer-account server calls: login, two registration forms, paged balance and
 * payment history, card info, profile and password changes, switching the account to a translator,
 * and fetching unrated jobs.
 */
package com.prirelor.translator.mvp.model;

public interface ICustomerModel {

    void login(String email, String password, OnLoadDataLister listener);

    /**
     * This overload takes OnLoadDataListenerNew, whose failure callback also carries an error id,
     * unlike the OnLoadDataLister form above.
     */
    void login(String email, String password, OnLoadDataListenerNew listener);

    void register(String first_name, String last_name,
                  String email, String password,
                  String phone, String country_code,
                  String state,
                  String city,String  zipcode,
                  String address, String referrer_code,
                  OnLoadDataLister listener);

    /**
     * The shorter registration form omits state, city, zip code, address and referrer code.
     */
    void customerRegisterNew(String email, String password, String first_name, String last_name,
                             String phone, String country_code, OnLoadDataLister listener);

    void loadBalance(int page, OnLoadDataLister listener);

    void loadPayments(int page, OnLoadDataLister listener);

    void getCreditCardInfo(OnLoadDataLister listener);

    /**
     * 改用户信息
     */
    void changeCustomerUserInfo(String userName, String email, OnLoadDataLister listener);

    /**
     * 修改密码
     */
    void changePassword(String original, String password, OnLoadDataLister listener);

    void customerToTranslator(OnLoadDataLister listener);

    void getUnRateJob(OnLoadDataLister listener);
}
