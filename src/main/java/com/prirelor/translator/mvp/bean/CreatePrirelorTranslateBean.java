package com.prirelor.translator.mvp.bean;

/**
 * Reply of save_translator_app_setting, handed on to the chat client.
 */
public class CreatePrirelorTranslateBean {
    // set by the older content_create_order reply: the order and the chat room it opens
    public String order_id;
    public String room_id;
}
