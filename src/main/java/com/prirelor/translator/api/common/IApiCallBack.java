/*
 * Receives the outcome of an API call: either the parsed response, or a failure message.
 */
package com.prirelor.translator.api.common;

public interface IApiCallBack {
	
	public void callSuccess(BaseApiResponse response);
	
	public void callFailed(String failedMsg);

}
