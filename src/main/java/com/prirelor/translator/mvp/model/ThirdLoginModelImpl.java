/*
 * Logs a user in through a third-party social account, as either a customer or a translator, by
 * posting the social profile data to the server. Both public methods ignore a null
 * ThirdUserInfoBean without sending or calling back; otherwise a helper builds the map,
 * SHttpCientManager.postRequestVer3RSANew sends it, and the reply is read as CustomerBean or
 * TranslatorBean and passed to OnLoadDataLister. Translator login can also carry a full set of
 * registration fields when isRegister is true. Missing bean fields are sent as empty strings, so
 * every key the helpers write is present.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.ThirdUserInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class ThirdLoginModelImpl implements ThirdLoginModel {

    @Override
    public void thirdSocialCustomerLogin(ThirdUserInfoBean userInfoBean,final OnLoadDataLister listener) {
        if(userInfoBean!=null) {
            SHttpCientManager.postRequestVer3RSANew(getCustomerLoginParams(userInfoBean), new INetworkCallback() {
                @Override
                public void callFailed() {
                    if(listener!=null)
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }

                @Override
                public void callSuccess(String object) {
                    if(listener!=null){
                        // A successful customer login delivers the reply's data read as a
                        // CustomerBean.
                        ApiResponseVer3 response=new ApiResponseVer3(new CustomerBean(),object);
                        if(response.isSuccess){
                            listener.onLoadSuccess(response.data);
                        }else{
                            listener.onLoadFailed(response.failedMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void thirdSocialTranslatorLogin(boolean isRegister, ThirdUserInfoBean userInfoBean, final OnLoadDataLister listener) {
        if(userInfoBean!=null) {
            SHttpCientManager.postRequestVer3RSANew(getTranslatorLoginParams(isRegister, userInfoBean), new INetworkCallback() {
                @Override
                public void callFailed() {
                    if(listener!=null)
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }

                @Override
                public void callSuccess(String object) {
                    if(listener!=null){
                        // Translator login and registration share this call; the reply is read as
                        // a TranslatorBean either way.
                        ApiResponseVer3 response=new ApiResponseVer3(new TranslatorBean(),object);
                        if(response.isSuccess){
                            listener.onLoadSuccess(response.data);
                        }else{
                            listener.onLoadFailed(response.failedMsg);
                        }
                    }
                }
            });
        }
    }

    Map<String,String> getCustomerLoginParams(ThirdUserInfoBean userInfoBean){
        Map<String,String> params=new HashMap<>();

        params.put("action", "customer");
        params.put("func", "social_login");
        // social_type is the platform name lowercased, except that "weixin" in any case becomes
        // "wechat"; an empty or null platform sends an empty string. For example "WeiXin" gives
        // "wechat" and "Facebook" gives "facebook".
        params.put("social_type",StringUtils.isEmpty(userInfoBean.platform)?"":"weixin".equals(userInfoBean.platform.toLowerCase())?"wechat":userInfoBean.platform.toLowerCase());
        params.put("email", StringUtils.isEmpty(userInfoBean.email)?"":userInfoBean.email);
        // The profile data is URL-encoded, while email is sent as it is.
        params.put("data", StringUtils.isEmpty(userInfoBean.data)?"": URLEncoder.encode(userInfoBean.data));


        return params;
    }

    /**
     * The first three keys match getCustomerLoginParams, with action "translator" in place of
     * "customer".
     */
    Map<String,String> getTranslatorLoginParams(boolean isRegister,ThirdUserInfoBean userInfoBean){
        Map<String,String> params=new HashMap<>();

        params.put("action", "translator");
        params.put("func", "social_login");
        params.put("social_type",StringUtils.isEmpty(userInfoBean.platform)?"":"weixin".equals(userInfoBean.platform.toLowerCase())?"wechat":userInfoBean.platform.toLowerCase());
        params.put("email", StringUtils.isEmpty(userInfoBean.email)?"":userInfoBean.email);
        params.put("data", StringUtils.isEmpty(userInfoBean.data)?"": URLEncoder.encode(userInfoBean.data));

        // Without isRegister only social_type, email and data are sent.
        if(isRegister) {//注册信息，1.user_name 2.user_email 3.image_id 4.country_code 5.phone 6.phone_validate 7.password
            // Free-text fields (user name, password, industry, language pairs) are URL-encoded;
            // email, image id, codes and phone are sent unchanged.
            params.put("reg_username", StringUtils.isEmpty(userInfoBean.user_name)?"": URLEncoder.encode(userInfoBean.user_name));
            params.put("reg_email", StringUtils.isEmpty(userInfoBean.user_email)?"": userInfoBean.user_email);
            params.put("image_id", StringUtils.isEmpty(userInfoBean.image_id)?"":userInfoBean.image_id);
            params.put("countrycode",StringUtils.isEmpty(userInfoBean.countrycode)?"":userInfoBean.countrycode);
            params.put("phone",StringUtils.isEmpty(userInfoBean.phone)?"": userInfoBean.phone);
            params.put("phone_validate",StringUtils.isEmpty(userInfoBean.phone_validate)?"":userInfoBean.phone_validate);
            // The password is passed through TWStringUtils.getEntryptStr and the result
            // URL-encoded; an empty password sends an empty string.
            params.put("reg_password", StringUtils.isEmpty(userInfoBean.password)?"": URLEncoder.encode(TWStringUtils.getEntryptStr(userInfoBean.password)));
            params.put("reg_industry", StringUtils.isEmpty(userInfoBean.Industry) ? "" : URLEncoder.encode(userInfoBean.Industry));

            // Language pairs are sent only when the list has at least one entry, as the
            // URL-encoded JSON string from TWStringUtils.getLanguagePairJsonStr; a null or empty
            // list sends an empty value.
            params.put("language_pair_str",userInfoBean.language_list!=null&&userInfoBean.language_list.size()>0?URLEncoder.encode(TWStringUtils.getLanguagePairJsonStr(userInfoBean.language_list)):"");

            params.put("translator_type", StringUtils.isEmpty(userInfoBean.translator_type)?"": userInfoBean.translator_type);
            // The bean's mobile_country goes out under mobile_phone_code, separate from the
            // countrycode sent above.
            params.put("mobile_phone_code", StringUtils.isEmpty(userInfoBean.mobile_country)?"":userInfoBean.mobile_country);

        }

        return params;
    }
}
