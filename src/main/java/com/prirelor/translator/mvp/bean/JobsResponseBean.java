/*
 * Pairs a JobBean list with its list_num count string.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

public class JobsResponseBean {
    public List<JobBean> list;
    public String list_num;
}
