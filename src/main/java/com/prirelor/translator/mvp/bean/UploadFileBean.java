package com.prirelor.translator.mvp.bean;

/**
 * A file picked for upload in a chat.
 */
public class UploadFileBean {

}
