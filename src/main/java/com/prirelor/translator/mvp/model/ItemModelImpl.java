/*
 * Requests information for one item by id. It fills the item_id, action and func parameters, posts
 * them through SHttpCientManager.postRequestVer3RSA, and an ItemInfoCallback built from this model
 * and the listener receives the reply.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.network.SHttpCientManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.ItemInfoCallback;

public class ItemModelImpl implements IItemModel {

    @Override
    public void loadItemInfo(String itemId, OnLoadDataLister onLoadDataLister) {
        Map<String, String> itemParams = new HashMap<>();
        itemParams.put("item_id", itemId);
        itemParams.put("action", "item");
        itemParams.put("func", "get_item_info");
        SHttpCientManager.postRequestVer3RSA(itemParams, new ItemInfoCallback(this, onLoadDataLister));
    }

}
