/*
 * Common fields sent with each network request: fixed client constants, device, app version,
 * locale and user group read when the bean is built, plus a live_test flag taken from the user
 * center.
 */
package com.prirelor.translator.network;

import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.x;

public class BaseRequestBean {

    public String type = "android";
    public String ver = "3.0";
    public String trados_asynchronous = "yes";
    public String os = "android";
    public String device = DeviceUtils.os();
    /**
     * These initializers call x.app(), so xUtils must be initialized before any request bean is
     * created.
     */
    public String appversion = TWStringUtils.getAppVersionCode(x.app());
    public String device_version = DeviceUtils.device();
    public String lang = DeviceUtils.getLocale(x.app());
    public String user_group = Global.USER_GROUP;

    public String live_test;

    //  "1" when live test is on, else "0"
    public BaseRequestBean() {
        if (UserCenter.defaultUserCenter().isLiveTest) {
            live_test = "1";
        } else {
            live_test = "0";
        }
    }
}
