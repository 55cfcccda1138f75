package com.prirelor.translator.mvp.bean;

/**
 * Reply of save_translator_app_setting, handed on to the chat client.
 */
public class CreatePrirelorTranslateBean {

}
