/*
 * Callback for version-1 calls: success receives an ApiResponseVer1 and failure an error string.
 */
package com.prirelor.translator.api.common;

public interface  IApiCallBackVer1{
    void callSuccess(ApiResponseVer1 responseVer1);
    void callFailed(String error);
}
