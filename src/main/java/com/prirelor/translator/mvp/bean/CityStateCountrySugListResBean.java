package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Suggested addresses for a search text.
 */
public class CityStateCountrySugListResBean {
    /**
     * This is null, not an empty list, until it is set.
     */
    public List<CityStateCountrySuggestBean> list;
}
