package com.prirelor.translator.mvp.view;

/**
 * List View
 */
public interface IListView extends IBaseView {
    /**
     * 获取当前页码
     * @return
     */
    int getNowPage();
}
