/*
 * Supplies the id of the item to load and displays that item.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.ItemBean;

public interface IItemView extends IBaseView{
    void showViews(ItemBean item);
    String getItemId();

}
