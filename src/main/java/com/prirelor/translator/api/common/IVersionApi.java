package com.prirelor.translator.api.common;

/**
 * Version lookup.
 */
public interface IVersionApi extends IBaseApi {

	/**
	 * 加载版本信息
	 * @param versionType
	 * @param callListener
	 */
	public void loadVersionInfo(String versionType, IApiCallBack callListener);
}
