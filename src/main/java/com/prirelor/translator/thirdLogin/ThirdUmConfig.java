/*
 * Constants for each social platform's app ID and secret; ThirdLoginUtils.initAllPlatforms passes
 * the WeChat, QQ and Twitter pairs to PlatformConfig before any login begins.
 */
package com.prirelor.translator.thirdLogin;

public class ThirdUmConfig {
    //微信
    public static final String UM_WX_APPID = "YOUR_WX_APP_ID";
    public static final String UM_WX_APPSECRET = "YOUR_WX_APP_SECRET";
    //QQ
    public static final String UM_QQ_APPID = "YOUR_QQ_APP_ID";
    public static final String UM_QQ_APPSECRET = "YOUR_QQ_APP_SECRET";
    public static final String UM_TWITTER_APPID = "YOUR_TWITTER_APP_ID";
    public static final String UM_TWITTER_APPSECRET = "YOUR_TWITTER_APP_SECRET";
    public static final String UM_FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

    public static final String UM_FACEBOOK_APPSECRET = "YOUR_FACEBOOK_APP_SECRET";
}
