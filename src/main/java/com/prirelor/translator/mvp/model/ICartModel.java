package com.prirelor.translator.mvp.model;

import com.prirelor.translator.network.CartUpdateRequestBean;

import java.io.File;

/**
 * Cart operations keyed by cart id; results arrive via the listener.
 */
public interface ICartModel {

    /**获取购物车内容*/
    void getCart(String cart_id, OnLoadDataLister listener);

    /**
     * Clears the cart identified by cart_id.
     */
    void resetCart(String cart_id, OnLoadDataLister listener);

    /**
     * 更新购物车
     * @param updateBean
     * @param listener
     */
    void updateCart(CartUpdateRequestBean updateBean, OnLoadDataLister listener);

    /**
     * 上传文件
     * @param cart_id
     * @param file
     * @param listener
     */
    void uploadFile(String cart_id, File file, OnLoadDataLister listener);

    /**
     * 删除上传的资料
     * @param cartId
     * @param cartFileId
     * @param listener
     */
    void deleteFile(String cartId ,String cartFileId,OnLoadDataLister listener);

    /**
     * 获取上传资料可用的可用性
     * @param listener
     */
    void getUploadLinkUsability(OnLoadDataLister listener);

    /**
     * 上传网络文件
     * @param link
     * @param listener
     */
    void uploadLink(String link, OnLoadDataLister listener);

    /**
     * 上传文字
     * @param content
     * @param listener
     */
    void uploadText(String content, String type, OnLoadDataLister listener);

    /**
     * 点击后发送邮件的接口
     * @param listener
     */
    void sendUpSupportAction(OnLoadDataLister listener);
}
