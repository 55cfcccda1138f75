package com.prirelor.translator.mvp.model;

import java.io.File;

/**
 * Description:图片相关上传接口
 */

public interface IImageModel {

    /**
     * 上传用户头像 (upload_avatar)
     *
     * @param base64
     * @param listener
     */
    void translatorUploadAvatar(String base64, OnLoadDataLister listener);

    /**
     * 上传用户头像
     * @param base64
     * @param listener
     */
    void uploadAvatar(String base64, OnLoadDataLister listener);

    /**
     * 上传base64
     * @param bytes
     * @param fileName
     * @param ext
     * @param listener
     */
    void uploadBase64(byte[] bytes, String fileName, String ext, OnLoadDataListenerNew listener);


    /**
     * 上传文件
     * @param file
     * @param listener
     */
    void uploadFile(File file, OnLoadDataListenerNew listener);
}
