/*
 * Stand-in for Umeng share's PlatformConfig: keeps each platform's app key.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /**
     * Only the first argument is stored; secrets and keys are dropped, unlike Umeng.
     */
    static final Map<String, String> appKeys = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        appKeys.put("WEIXIN", appId);
    }

    public static void setQQZone(String appId, String appKey) {
        appKeys.put("QQ", appId);
    }

    public static void setTwitter(String consumerKey, String consumerSecret) {
        appKeys.put("TWITTER", consumerKey);
    }
}
