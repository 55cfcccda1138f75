/*
 * Static string helpers for the app: building signed or encrypted request payloads, turning user
 * and language data into display strings, reading the app version and formatting file sizes and
 * file names. The request helpers form a chain: hashMapToJson renders a map, getPhpTimestemp
 * prefixes the current epoch second with "^", and the result is either MD5-signed and
 * Base64-wrapped or RSA-encoded. The credential helpers read the signed-in translator or customer
 * from UserCenter and encrypt "user;password;md5(password)" or an id/time string.
 */
package com.prirelor.translator.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.rsa.RSAUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class TWStringUtils {

    private TWStringUtils() {
    }

    /**
     * Encrypts the current UserCenter translator as "user_name;password;md5(password)" with DES.
     * It returns "" when there is no translator, either field is empty, or encryption throws. The
     * exception is only printed.
     */
    public static String getEntryptStr() {
        TranslatorBean trans = UserCenter.defaultUserCenter().getTranslator();
        String entryptStr = "";
        if(trans != null) {
            if (!StringUtils.isEmpty(trans.user_name) && !StringUtils.isEmpty(trans.password)) {
                String desStr = trans.user_name+";"+trans.password+";"+md5(trans.password);
                try {
                    entryptStr =  DES.encrypt(desStr, "YOUR_DES_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return entryptStr;
    }

    /**
     * Takes the part after the last "(" and keeps its first two characters, so "English (en-US)"
     * gives "en". Text without "(" uses the whole string. A final part shorter than two characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String getNameSpace(String language){
        if(StringUtils.isEmpty(language)){
            return null;
        }
        String[] tmpNames = language.split("\\(");
        return tmpNames[tmpNames.length-1].substring(0,2);
    }

    /**
     * Takes the part after the first "(", drops its last character and turns "-" into "_", so
     * "English(en-US)" gives "en_US". Input without "(" gives "".
     */
    public static String getLangNameToShort(String language){
        if(StringUtils.isEmpty(language) || !language.contains("(") || language.split("\\(").length <= 0 ){
            return "";
        }
        String nameSpace = language.split("\\(")[1];
        nameSpace = nameSpace.substring(0,nameSpace.length()-1);
        if(!StringUtils.isEmpty(nameSpace) && nameSpace.contains("-")){
            nameSpace = nameSpace.replace("-","_");
        }
        return nameSpace;
    }

    /**
     * DES-encrypts the order number and trims the result, unlike the credential overloads. Returns
     * "" for empty input or when encryption throws.
     */
    public static String getEntryptStr(String orderNo) {
        String entryptStr = "";
        if (StringUtils.isEmpty(orderNo)) {
            return entryptStr;
        }

        try {
            entryptStr = DES.encrypt(orderNo, "YOUR_DES_KEY").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entryptStr;
    }

    /**
     * Cuts to maxLength and then back to the last space, so ("hello world foo", 8) becomes "hello
     * wo" and then "hello". A string of exactly maxLength is trimmed too, and null becomes "".
     */
    public static String subWithLength(String str , int maxLength){
        if(StringUtils.isEmpty(str)){
            str ="";
        }else if(str.length() >= maxLength){
            str = str.substring(0 , maxLength);
            if(str.lastIndexOf(" ") != -1){
                str = str.substring(0,str.lastIndexOf(" "));
            }
        }
        return str;
    }

    /**
     * MD5加密Map自动转Json
     *
     * @param contentsMap
     * @return
     */
    public static String getRequestContent(Map contentsMap) {
        String requestContents = "";
        if (contentsMap == null) {
            return requestContents;
        }
        // Payload is Base64 of "md5^timestamp^json", where the md5 is taken over
        // "timestamp^json^key". For example, "hex^1462465219^{"a":"1"}" is encoded. The receiver
        // can recompute the hash from the timestamp and JSON it is given.
        String jsonString = hashMapToJson(contentsMap);
        jsonString = getPhpTimestemp() + "^" + jsonString;
        String md5Key = jsonString + "^" + "YOUR_RESTFUL_URL_KEY";
        md5Key = md5(md5Key);
        md5Key += "^" + jsonString;
        requestContents = Base64Utils.encode(md5Key);
        return requestContents;
    }

    /**
     * MD5加密时间戳+Json串
     *
     * @param jsonString
     * @return
     */
    public static String getRequestContent(String jsonString) {
        String requestContents = "";
        if (jsonString == null) {
            return requestContents;
        }
        // Same signing as the Map overload but with caller-built JSON. Only null gives ""; an
        // empty string is still timestamped and signed.
        jsonString = getPhpTimestemp() + "^" + jsonString;
        String md5Key = jsonString + "^" + "YOUR_RESTFUL_URL_KEY";
        md5Key = md5(md5Key);
        md5Key += "^" + jsonString;
        requestContents = Base64Utils.encode(md5Key);
        return requestContents;
    }

    /**
     * RSA加密Map自动转Json
     *
     * @param contentsMap
     * @return
     */
    public static String getRsaContent(Map contentsMap) {
        String requestContents = "";
        if (contentsMap == null) {
            return requestContents;
        }
        // No MD5 signature here; the whole "timestamp^json" string is passed to RSAUtils.encode.
        String jsonString = hashMapToJson(contentsMap);
        jsonString = getPhpTimestemp() + "^" + jsonString;
        requestContents = RSAUtils.encode(jsonString);
        return requestContents;
    }

    /**
     * 获取PHP时间戳格式 用户验证 参照：1462465219
     *
     * @return
     */
    public static String getPhpTimestemp() {
        // Milliseconds divided by 1000 and cast to int give the Unix second, such as 1462465219.
        // The int cast overflows for times past the 32-bit signed range.
        long timestemp = System.currentTimeMillis();
        int timesT = (int) (timestemp / 1000);
        String phpTimestemp = Integer.valueOf(timesT) + "";
        return phpTimestemp;
    }

    public static String hashMapToJson(Map contenUeMap) {
        if (contenUeMap == null)
            return "";
        String jsonString = "{";
        // Every value goes through String.valueOf before JSON encoding, so numbers become strings
        // and null values become "null", e.g. {a=1} gives {"a":"1"}. Keys are inserted without
        // escaping.
        for (Map.Entry entry : (Set<Map.Entry>) contenUeMap.entrySet()) {
            jsonString += "\"" + entry.getKey() + "\":";
            jsonString += JSON.toJSONString(String.valueOf(entry.getValue())) + ",";
        }
        // an empty map has no trailing comma to strip
        if (jsonString.lastIndexOf(",") != -1) {
            jsonString = jsonString.substring(0, jsonString.lastIndexOf(","));
        }
        jsonString += "}";
        return jsonString;
    }

    /**
     * MD5 加密字符串拼接，进行安全验证。
     *
     * @param user_name
     * @param password
     * @return EncryptStr
     */

    public static String getEntryptStr(String user_name, String password) {
        String entryptStr = "";
        if (StringUtils.isEmpty(user_name) || StringUtils.isEmpty(password)) {
            return entryptStr;
        }

        // Same "user;password;md5(password)" DES format as the no-arg overload, but with explicit
        // credentials.
        String desStr = user_name + ";" + password + ";" + md5(password);
        try {
            entryptStr = DES.encrypt(desStr, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entryptStr;
    }

    public static String getEntryptStr(TranslatorBean trans) {
        String entryptStr = "";
        if(trans == null){
            return entryptStr;
        }
        if (StringUtils.isEmpty(trans.user_name) || StringUtils.isEmpty(trans.password)) {
            return entryptStr;
        }

        // Same format as the other credential overloads, read from the given translator bean
        // instead of UserCenter.
        String desStr = trans.user_name + ";" + trans.password + ";" + md5(trans.password);
        try {
            entryptStr = DES.encrypt(desStr, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entryptStr;
    }

    /**
     * md5加密算法。
     *
     * @param s
     * @return
     */
    public static String md5(String s) {
        byte[] bytes;
        try {
            // The checked exceptions are rethrown unchecked, because MD5 and UTF-8 are required on
            // every Java platform.
            bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Pads single-digit bytes so each byte is two lowercase hex chars, e.g. 0x0a gives
            // "0a", which always makes a 32-character digest.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static String getVersionCode(Context ctx) {
        String versionName = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            if (pi == null) {
                return versionName;
            }
            // Concatenating with "" turns the int versionCode into a String. Lookup failures are
            // printed and give "".
            return versionName + pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取版本号 versionName
     *
     * @return 当前应用的版本号
     */
    public static String getAppVersionCode(Context context) {
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            // An empty versionName falls back to the versionCode string resource. Any exception
            // gives null, not "".
            if (StringUtils.isEmpty(version)) {
                version = context.getString(R.string.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            version = null;
        }
        return version;
    }

    public static String getNewJobKeyStr() {
        String resultStr = "";
        String separator = String.valueOf((char) 1);
        CustomerBean mCustomer = UserCenter.defaultUserCenter(x.app()).getCustomer();
        if (mCustomer == null) {
            return resultStr;
        }

        // The plaintext is "<user_id>_<epoch seconds>_customer", RSA-encoded. It gives "" when no
        // customer is signed in.
        String content = mCustomer.user_id + "_" + TWStringUtils.getPhpTimestemp() + "_customer";
        Logger.e(content);
        resultStr = RSAUtils.encode(content);
        return resultStr;
    }

    /**
     * 获去第一个头衔
     *
     * @param title
     * @return
     */
    public static String getFirstLangTitle(String title) {
        String mTitle = title;
        if (StringUtils.isEmpty(mTitle)) {
            mTitle = "";
        } else if (mTitle.contains(";")) {
            // Keeps only the trimmed text before the first ";", so "Doctor; Editor" gives
            // "Doctor". Null becomes "".
            mTitle = mTitle.split(";")[0].trim();
        }
        return mTitle;
    }

    /**
     * 将行业结构转化
     * @param industry
     * @return
     */
    public static List<String> getIndustryList(String industry) {
        if (StringUtils.isEmpty(industry)) {
            return null;
        }
        String[] temp = industry.split(";");
        // Arrays.asList gives a fixed-size list backed by the split array, so add or remove
        // throws. Empty input returns null rather than an empty list.
        return Arrays.asList(temp);
    }

    /**
     * 换取翻译的用户名
     * @param translator
     * @return
     */
    public static String getTranslatorUserName(TranslatorBean translator) {
        if (translator == null) {
            return "";
        }

        String userName;
        // Priority is real name, then "first last", then user_name. If only one name part is set,
        // the other prints as "null" when it is null.
        if (!StringUtils.isEmpty(translator.user_real_name)) {
            userName = translator.user_real_name;
        } else if (!StringUtils.isEmpty(translator.first_name) || !StringUtils.isEmpty(translator.last_name)) {
            userName = translator.first_name + " " + translator.last_name;
        } else {
            userName = translator.user_name;
        }
        return userName;
    }

    /**
     * 用户名的获取逻辑 first_name + last_name | user_email | ""
     *
     * @param customer
     * @return
     */
    public static String getCustomerUserName(CustomerBean customer) {
        String userName;
        if (customer == null) {
            userName = "";
        } else if (!StringUtils.isEmpty(customer.first_name) || !StringUtils.isEmpty(customer.last_name)) {
            userName = customer.first_name + " " + customer.last_name;
        } else if (!StringUtils.isEmpty(customer.user_email)) {
            userName = customer.user_email;
        } else if (!StringUtils.isEmpty(customer.email)) {
            userName = customer.email;
        } else {
            userName = "";
        }
        return userName;
    }

    public static String getLanguagePairJsonStr(List<LanguagePairBean> pairs) {
        String retStr = "";
        if (pairs == null || pairs.size() == 0) {
            return retStr;
        }

        StringBuffer pairsStrBuffer = new StringBuffer();
        for (int i = 0; i < pairs.size(); i++) {
            LanguagePairBean pairsBean = pairs.get(i);
            // Despite the name the output is not JSON. Each pair is
            // "source,target,experience_year" and pairs are joined by ";", e.g. "en,fr,3;de,it,5".
            pairsStrBuffer.append(pairsBean.source + "," + pairsBean.target + "," + pairsBean.experience_year);
            if (pairs.size() >= 1 && (i + 1) != pairs.size()) {
                pairsStrBuffer.append(";");
            }
        }
        return pairsStrBuffer.toString();
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return
     */
    public static String getFormatSize(double fileSize) {

        String retVal = "";
        // value is the size in KB, and each branch compares it against powers of 1024. For
        // example, 5242880 bytes gives value 5120, which fails the KB test and passes the MB test,
        // so the result is 5.00MB. Sizes under 1024 bytes keep the raw double, e.g.
        // "512.0Byte(s)".
        double value = fileSize / 1024;
        if (value < 1) {
            retVal = fileSize + "Byte(s)";
        } else if ((value / 1024) < 1) {
            retVal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        } else if ((value / 1024 / 1024) < 1) {
            value = value / 1024;
            retVal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        } else if ((value / 1024 / 1024 / 1024) < 1) {
            value = value / 1024 / 1024;
            retVal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        } else {
            value = value / 1024 / 1024 / 1024;
            // value is KB here, so dividing by 1024 three times yields TB. The result is rounded
            // half-up to two places like the other branches.
            retVal = new BigDecimal((value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "TB";
        }

        return retVal;
    }

    /**
     * 获取下载文件的通知栏提醒文件名
     *
     * @return
     */
    public static String getFileSuggestName(String fileSuggestName) {
        if (StringUtils.isEmpty(fileSuggestName)) {
            return "";
        }
        String[] array = fileSuggestName.split(".");
        StringBuffer sb = new StringBuffer();
        // Only the part before the last "." is URL-encoded, with "%" replaced by "_", while the
        // extension is kept as is. For example, "a b.txt" gives "a+b.txt" and "é.txt" gives
        // "_C3_A9.txt" under UTF-8.
        if (fileSuggestName.lastIndexOf(".") == -1) {
            sb.append(URLEncoder.encode(fileSuggestName).replaceAll("%", "_"));
        } else {
            sb.append(URLEncoder.encode(fileSuggestName.substring(0, fileSuggestName.lastIndexOf("."))).replaceAll("%", "_"));
            sb.append(".");
            sb.append(fileSuggestName.substring(fileSuggestName.lastIndexOf(".") + 1));
        }

        return sb.toString();
    }


}
