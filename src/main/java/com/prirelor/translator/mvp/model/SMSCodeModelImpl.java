/*
 * Talks to the server's SMS and country-code operations: it asks for a verification code to be
 * sent to a phone number, checks a code the user typed, and fetches the list of dialing country
 * codes. Each public method builds its map with a helper, posts it via
 * SHttpCientManager.postRequestVer3RSANew, and relays the outcome to OnLoadDataLister. A failed
 * transport yields the app's generic network-failure string; a server refusal yields the server's
 * failedMsg. A null listener still lets the request go out but drops the result.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CountryCodeBean;
import com.prirelor.translator.mvp.bean.SMSCodeBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class SMSCodeModelImpl implements SMSCodeModel {


    @Override
    public void getSmsCode(String phone,String countryCode,final OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(getSmsCodeParams(phone,countryCode), new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    // Sending and checking a code both read the reply against SMSCodeBean and
                    // deliver the single data object.
                    ApiResponseVer3 apiResponseVer3=new ApiResponseVer3(new SMSCodeBean(),object);
                    if(apiResponseVer3.isSuccess){
                        listener.onLoadSuccess(apiResponseVer3.data);
                    }else{
                        listener.onLoadFailed(apiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void checkSmsCode(String phone,String countryCode,String verify_code,OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(getCheckSmsCodeParams(phone, countryCode, verify_code), new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    ApiResponseVer3 apiResponseVer3=new ApiResponseVer3(new SMSCodeBean(),object);
                    if(apiResponseVer3.isSuccess){
                        listener.onLoadSuccess(apiResponseVer3.data);
                    }else{
                        listener.onLoadFailed(apiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void getCountryCode(final OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(getCountryCodeParams(), new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    ApiResponseVer3 apiResponseVer3=new ApiResponseVer3(new CountryCodeBean(),object);
                    if(apiResponseVer3.isSuccess){
                        // The country list is the only call here that delivers dataList, the list
                        // form of the reply read as CountryCodeBean items.
                        listener.onLoadSuccess(apiResponseVer3.dataList);
                    }else{
                        listener.onLoadFailed(apiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }


    /**
     * The phone and country code are sent under the server's keys ToNumber and ToCountrycode,
     * unencoded and unchecked, so null or empty values go out as given.
     */
    Map<String,String> getSmsCodeParams(String phone,String countryCode){
        Map<String,String> params=new HashMap<>();
        params.put("action","sms");
        params.put("func","get_code_sms");
        params.put("ToNumber",phone);
        params.put("ToCountrycode",countryCode);
        return  params;
    }

    /**
     * Checking reuses the same ToNumber and ToCountrycode keys as the request, with the typed code
     * added as Vcode.
     */
    Map<String,String> getCheckSmsCodeParams(String phone,String countryCode,String verify_code){
        Map<String,String> params=new HashMap<>();

        params.put("action","sms");
        params.put("func","check_code_sms");
        params.put("ToNumber",phone);
        params.put("ToCountrycode",countryCode);
        params.put("Vcode",verify_code);

        return  params;
    }

    /**
     * Needs no user data: only action "app" and the list func are sent.
     */
    Map<String,String> getCountryCodeParams(){
        Map<String,String> params=new HashMap<>();
        params.put("action", "app");
        params.put("func", "get_country_code_list");

        return  params;
    }
}
