/*
 * Sends an avatar image, given as a string, to the version-1 endpoint as a "Base64Upload" action,
 * returning without any request when StringUtils.isEmpty rejects the string. The reply is handled
 * by an AvatarUploadCallBack built from this instance and the caller's callback.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.common.Global;

import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IImageApi;
import com.prirelor.translator.network.SHttpCientManager;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;

import unnamed.AvatarUploadCallBack;

public class ImageApi implements IImageApi {

    @Override
    public void uploadAvatar(final String avatarStr, final IApiCallBack apiCallBack){
        if(StringUtils.isEmpty(avatarStr))
            return;
        final String path = Global.apiUrlVer1;
        Map<String, String> map = new HashMap<String, String>();
        // The name is the current clock reading in milliseconds plus ".jpg", e.g. a reading of
        // 1234 gives "1234.jpg".
        String file_name = System.currentTimeMillis() + ".jpg";
        map.put("file_name", file_name);
        map.put("ver", "1");
        map.put("ext", "jpg");
        map.put("content", avatarStr);
        map.put("action", "Base64Upload");
        SHttpCientManager.postRequestVer1(path, map, new AvatarUploadCallBack(this , apiCallBack));
    }
}
