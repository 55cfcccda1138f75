/*
 * Plain holder that pairs a fid string with a url string.
 */
package com.prirelor.translator.mvp.bean;

public class ImageUploadResponseBean {
    public String fid;
    public String url;
}
