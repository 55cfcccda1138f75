/*
 * Declares the avatar upload call that ImageApi implements, extending IBaseApi.
 */
package com.prirelor.translator.api.common;

public interface IImageApi extends  IBaseApi {

    void uploadAvatar(String avatarString, IApiCallBack apiCallBack);
}
