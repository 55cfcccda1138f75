package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Countries as key (code) and value (name).
 */
public class CountryListBean {
    /**
     * Each entry reuses ReasonExtraBean, not a country type.
     */
    public List<ReasonExtraBean> list;
}
