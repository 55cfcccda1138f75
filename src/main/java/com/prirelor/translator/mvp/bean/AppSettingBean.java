package com.prirelor.translator.mvp.bean;

/**
 * Switches of the app settings, each "yes" or "no".
 */
public class AppSettingBean {
    /**
     * These are strings, not booleans: only "yes" means on, and "" or "no" means off.
     */
    public String notification_switch;
    public String sound_switch;
    public String allow_to_translator_switch;
}
