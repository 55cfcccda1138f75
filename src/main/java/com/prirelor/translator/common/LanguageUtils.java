/*
 * Loads the hot and full language lists from string-array resources on first request and caches
 * them in static fields. The full list is sorted with Chinese collation when DeviceUtils.isZh
 * reports true.
 */
package com.prirelor.translator.common;

import com.prirelor.translator.app.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.x;

public class LanguageUtils {

    private static List<String> allLanguages;

    private static List<String> hotLanguages;

    private LanguageUtils() {
    }

    /**
     * 获取所有热门语言
     */
    public static List<String> allHotLanguages() {
        if(hotLanguages == null){
            loadHotLanguages();
        }
        return hotLanguages;
    }

    private static void loadHotLanguages() {
        hotLanguages = new ArrayList<>();
        String[] lang = x.app().getResources().getStringArray(R.array.hot_language);
        // Both cached lists come from Arrays.asList, so they are fixed-size, and adding or
        // removing entries throws UnsupportedOperationException.
        hotLanguages = Arrays.asList(lang);
    }

    /**
     * 获取所有语言
     */
    public static List<String> getAllLanguages() {

        if (allLanguages == null) {
            loadAllLanguages();
        }

        return allLanguages;
    }

    private static void loadAllLanguages() {
        String[] location = x.app().getResources().getStringArray(R.array.language);
        allLanguages = Arrays.asList(location);
        // 中文排序
    if(DeviceUtils.isZh(x.app())){
        final Collator instance = Collator.getInstance(Locale.CHINA);
        // Sorting in place works on the fixed-size list because it only sets elements. The locale
        // check runs only on first load, so the cached order stays the same if the device language
        // changes later.
        Collections.sort(allLanguages,instance);
        }
    }
}
