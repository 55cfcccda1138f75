package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Messages of a live (chat) translation with its job; list_num "0" means no more messages.
 */
public class LiveTranslateResponseBean {
    /**
     * Compare as text: "0" means there are no more messages to fetch.
     */
    public String list_num;
    public JobBean job_info;
    public List<PrirelorTranslateItemBean> list;
}
