/*
 * Fetches in-app help data from the server: help titles for a pid, help content for a title id,
 * and a paged list of guide videos and articles by library type. Each method builds a string map
 * whose action and func entries pick the server call, adds its own parameters, and posts it with
 * SHttpCientManager.postRequestVer3RSANew. On success the JSON is parsed into an ApiResponseVer3
 * around a blank bean of the expected type, and the listener gets either data through
 * onLoadSuccess or the server's failedMsg through onLoadFailed. A network failure reports the
 * localized httpFaildMsg string instead. A null listener is allowed, since every callback checks
 * it first.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.AppHelpContentBean;
import com.prirelor.translator.mvp.bean.AppHelpTitleBean;
import com.prirelor.translator.mvp.bean.ListVideoAricelResponseBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class AppHelpModelImpl implements IAppHelpModel {

    /**
     * 获取App帮助的标题
     *
     * @param pid
     * @param listener
     */
    @Override
    public void getAppHelpTitle(String pid, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "app");
        map.put("func", "get_help_title");
        map.put("pid", pid);
        // The DeviceUtils locale is sent as lang unchanged; sendInfoToServer in AppModelImpl
        // lowercases its locale but these help calls do not.
        map.put("lang", DeviceUtils.getLocale(x.app()));

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    // A network-level failure carries no server message, so a fixed localized
                    // string from resources is reported, with x.app() supplying the application
                    // context.
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The raw ApiResponseVer3 is given an empty AppHelpTitleBean for the JSON to
                    // fill, so the listener receives data without its generic type and must cast
                    // it back.
                    ApiResponseVer3 response = new ApiResponseVer3<AppHelpTitleBean>(new AppHelpTitleBean(), json);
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
     * 获取App使用指南视频和文章的接口
     *
     * @param libType
     * @param page
     * @param listener
     */
    @Override
    public void getAppVideoAndAricle(String libType, String page, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "app");
        // Unlike the title and content calls, this request carries no lang entry.
        map.put("func", "get_library_list");
        map.put("lib_type", libType);
        // libType and page are passed through as strings with no checks, so paging follows
        // whatever page value the caller supplies.
        map.put("page", page);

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
                    ApiResponseVer3 response = new ApiResponseVer3<ListVideoAricelResponseBean>(new ListVideoAricelResponseBean(), json);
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
     * 获取App帮助内容的接口
     *
     * @param titleId
     * @param listener
     */
    @Override
    public void getAppHelpContent(String titleId, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "app");
        map.put("func", "get_help_content");
        // title_id takes the caller's titleId unchanged and, together with lang, selects which
        // help content comes back.
        map.put("title_id", titleId);
        map.put("lang", DeviceUtils.getLocale(x.app()));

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
                    ApiResponseVer3 response = new ApiResponseVer3<AppHelpContentBean>(new AppHelpContentBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }
}
