package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A push notification as shown in the tray.
 */
public class NotificationBean implements Serializable {
    public String title;
    public String alert;
    public String content;
    /**
     * Carries the type and ids that decide what opening the notification does.
     */
    public NotificationExtras extras;
}
