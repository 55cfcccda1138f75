package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A message-box entry. read is "yes" once opened; link or html open a web page.
 */
public class MessageBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String created;
    public String html;
    public String link;
    /**
     * Compared as text; only "yes" marks the entry as opened.
     */
    public String read;
}
