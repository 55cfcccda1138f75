package com.prirelor.translator.api.common;

import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Workbench operations for translating segments.
 */
public interface IWorkbenchApi extends IBaseApi {

    /**
     * Values for the segmentTo argument: load segments after, before, or only the given segment
     * id.
     */
    String API_WORKBACH_SEGMENT_TO_AFTER = "after";
    String API_WORKBACH_SEGMENT_TO_BEFORE = "before";
    String API_WORKBACH_SEGMENT_TO_ONE = "one";
    /**
     * Default page size passed as the limit for segment loads.
     */
    int LIMIT = 10;

    /**
     * 获取翻译列表项内容
     *
     * @param jobId
     * @param page      页码
     * @param callListener
     */
    public void loadTranslateList(String jobId, int page, IApiCallBack callListener);

    /**
     * 获取翻译单元列表内容
     * @param jobId
     * @param segmentId
     * @param segmentTo
     * @param limit
     * @param callListener
     */
    public void loadSegmentUnitList(String jobId, int segmentId, String segmentTo, int limit, OnLoadDataLister callListener);

    /**
     * 获取翻译单元列表内容
     * @param jobId
     * @param segmentId
     * @param segmentTo
     * @param limit
     * @param callListener
     */
    public void loadSegmentList(String jobId, int segmentId, String segmentTo, int limit, OnLoadDataLister callListener);
    /**
     * 翻译内容上传
     * @param bean
     * @param callListener
     */
    public void translateItem(TranslateBean bean, IApiCallBack callListener);

    /**
     * 翻译内容上传(新)
     * @param isPushList
     * @param isChangeSegment
     * @param bean
     * @param callListener
     */
    public void pushTranslateItem(boolean isPushList, boolean isChangeSegment, TranslateBean bean, OnLoadDataListenerNew callListener);

    /**
     * pair and index identify the test job language pair and the position within it.
     */
    public void loadTestJobsTranslateList(String pair, int index, OnLoadDataLister callListener);

    /**
     * Fetches the payment amount for a job.
     */
    public void getTranslateMoney(String jobId, OnLoadDataLister callListener);



}
