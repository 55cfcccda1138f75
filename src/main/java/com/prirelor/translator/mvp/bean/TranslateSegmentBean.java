package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * A page of the segment unit list; list_type is the kind of segments listed.
 */
public class TranslateSegmentBean {
    /**
     * One kind for the whole page: every segment in list is of this kind.
     */
    public String list_type;
    public List<TranslateBean> list;
}
