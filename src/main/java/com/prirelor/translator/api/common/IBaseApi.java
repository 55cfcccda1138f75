package com.prirelor.translator.api.common;

/**
 * API接口基类
 */
public interface IBaseApi {

}
