package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Translators near a location.
 */
public class LbsAroundBean {
    /**
     * Translators to show as map markers; null unless the reply sets it.
     */
    public List<LbsAroundUsersBean> list;
}
