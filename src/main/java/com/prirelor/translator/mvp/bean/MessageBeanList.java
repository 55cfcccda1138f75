package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Page of message-box entries.
 */
public class MessageBeanList {
    /**
     * Entries of one page; null unless the reply sets it.
     */
    public List<MessageBean> list;
}
