package com.prirelor.translator.api.common;

/**
 * User account operations.
 */
public interface IUserApi extends IBaseApi {

    /**
     * 用户登录
     *
     * @param userName
     * @param password
     * @param callListener
     */
    public void login(String userName, String password, IApiCallBack callListener);

}
