/*
 * Search response holding a count string and a list of JobBean results.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

public class SeachJobResponseBean {

    public String list_num;
    public List<JobBean> list;
}
