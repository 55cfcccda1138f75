package com.prirelor.translator.api.common;

import java.util.List;

/**
 * Plain holder for parsed results; the constructor does nothing, so subclasses must assign t and
 * every field themselves.
 */
public class BaseApiResponse<T> {
	public String ver; // 版本号
	public int currentPage; // 当前页
	public int pageSize; // 页大小
	public T data; // 返回的数据
	public List<T> dataList; // 返回的数据集合
	public boolean isSuccess; // 是否成功
	public boolean isError; // 有异常
	public String failedMsg; // 失败的消息
	public String errorMsg; // 异常的消息
	public Object addParam; // 参数扩展
	public String str1; // 返回数据
	public String str2; // 返回数据
	public String str3; // 返回数据
	public String msg;
	public int errorId;
	/**
	 * Model instance kept only so subclasses can read its runtime class when mapping JSON.
	 */
	protected T t;

	public BaseApiResponse(T model, String jsonData) {

	}
}
