package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Page of the video and article library.
 */
public class ListVideoAricelResponseBean {
    /**
     * Library entries of one page; null unless the reply sets it.
     */
    public List<AppVideoAndArticleBean> list;
}
