package com.prirelor.translator.common;

import com.prirelor.translator.mvp.bean.AppSuggestInfoBean;

/**
 * Holds the language suggestion the server made for the current location, shared by the order
 * screens for the life of the process.
 */
public class AppSuggestManager {

    public static AppSuggestInfoBean suggestInfoBean;

    /**
     * Whether the device location changed since the last suggestion.
     */
    public static boolean isChangeLocation;

}
