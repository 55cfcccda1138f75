package com.prirelor.translator.mvp.bean;

/**
 * Title and text of a help page.
 */
public class AppHelpContentBean {
    /**
     * Both fields start null; nothing here trims or checks the text.
     */
    public String title;
    public String content;
}
