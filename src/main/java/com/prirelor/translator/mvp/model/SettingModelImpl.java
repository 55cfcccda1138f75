/*
 * Pushes the locally stored notification and sound switches to the server, either for the
 * logged-in translator or for the logged-in customer. Each public method reads the current user
 * from UserCenter, builds a map whose switch values come from AppSettingManager.getSetting, posts
 * it through SHttpCientManager.postRequestVer3RSANew and reports to OnLoadDataLister. Switch
 * values are read when the request is built, so a change made after the call is not included in
 * it.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.AppSettingBean;
import com.prirelor.translator.mvp.bean.AppSettingManager;
import com.prirelor.translator.mvp.bean.CreatePrirelorTranslateBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class SettingModelImpl implements ISettingModel{

    @Override
    public void translatorSaveSetting(final OnLoadDataLister listener) {
        // The translator path has no login check: without a translator it still posts, with an
        // empty translator_id.
        SHttpCientManager.postRequestVer3RSANew(getTranslatorSaveSettingParams(), new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    // The reply is read against CreatePrirelorTranslateBean and its single data
                    // object delivered.
                    ApiResponseVer3  response = new ApiResponseVer3(new CreatePrirelorTranslateBean(), object);
                    if(response.isSuccess){
                        listener.onLoadSuccess(response.data);
                    }else{
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void customerSaveSetting(final OnLoadDataLister listener) {
        // The customer path checks first: no customer, or an empty user_id, fails at once with an
        // empty message and sends nothing.
        CustomerBean c = UserCenter.defaultUserCenter(x.app()).getCustomer();
        if(c==null|| StringUtils.isEmpty(c.user_id)){
            if(listener!=null)
                listener.onLoadFailed("");
            return;
        }

        SHttpCientManager.postRequestVer3RSANew(getCustomerSaveSettingParams(c), new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    // The customer's reply is read against AppSettingBean rather than the
                    // translator's reply type.
                    ApiResponseVer3  response = new ApiResponseVer3(new AppSettingBean(), object);
                    if(response.isSuccess){
                        listener.onLoadSuccess(response.data);
                    }else{
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    Map<String,String> getTranslatorSaveSettingParams(){
        TranslatorBean tb=UserCenter.defaultUserCenter(x.app()).getTranslator();

        Map<String,String> params=new HashMap<>();
        params.put("action", "translator");
        params.put("func", "save_translator_app_setting");
        params.put("translator_id", tb == null ? "" : tb.user_id);
        params.put("notification_switch", AppSettingManager.getSetting("notification_switch"));
        params.put("sound_switch", AppSettingManager.getSetting("sound_switch"));

        return  params;
    }

    /**
     * Called only after customerSaveSetting has checked c, so c.user_id is non-empty here. The
     * server key allow_to_translator_switch is filled from the local setting stored under a
     * different name, show_translator_switch.
     */
    Map<String,String> getCustomerSaveSettingParams(CustomerBean c){
        Map<String,String> params=new HashMap<>();
        params.put("action", "customer");
        params.put("func", "save_customer_app_setting");
        params.put("customer_id",c.user_id);
        params.put("notification_switch", AppSettingManager.getSetting("notification_switch"));
        params.put("sound_switch", AppSettingManager.getSetting("sound_switch"));
        params.put("allow_to_translator_switch", AppSettingManager.getSetting("show_translator_switch"));

        return  params;
    }
}
