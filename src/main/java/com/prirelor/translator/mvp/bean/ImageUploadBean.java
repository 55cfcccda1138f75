/*
 * Holds a single fid string as its only public field.
 */
package com.prirelor.translator.mvp.bean;

public class ImageUploadBean {
    public String fid;
}
