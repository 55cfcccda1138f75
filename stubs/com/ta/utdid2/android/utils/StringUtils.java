/*
 * Stand-in for the utdid StringUtils that the Alipay/Umeng SDKs once carried (not served with this
 * class): the member the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
