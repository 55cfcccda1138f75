/*
 * Wraps only the list of popular-language entries, with no logic.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * The popular languages.
 */
public class LanguagePopularList {
    public List<LanguagePopularBean> list;
}
