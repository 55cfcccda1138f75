package com.prirelor.translator.mvp.model;

import android.graphics.Bitmap;

import com.prirelor.translator.mvp.bean.TranslateBean;

import java.io.File;

/**
 * Job translation and customer messaging calls.
 */
public interface ITranslateModel {

    /**
     * 获取已Pending的job list
     * @param jobId
     * @param page
     * @param listener
     */
    void loadJobTranslateList(String jobId, int page, OnLoadDataLister listener);
    /** sort: "ASC" or "DESC", the order of the page's segments */
    void loadJobTranslateList(String jobId, int page, String sort, OnLoadDataLister listener);

    /**
     * 获取简单句子语音列表
     * @param jobId
     * @param listener
     */
    void loadUnTranslateList(String jobId, OnLoadDataLister listener);

    /**
     * 拉取头部 判断是否有OOO 任务
     * @param listener
     */
    void loadUnFinishOOOJob(OnLoadDataLister listener);

    /**
     * 保存
     * @param resultBean
     * @param listener
     */
    void saveSegmentSqe(TranslateBean resultBean, OnLoadDataLister listener);

    /**
     * 翻译 string
     * @param jobId
     * @param text
     * @param duration
     * @param listener
     */
    void translatorPushString(String jobId, String userId, String text, String duration, OnLoadDataLister listener);

    /**
     * 翻译图片
     * @param jobId
     * @param image
     * @param duration
     * @param listener
     */
    void translatorPushImage(String jobId, String userId, Bitmap image, String duration, OnLoadDataLister listener);

    /**
     * 翻译语音
     * @param jobId
     * @param voiceFile
     * @param duration
     * @param listener
     */
    void translatorPushVoice(String jobId, String userId, File voiceFile, int duration, String content, OnLoadDataLister listener);

    /**
     * translator 个人信息页面
     * @param jobId
     * @param listener
     */
    void getMyJobInfo(String jobId, OnLoadDataLister listener);

    /**
     * 任务评级
     * @param jobId
     * @param rating
     * @param listener
     */
    void ratingJob(String jobId, int rating, OnLoadDataLister listener);

    /**
     * Cancels the job on behalf of the given translator.
     */
    void translatorCancelJob(String userId, String jobId, OnLoadDataLister listener);

    void transFinishOOOJob(String jobId, String comment, OnLoadDataLister listener);

    void finishOOOJob(String jobId, OnLoadDataLister listener);

    /**
     * Switches the payment for the given job.
     */
    void switchOrderPayement(String jobId, OnLoadDataLister listener);

    /**
     * 获取job 编辑链接
     * @param jobId
     * @param listener
     */
    void getJobWeburl(String jobId, OnLoadDataLister listener);

    /**
     * 提交mtpe excel
     * @param jobId
     * @param content
     * @param listener
     */
    void tryoutJobMtpeExcelWeburl(String jobId, String content, OnLoadDataLister listener);

    /**
     * 发送文本输入提示
     * @param job_id
     * @param listener
     */
    void sendTyping(String job_id, OnLoadDataLister listener);

    /**
     * customer 根据连接发送string
     * @param job_no
     * @param content
     * @param language
     * @param listener
     */
    void customerPushString(String job_no, String content, String language , OnLoadDataLister listener);

    /**
     * customer 创建图片
     * @param job_no
     * @param bitmap
     * @param language
     * @param listener
     */
    void customerPushImage(String job_no, Bitmap bitmap, String language, OnLoadDataLister listener);

    /**
     * length is the recording length sent alongside the voice file.
     */
    void customerPushVoice(String job_no, File voiceFile, int length, String language, OnLoadDataLister listener);

}
