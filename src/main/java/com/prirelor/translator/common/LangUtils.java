/*
 * Stores and reads user settings in Android SharedPreferences, and maps between short language
 * codes and full language names. Typed helpers pair a save with a read on fixed files and keys:
 * call languages in prirelor_user, the one-on-one room state, and the change-language flag.
 * Generic helpers take any file and key. The public static strings are preference file and key
 * names; they are not final, so any code can reassign them. Name lookups prefer the languages
 * returned by GreenDaoUtils and use the R.array.language resource only when that list is null or
 * empty. Every write uses commit, which returns only after the write finishes.
 */
package com.prirelor.translator.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirelor.translator.app.R;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class LangUtils {

    /**
     * The file name matches the literal "prirelor_user" that saveLang2Sp and getLangFromSp use
     * directly.
     */
    public static String TYPE_PRIRELOR_USER = "prirelor_user";
    public static String TYPE_FCM = "fcm";
    public static String TYPE_PRIRELOR_TRYOUTS_INDUSTRIES = "prirelor_tryouts_industries";           //在测试前，选择了哪些industris



    /**
     * Values are stored as spelled here, so changing a key string leaves data already saved under
     * the old key unreachable.
     */
    public static String KEY_IS_ACCEPT_NEW_JOB_NOTIF_PRIRELOR_TRANSLATE = "is_accpet_new_job_notif_prirelor_translate";   //是否接受新任务
    public static String KEY_FCM_TOKEN = "token";
    public static String KEY_HUAWEI_TOKEN = "token_huawei";
    public static String KEY_MIPUSH_TOKEN = "token_mi";
    public static String KEY_PRIRELOR_TOKEN = "token_prirelor";


    public static String KEY_INDUSTRIES = "industries";
    public static String KEY_TRANSLATOR = "translator";    //翻译者身份
    public static String KEY_CUSTOMER = "customer";        //客户身份


    public static String KEY_SHOW_TRANSLATOR_JOBS = "show_translator_jobs";
    public static String KEY_SHOW_SWITCH = "show_switch";                                         //翻译者与客户之间切换的开关状态



    public static String KEY_SHOW_REVIEW_GESTURE = "show_review_gesture";
    public static String KEY_SHOW_POSTEDIT_GESTURE = "show_postedit_gesture";

    public static String KEY_AREA_CODE = "area_code";

    public static String KEY_SHOW_UNPAY_SID = "show_unpay_sid";   //客户界面当前展示的unpay 正在解读的项目id
    public static String KEY_SHOW_UNPAY_TYPE = "show_unpay_type";   //客户界面当前展示的unpay 正在解读的项目 类型
    public static String KEY_SHOW_PROJECT_NAME = "show_project_name";   //客户界面当前展示的unpay 正在解读的项目名称


    public static String KEY_CART_BLOSSARY_ID = "cart_blossary_id";   //记录购物车中的termwiki 词汇表

    public static String KEY_TERMWIKI_USERID = "termwiki_userid";

    public static String KEY_TERMWIKI_USERNAME = "termwiki_username";
    public static String KEY_UNLOGIN_SELECTED_LANG = "unlogin_selected_lang";

    public static String KEY_IS_ALREADY_START = "is_already_start";
    public static String KEY_SWITCH_LANGUAGES = "switch_languages";   //term中需要动态切换的语言存储
    public static String KEY_CALL_LAST_SOURCE = "call_last_source_languages";   //多语言在线 上一次选中的 language
    public static String KEY_CALL_LAST_TARGET = "call_last_target_languages";   //多语言在线 上一次选中的 language
    public static String KEY_BOOK_LAST_SOURCE = "book_last_source_languages";   //图书上一次选中的 language
    public static String KEY_BOOK_LAST_TARGET = "book_last_target_languages";   //图书上一次选中的 language

    public static String KEY_IS_NO_LONGER_SHOW_MOBILE_DATA ="is_no_longer_show_mobile_data";

    public static String KEY_SHOW_BOOK_UNPAY_SID = "show_book_unpay_sid";   //客户界面当前展示的unpay 正在解读的图书单子id


    public static String KEY_DB_IS_EN = "db_is_en";    //  true：词汇库需要切换英文   false：需要切换中文

    public static String KEY_MT_SHOW_AGAIN = "mt_show_again";

    public static String KEY_POSTEDOT_SHOW_AGAIN = "postedit_show_again";


    public static String KEY_TEST_POSTEDOT_SHOW_AGAIN = "test_postedit_show_again";

    public static String KEY_USER_TOKEN = "user_token";

    public static String KEY_RATE_PRIRELOR = "rate_prirelor";   //评价 sp
    /**
     * Selects which key saveLang2Sp and getLangFromSp use: source, target or location.
     */
    public interface LangFromType {
        int TYPE_SOURCE = 0;
        int TYPE_TARGET = 1;

        int TYPE_LOCATION_LANG = 2;
    }

    private LangUtils() {

    }

    /**
     * 保存通话设置的source/target
     */
    public static void saveLang2Sp(Context context, int langFromType, String targetLang) {
        // A langFromType other than the three LangFromType values writes nothing, though commit
        // still runs. A null context is ignored without notice.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("prirelor_user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (langFromType == LangFromType.TYPE_SOURCE) {
                editor.putString("source", targetLang);
            } else if (langFromType == LangFromType.TYPE_TARGET) {
                editor.putString("target", targetLang);
            }else if(langFromType == LangFromType.TYPE_LOCATION_LANG){
                editor.putString("location" , targetLang);
            }

            editor.commit();
        }
    }

    /**
     * 获取通话设置的module/source/target
     */
    public static String getLangFromSp(Context context, int langFromType) {
        // Returns an empty string for a null context, an unknown type or a key never saved. For
        // example, TYPE_TARGET reads the target key that saveLang2Sp wrote with the same type.
        String lang = "";
        if (context == null) {
            return lang;
        }
        SharedPreferences sp = context.getSharedPreferences("prirelor_user", Context.MODE_PRIVATE);
        if (langFromType == LangFromType.TYPE_SOURCE) {
            lang = sp.getString("source", "");
        } else if (langFromType == LangFromType.TYPE_TARGET) {
            lang = sp.getString("target", "");
        } else if(langFromType == LangFromType.TYPE_LOCATION_LANG){
            lang = sp.getString("location" , "");
        }
        return lang;
    }


    /**
     * 保存oneonone进入房间状态
     */
    public static void saveEnterOneOnOneState(Context context, boolean enterFailed) {
        // The boolean passed as enterFailed is stored unchanged under enter_state in the
        // prirelor_ooo file.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("prirelor_ooo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("enter_state", enterFailed);
            editor.commit();
        }
    }

    /**
     * 获取oneonone进入房间状态
     */
    public static Boolean getEnterOneOnOneState(Context context) {
        // Defaults to true both for a null context and when nothing has been saved yet.
        boolean enterState = true;
        if (context == null) {
            return enterState;
        }
        SharedPreferences sp = context.getSharedPreferences("prirelor_ooo", Context.MODE_PRIVATE);
        enterState = sp.getBoolean("enter_state", true);
        return enterState;
    }

    /**
     * 储存是否开启了线上支付
     */
    public static void saveSwitchPaymentState(Context context, boolean on) {
        // Writes the flag under switch in its own saveSwitch file, separate from prirelor_user.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("saveSwitch", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("switch", on);
            editor.commit();
        }
    }


    /**
     * changeLanguage and getLanguage share the change key in the changeLanguage file. getLanguage
     * returns false when nothing is stored or the context is null.
     */
    public static void changeLanguage(Context context, boolean isChange) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("changeLanguage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("change", isChange);
            editor.commit();
        }
    }

    public static boolean getLanguage(Context context) {
        boolean isChange = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("changeLanguage", Context.MODE_PRIVATE);
            isChange = sp.getBoolean("change", false);
        }
        return isChange;
    }

    /**
     * The generic helpers take the file name and key from the caller and do nothing on a null
     * context. The string and boolean getters default to "" and false.
     */
    public static void saveStringSharedPref(Context context, String fileName, String key, String value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putString(key, value).commit();
        }
    }

    public static String getStringSharedPref(Context context, String fileName, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");

    }

    public static void saveBooleanSharedPref(Context context, String fileName, String key, boolean value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBooleanSharedPref(Context context, String fileName, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return sp.getBoolean(key, false);
        } else {
            return false;
        }
    }


    public static void saveSetStringSharedPref(Context context, String fileName, String key, Set<String> value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putStringSet(key, value).commit();
        }
    }
    /**
     * Returns null, not an empty set, for a null context or a missing key. Do not modify the
     * returned set in place; save a new set through saveSetStringSharedPref instead.
     */
    public static Set<String> getSetStringSharedPref(Context context, String fileName, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return sp.getStringSet(key, null);
        } else {
            return null;
        }
    }



    /**
     * 短名转基于当前语言的长名
     */

    public static String getTitleWithNamespace(Context context, String short_name) {
        // Returns an empty string for a null context, an empty code or no match.
        if (context == null || StringUtils.isEmpty(short_name)) {
            return "";
        }

        // The database list wins whenever it has at least one entry. The string-array resource is
        // read only when that list is null or empty, so a partly filled database never falls back
        // to it.
        List<LanguageBean> languageBeans = GreenDaoUtils.selectAllLanguages();

        if (languageBeans != null && languageBeans.size() > 0) {
            for (int i = 0; i <languageBeans.size() ; i++) {
                String langName = languageBeans.get(i).getName();
                if (!StringUtils.isEmpty(langName)) {
                    // Matches by substring on the code upper-cased and wrapped in parentheses. For
                    // example, short_name "en" finds the first name containing "(EN)", and the
                    // first match in list order is returned.
                    if (langName.contains("(" + short_name.toUpperCase() + ")")) {
                        return langName;
                    }
                }
            }
        } else {
            String[] allLanguage = context.getResources().getStringArray(R.array.language);
            for (String lang : allLanguage) {
                if (lang.contains("(" + short_name.toUpperCase() + ")")) {
                    return lang;
                }
            }
        }

        return "";
    }

    /**
     * Joins each entry's TWStringUtils.getLangNameToShort result with commas and no spaces; two
     * entries give their two converted values around one comma. Null or an empty list gives an
     * empty string.
     */
    public static String getListString(ArrayList<String> langs) {
        String languages = "";
        if(langs !=null && langs.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for(int i =0;i<langs.size();i++){
                if (i>0){
                    buffer.append(",");


                }
                buffer.append(TWStringUtils.getLangNameToShort(langs.get(i)));
            }
            languages = buffer.toString();

        }

       return  languages;
    }

    /**
     * Turns a comma-separated code string into full language names; empty or null input returns
     * null, not an empty list. The split is on bare commas, so a space after a comma becomes part
     * of the next code and keeps it from matching.
     */
    public static List<String> getLangsWithNameSpaces(String langs){
        if(StringUtils.isEmpty(langs)){
            return null;
        }

        List<String> shortLangs = new ArrayList<>();
        String[] convertedShortLangs = langs.split(",");

        List<LanguageBean> allLanguages = GreenDaoUtils.selectAllLanguages();
        // In the database path the outer loop runs over stored languages, so results follow
        // database order rather than input order. A code repeated in the input adds its name once
        // per repetition, and each code is compared exactly with getShort_name.
        if(allLanguages !=null && allLanguages.size() >0) {
            for(int i = 0; i < allLanguages.size(); i++){
                for(int j = 0; j<convertedShortLangs.length; j++){
                    if (convertedShortLangs[j].equals(allLanguages.get(i).getShort_name())) {
                        shortLangs.add(allLanguages.get(i).getName());
                    }
                }
            }
        }else{
            // In the resource path the code is not upper-cased, unlike in getTitleWithNamespace,
            // so "en" only matches an entry containing "(en)".
            String[] allLangs = x.app().getResources().getStringArray(R.array.language);
            int num = 0;
            for (String lang : allLangs) {
                for (String cLang:convertedShortLangs
                     ) {
                    // After a match the inner loop breaks, so each resource entry is added at most
                    // once. Once the match count reaches the number of input codes the list
                    // returns early; for example, "EN,FR" stops at the second matched entry.
                    if (lang.contains("(" + cLang + ")")) {
                        num++;
                        shortLangs.add(lang);
                        if(num==convertedShortLangs.length){
                            return shortLangs;
                        }else {
                            break;

                        }
                    }
                }
            }
        }
        return shortLangs;

    }

}
