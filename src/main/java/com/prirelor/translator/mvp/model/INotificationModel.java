/*
 * Declares one factory that builds a NotificationBean from a fastjson JSONObject payload.
 */
package com.prirelor.translator.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.mvp.bean.NotificationBean;

/**
 * Description: 提供通知栏对象的封装
 */

public interface INotificationModel {
    public NotificationBean createWithJsonObj(JSONObject obj);
}
