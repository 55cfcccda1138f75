/*
 * Contract for listing a customer's pros and a pro's blossary entries, and for binding, unbinding
 * and reading the customer's pro binding.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.TermBindProInfoBean;

public interface TermWikiProModel {
    void getProList(String customerId, OnLoadDataLister listener);
    void getBlossaryList(String proId,OnLoadDataLister listener);
    void customerBindPro(TermBindProInfoBean bindProInfoBean,OnLoadDataLister listener);
    void customerUnbindPro(OnLoadDataLister listener);
    void getBindProInfo(OnLoadDataLister listener);
}
