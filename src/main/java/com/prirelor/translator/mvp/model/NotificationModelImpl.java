/*
 * Turns a push payload's JSON into a NotificationBean, taking the text from aps.alert and the
 * extra fields from extras.
 */
package com.prirelor.translator.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.NotificationExtras;

public class NotificationModelImpl implements INotificationModel {


    @Override
    public NotificationBean createWithJsonObj(JSONObject json) {
        // A null payload yields null instead of an empty bean.
        if (json == null) {
            return null;
        }

        //得到alert相关的数据
        JSONObject alert = json.getJSONObject("aps").getJSONObject("alert");
        //创建实体
        NotificationBean notification = new NotificationBean();
        if (alert != null) {
            // The alert title fills both alert and title; body becomes content.
            notification.alert = alert.getString("title");
            notification.title = alert.getString("title");
            notification.content = alert.getString("body");
        }


        //获取到extras
        notification.extras = new NotificationExtras();
        // extras ends up as fastjson's conversion of the extras object into NotificationExtras.
        notification.extras = JSON.toJavaObject(json.getJSONObject("extras"), NotificationExtras.class);
        return notification;
    }

}
