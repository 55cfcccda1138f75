/*
 * Declares push token registration; unlike the other API interfaces here, it does not extend
 * IBaseApi.
 */
package com.prirelor.translator.api.common;

public interface INotifcationApi{

    void registerToken(String token, IApiCallBack apiCallBack);

}
