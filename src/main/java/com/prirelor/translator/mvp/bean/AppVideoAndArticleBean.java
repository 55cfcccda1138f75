package com.prirelor.translator.mvp.bean;

/**
 * An entry of the video and article library; lib_type tells which of the two it is.
 */
public class AppVideoAndArticleBean {
    /**
     * lib_type must be checked before lib_url is used, because both kinds share this shape.
     */
    public String lib_type;
    public String lib_title;
    public String lib_desc;
    public String lib_image;
    public String lib_url;
}
