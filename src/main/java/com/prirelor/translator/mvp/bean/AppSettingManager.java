package com.prirelor.translator.mvp.bean;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * Keeps the app switches ("yes" or "no") in the shared preferences. A switch never set reads as
 * "", which counts as off.
 */
public class AppSettingManager {

    private static SharedPreferences prefs() {
        // Every call opens the "app_setting" file by name; Android returns the same cached
        // instance each time.
        return x.app().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public static String getSetting(String key) {
        return prefs().getString(key, "");
    }

    public static void setSetting(String key, String value) {
        // commit writes before returning, so the value is stored once this call ends. Its boolean
        // result is not checked.
        prefs().edit().putString(key, value).commit();
    }
}
