/*
 * Stand-in for Umeng share's SHARE_MEDIA (the Umeng share SDK is not served): the platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, FACEBOOK, TWITTER, LINKEDIN
}
