package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * A page of segments with the job counters.
 */
public class UnTranslateListBean {
    /**
     * Counters for the whole job, while list holds only the segments of this page.
     */
    public ReviewListInfo job_info;
    public List<TranslateBean> list;
}
