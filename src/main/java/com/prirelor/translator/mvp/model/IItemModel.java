/*
 * Contract for loading one item's order information by item id and reporting it to a listener.
 */
package com.prirelor.translator.mvp.model;

public interface IItemModel {
    /**
     * 加载项目订单信息
     */
    void loadItemInfo(String itemId, OnLoadDataLister onLoadDataLister);

}
