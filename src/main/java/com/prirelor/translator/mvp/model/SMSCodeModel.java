/*
 * Contract for requesting an SMS verification code, checking a received code, and loading the
 * country-code list.
 */
package com.prirelor.translator.mvp.model;

public interface SMSCodeModel {
    void getSmsCode(String phone,String country_code,OnLoadDataLister listener);
    void checkSmsCode(String phone,String country_code,String verify_code,OnLoadDataLister listener);
    void getCountryCode(OnLoadDataLister listener);
}
