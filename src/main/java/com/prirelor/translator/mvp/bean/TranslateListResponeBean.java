package com.prirelor.translator.mvp.bean;

/**
 * Reply of translate_list_normal; nothing of it is read.
 */
public class TranslateListResponeBean {

}
