/*
 * Declares review operations (a paged review list filtered by status and search title, review
 * details, rating submission, and pushing a translated text), each reporting back through an
 * OnLoadDataLister.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.TranslateBean;

public interface ReviewModel {
    /**
     * 获取评论列表
     *
     * @param title  搜索词
     */
    void getReviewList(String status, String title, String curpage, String pagesize, OnLoadDataLister listener);

    /**
     * 获取评论详细情况
     */
    void getReviewInfo(String orderId, OnLoadDataLister lister);

    /**
     * 提交评分，或者进行二次提交
     */
    void saveReviewRatings(String orderId, String rating, String ratingType, OnLoadDataLister lister);

    /**
     * 提交翻译稿
     */
    void pushTranslatorText(TranslateBean bean, String orderId, OnLoadDataLister lister);
}
