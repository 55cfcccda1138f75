package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * List of help topics.
 */
public class AppHelpTitleBean {
    /**
     * This is null, not an empty list, until it is set.
     */
    public List<AppHelpTitle> list;
}
