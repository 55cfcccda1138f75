/*
 * Wraps the app's general server calls: location-based language-pair suggestions, per-role app
 * settings, feedback, city search and place lookup, language lists, app config, unfinished jobs,
 * countries and states, and marking a notification read. Each method builds a parameter map keyed
 * by action and func, adds the current customer or translator id from UserCenter where needed,
 * and, unless it returns early, posts the map through SHttpCientManager.postRequestVer3RSANew.
 * Most methods parse the reply into an ApiResponseVer3 around a blank bean of the matching type
 * and hand the data to the listener. Several methods return with no callback when the logged-in
 * user has no id, and some report nothing on failure.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.mvp.bean.AppConfigBean;
import com.prirelor.translator.mvp.bean.AppSettingBean;
import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;
import com.prirelor.translator.mvp.bean.CityLocationBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySugListResBean;
import com.prirelor.translator.mvp.bean.CountryListBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.FeedbackBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LanguageBeanList;
import com.prirelor.translator.mvp.bean.LanguagePopularList;
import com.prirelor.translator.mvp.bean.StateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class AppModelImpl implements IAppModel {

    /**
     * 根据位置获取推荐给用户的语言对信息
     * @param listener
     */
    @Override
    public void sendInfoToServer(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "app");
        map.put("func", "get_pair_language_by_location");

        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();


        // The role picks the id key, customer_id or translator_id. If the role's bean is null the
        // request still goes out without an id; if the bean exists but its user_id is empty, the
        // method returns and the listener is never called. A userType other than these two also
        // sends no id.
        if (UserCenter.userType.equals("customer")) {
            if (customerBean != null) {
                String userId = customerBean.user_id;
                if (StringUtils.isEmpty(userId)) {
                    return;
                }
                map.put("customer_id", userId);
            }
        } else if (UserCenter.userType.equals("translator")) {
            if (translatorBean != null) {
                String userId = translatorBean.user_id;
                if (StringUtils.isEmpty(userId)) {
                    return;
                }
                map.put("translator_id", userId);
            }
        }

        // The locale is lowercased before sending, so for example "EN" would go out as "en".
        map.put("app_lang", DeviceUtils.getLocale(x.app()).toLowerCase());
        // String concatenation turns the shared LocalManager latitude and longitude into text,
        // using whatever values were last stored there.
        map.put("app_latitude", LocalManager.lat + "");
        map.put("app_longitude", LocalManager.lng + "");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            // A network failure calls no listener method, so the caller gets no callback in that
            // case.
            @Override
            public void callFailed() {
                if (listener != null) {
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // A successful reply yields an AppSuggestInfoBean; a server-side failure
                    // passes failedMsg to onLoadFailed.
                    ApiResponseVer3 response = new ApiResponseVer3<AppSuggestInfoBean>(new AppSuggestInfoBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 获取App译员端的配置信息
     *
     * @param listener
     */
    @Override
    public void getTranslatorAppSetting(final OnLoadDataLister listener) {
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "get_translator_app_setting");

        // The request is sent only for a translator bean with a non-empty user_id; otherwise the
        // method ends quietly and the listener is never called.
        if (translatorBean != null && !StringUtils.isEmpty(translatorBean.user_id)) {
            String userId = translatorBean.user_id;
            map.put("translator_id", userId);

            SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                    }
                }

                // Only a successful reply reaches the listener; a server error or a network
                // failure produces no callback at all.
                @Override
                public void callSuccess(String json) {
                    if (listener != null) {
                        ApiResponseVer3 response = new ApiResponseVer3<AppSettingBean>(new AppSettingBean(), json);
                        if (response.isSuccess) {
                            listener.onLoadSuccess(response.data);
                        }
                    }
                }
            });
        }


    }

    /**
     * 获取App客户端的配置信息
     *
     * @param listener
     */
    @Override
    public void getCustomerAppSetting(final OnLoadDataLister listener) {
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        Map<String, String> map = new HashMap<>();
        map.put("action", "customer");
        map.put("func", "get_customer_app_setting");

        // Mirrors the translator setting call: it posts only when a customer bean with a non-empty
        // user_id exists, and otherwise does nothing.
        if (customerBean != null && !StringUtils.isEmpty(customerBean.user_id)) {
            String userId = customerBean.user_id;
            map.put("customer_id", userId);

            SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                    }
                }

                // As with the translator settings, only isSuccess leads to a callback; both kinds
                // of failure leave the listener uncalled.
                @Override
                public void callSuccess(String json) {
                    if (listener != null) {
                        ApiResponseVer3 response = new ApiResponseVer3<AppSettingBean>(new AppSettingBean(), json);
                        if (response.isSuccess) {
                            listener.onLoadSuccess(response.data);
                        }
                    }
                }
            });
        }

    }

    /**
     * 保存我的反馈内容
     *
     * @param fids
     * @param content
     * @param listener
     */
    @Override
    public void saveFeedback(String fids, String content, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();

        map.put("action", "feedback");
        map.put("func", "save_feedback");

        // The role decides both identity and which bean's user_id is sent, and a missing bean or
        // empty id ends the method without a callback. Writing
        // "customer".equals(UserCenter.userType) keeps a null userType from throwing, and any
        // other role sends neither identity nor user_id.
        if ("customer".equals(UserCenter.userType)) {
            map.put("identity", "customer");
            if (customerBean == null || StringUtils.isEmpty(customerBean.user_id)) {
                return;
            }
            map.put("user_id", customerBean.user_id);
        } else if ("translator".equals(UserCenter.userType)) {
            map.put("identity", "translator");
            if (translatorBean == null || StringUtils.isEmpty(translatorBean.user_id)) {
                return;
            }
            map.put("user_id", translatorBean.user_id);
        }

        map.put("fids", fids);
        // The feedback text is form-URL-encoded before posting, so for example "a b&c" becomes
        // "a+b%26c"; content must not be null, because URLEncoder.encode throws on null.
        map.put("content", URLEncoder.encode(content));

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<FeedbackBean>(new FeedbackBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 城市查询提示
     *
     * @param isSearch  当true时使用search接口 当false时使用address接口
     * @param input
     * @param isCn
     * @param listener
     */
    @Override
    public void cityCountrySuggest(boolean isSearch, String input, String isCn, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "city");
        // With isSearch true only func=search and input are sent. With false the address call is
        // used, adding need_lat_lng "0", the shared LocalManager.city and the caller's isCn flag.
        if (isSearch) {
            map.put("func", "search");
        } else {
            map.put("func", "address");
            map.put("need_lat_lng", "0");
            map.put("city", LocalManager.city);
            map.put("is_cn", isCn);
        }

        // When StringUtils.isEmpty reports the input empty, "" is encoded instead; other input is
        // form-encoded, so "New York" is sent as "New+York".
        map.put("input", URLEncoder.encode(StringUtils.isEmpty(input) ? "" : input));

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<CityStateCountrySugListResBean>(new CityStateCountrySugListResBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 根据placeId获取该地方的具体经纬度信息
     *
     * @param placeId
     * @param listener
     */
    @Override
    public void getLocationByPlaceId(String placeId, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "city");
        map.put("func", "get_location_by_placeid");
        // place_id is passed through unchanged, and the reply is parsed as a CityLocationBean.
        map.put("place_id", placeId);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<CityLocationBean>(new CityLocationBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 获取常用语言
     *
     * @param listener
     */
    @Override
    public void getPopularLanguage(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "app");
        // This request carries only action and func, with no user id or locale.
        map.put("func", "app_popular_language");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<LanguagePopularList>(new LanguagePopularList(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 获取所有语言
     *
     * @param listener
     */
    @Override
    public void getAllLanguage(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "app");
        // This call differs from getPopularLanguage only in its func value and its result bean,
        // LanguageBeanList rather than LanguagePopularList.
        map.put("func", "app_prirelor_language");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<LanguageBeanList>(new LanguageBeanList(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 获取app配置信息
     *
     * @param listener
     */
    @Override
    public void getAppConfig(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "app");
        // The app config request also sends only action and func, so no user or device details
        // reach the server from this call.
        map.put("func", "app_config");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<AppConfigBean>(new AppConfigBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 获取未完成的jobBean
     *
     * @param listener
     */
    @Override
    public void getUnFinishBookJob(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "translate");
        map.put("func", "get_unfinish_book_job");

        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();

        // Any userType other than "customer", including null, is handled as a translator. A
        // missing bean or empty user_id for the chosen role ends the method without a callback.
        if ("customer".equals(UserCenter.userType)) {
            if (customerBean != null && !StringUtils.isEmpty(customerBean.user_id)) {
                map.put("customer_id", customerBean.user_id);
            } else {
                return;
            }
        } else {
            if (translatorBean != null && !StringUtils.isEmpty(translatorBean.user_id)) {
                map.put("translator_id", translatorBean.user_id);
            } else {
                return;
            }
        }

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                }
            }

            // Only a successful reply reaches the listener, as a JobBean; a server-side failure
            // and a network failure both leave it uncalled.
            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<JobBean>(new JobBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    }
                }
            }
        });
    }

    /**
     * 获取国家列表
     *
     * @param listener
     */
    @Override
    public void getCountryList(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "address");
        map.put("func", "get_country_list");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<CountryListBean>(new CountryListBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 获取州和省的列表
     *
     * @param shortCountry
     * @param listener
     */
    @Override
    public void getState(String shortCountry, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "address");
        map.put("func", "get_state");
        // shortCountry goes out unchanged as short_country and selects whose states or provinces
        // are listed.
        map.put("short_country", shortCountry);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<StateBean>(new StateBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 设置消息已读标识位
     *
     * @param notifiId
     * @param lister
     */
    @Override
    public void setNotificationIsOpen(String notifiId, final OnLoadDataLister lister) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "notification");
        map.put("func", "set_notification_is_open");

        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();

        // A customer bean with an id wins regardless of UserCenter.userType. Otherwise the
        // translator id is used, and with neither, the request still goes out with uid set to "".
        if (customerBean != null && !StringUtils.isEmpty(customerBean.user_id)) {
            map.put("uid", customerBean.user_id);
        } else {
            if (translatorBean != null && !StringUtils.isEmpty(translatorBean.user_id)) {
                map.put("uid", translatorBean.user_id);
            } else {
                map.put("uid", "");
            }
        }

        map.put("notifi_id", notifiId);

        // Neither callback calls the listener and the reply is never parsed, so the caller learns
        // nothing about the outcome of this request.
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (lister != null) {
                }
            }

            @Override
            public void callSuccess(String json) {
                if (lister != null) {
                }
            }
        });
    }
}
