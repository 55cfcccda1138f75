/*
 * Loads an item's info: loadItemInfo passes the view's item id to the item model with an
 * ItemInfoCallback2 built on this presenter, which reaches the view through the static getView.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.model.IItemModel;
import com.prirelor.translator.mvp.model.ItemModelImpl;
import com.prirelor.translator.mvp.view.IItemView;

import unnamed.ItemInfoCallback2;

public class ItemPersenter {

    private IItemView view;
    private IItemModel model;

    public ItemPersenter(IItemView view){
        this.view = view;
        model = new ItemModelImpl();
    }

    // Gives the callbacks access to the view.
    public static IItemView getView(ItemPersenter i){
        return i.view;
    }

    public void loadItemInfo(){
        model.loadItemInfo(view.getItemId(),new ItemInfoCallback2(this));
    }

}
