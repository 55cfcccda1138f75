/*
 * Result callback with a success object or a failure message string.
 */
package com.prirelor.translator.mvp.model;

/**
 * 数据获取相关接口
 */
public interface OnLoadDataLister {
    void onLoadSuccess(Object obj);

    void onLoadFailed(String failedMsg);
}
