/*
 * Uploads images and files to the server and reports the stored result to a listener. Three
 * methods build a string map naming the upload func, tag it with the signed-in user's id chosen by
 * UserCenter.userType, add a file name and extension, URL-encode the content and post it through
 * SHttpCientManager.postRequestVer3RSANew. uploadFile instead hands the file itself to
 * SHttpCientManager.uploadFile, with no user id. Responses are parsed by ApiResponseVer3, and the
 * success value is the uploaded item's fid, except in translatorUploadAvatar, which passes on the
 * whole parsed data.
 */
package com.prirelor.translator.mvp.model;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.ImageUploadBean;
import com.prirelor.translator.mvp.bean.ImageUploadResponseBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class ImageModelImpl implements IImageModel {

    /**
     * Reports through OnLoadDataListenerNew: a server failure passes ApiResponseVer3.errorId and a
     * transport failure passes -1, each with a message.
     */
    @Override
    public void uploadBase64(byte[] arrays, String imgPath, String type, final OnLoadDataListenerNew listener) {
        Map<String, String> map = new HashMap<>();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        map.put("action", "upload");
        map.put("func", "base64_upload");
        // userType must be non-null; a missing bean sends id "0", and a user type that is neither
        // value adds no id field at all.
        if (UserCenter.userType.equals("customer")) {
            map.put("customer_id", customerBean == null ? "0" : customerBean.user_id);
        } else if (UserCenter.userType.equals("translator")) {
            map.put("translator_id", translatorBean == null ? "0" : translatorBean.user_id);
        }
        // The caller's name and extension are used only when both are non-empty. Otherwise a
        // time-based name is made, so a clock reading of 12345 ms gives "12345.jpg" with ext
        // "jpg".
        if (!StringUtils.isEmpty(imgPath) && !StringUtils.isEmpty(type)) {
            map.put("file_name", imgPath);
            map.put("ext", type);
        } else {
            map.put("file_name", System.currentTimeMillis() + ".jpg");
            map.put("ext", "jpg");
        }
        // The bytes become a String in the platform default charset and are then URL-encoded; a
        // null array throws here before any request is made.
        map.put("content", URLEncoder.encode(new String(arrays)));
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callSuccess(String result) {
                if (listener !=null) {
                    // The cast below relies on the parsed data being an ImageUploadBean, which
                    // supplies the fid.
                    ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new ImageUploadBean(), result);
                    if (apiResponse.isSuccess)
                        listener.onLoadSuccess(((ImageUploadBean) apiResponse.data).fid);
                    else {
                        listener.onLoadFaild(apiResponse.errorId, apiResponse.failedMsg);
                    }
                }
            }

            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg) );

                }
            }
        });
    }

    @Override
    public void uploadFile(File file, final OnLoadDataListenerNew listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "upload");
        // The map carries only the upload func and file_field; the file is passed to
        // SHttpCientManager.uploadFile rather than being encoded into the map.
        map.put("func", "upload_file_for_app");
        map.put("file_field", "file");
        SHttpCientManager.uploadFile(file, map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener != null){
                    listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null){
                    ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new ImageUploadBean(), result);
                    if (apiResponse.isSuccess){
                        // As in uploadBase64, success yields the fid and a server failure yields
                        // errorId with failedMsg.
                        listener.onLoadSuccess(((ImageUploadBean)apiResponse.data).fid);
                    }else {
                        listener.onLoadFaild(apiResponse.errorId, apiResponse.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Uses func upload_avatar instead of base64_upload. Unlike uploadAvatar, it passes the whole
     * parsed ImageUploadResponseBean to onLoadSuccess rather than a fid.
     */
    @Override
    public void translatorUploadAvatar(String content, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "upload");
        map.put("func", "upload_avatar");

        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        if (UserCenter.userType.equals("customer")) {
            map.put("customer_id", (customerBean == null) ? "0" : customerBean.user_id);
        } else if (UserCenter.userType.equals("translator")) {
            map.put("translator_id", (translatorBean == null) ? "0" : translatorBean.user_id);
        } else {
            map.put("translator_id", "0");
        }

        // The name is always time-based with a jpg extension; a null content throws at the
        // URL-encoding step.
        map.put("file_name", System.currentTimeMillis()+".jpg");
        map.put("ext", "jpg");
        map.put("content", URLEncoder.encode(content));
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));

                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new ImageUploadResponseBean(), result);
                    if(apiResponse.isSuccess)
                        listener.onLoadSuccess(apiResponse.data);
                    else
                        listener.onLoadFailed(apiResponse.failedMsg);
                }
            }
        });
    }

    /**
     * Posts under base64_upload like uploadBase64, but takes a String, always uses a time-based
     * jpg name and reports through OnLoadDataLister, so failures carry only a message.
     */
    @Override
    public void uploadAvatar(String content, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        map.put("action", "upload");
        map.put("func", "base64_upload");
        if (UserCenter.userType.equals("customer")) {
            map.put("customer_id", (customerBean == null) ? "0" : customerBean.user_id);
        } else if (UserCenter.userType.equals("translator")) {
            map.put("translator_id", (translatorBean == null) ? "0" : translatorBean.user_id);
        }
        map.put("file_name", System.currentTimeMillis()+".jpg");
        map.put("ext", "jpg");
        map.put("content", URLEncoder.encode(content));

        Logger.e(content.getBytes().length+"-----");
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));

                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    // Success passes the fid of the parsed ImageUploadBean, as uploadBase64 does.
                    ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new ImageUploadBean(), result);
                    if (apiResponse.isSuccess)
                        listener.onLoadSuccess(((ImageUploadBean) apiResponse.data).fid);
                    else
                        listener.onLoadFailed(apiResponse.failedMsg);
                }
            }
        });
    }

}
