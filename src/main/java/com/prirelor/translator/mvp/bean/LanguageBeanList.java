package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * All languages of the app.
 */
public class LanguageBeanList {
    /**
     * Entries are LanguageBean objects, the entity stored by LanguageBeanDao.
     */
    public List<LanguageBean> list;
}
