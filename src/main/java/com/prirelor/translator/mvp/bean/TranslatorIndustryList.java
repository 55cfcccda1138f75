/*
 * Wraps the list of industry entries returned in one reply.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * All industries.
 */
public class TranslatorIndustryList {
    public List<TranslatorIndustryBean> list;
}
