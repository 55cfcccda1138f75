/*
 * Turns a JSON reply into the inherited response fields. The constructor first checks for an error
 * reply, then whether the call succeeded, and only on success fills data, dataList and str1 to
 * str3 from the "re" object. The runtime class of the sample model decides how "data" and each
 * list item are converted. Each parse step reads jsonData again on its own, so the steps share no
 * parsed state.
 */
package com.prirelor.translator.api.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.common.JsonParser;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

public class ApiResponse<T> extends BaseApiResponse<T>{

	public ApiResponse(T model, String jsonData) {
		super(model, jsonData);
		// t has to be set before the parse methods run, because parseData and parseDataList
		// convert with t.getClass().
		t = model;
		// 有异常返回errorMsg
		isError = JsonParser.shareParser().isError(jsonData);
		// An error reply stores only errorMsg, and isSuccess keeps its default of false.
		if (isError) {
			errorMsg = JsonParser.shareParser().getErrorMsg(jsonData);
		} else {
			ver = JsonParser.shareParser().getVer(jsonData);
			// 是否接口成功
			isSuccess = JsonParser.shareParser().isSuccessNew(jsonData);
			if (!isSuccess) {
				failedMsg = JsonParser.shareParser().getFaildMsgNew(jsonData);
			} else {
				parseData(jsonData);
				parseDataList(jsonData);
				parseStrings(jsonData);
			}
		}
	}

	private void parseDataList(String jsonData) {
		if(StringUtils.isEmpty(jsonData)) {
			return;
		}
		JSONObject object = JSON.parseObject(jsonData);
		if(object == null) {
			return;
		}
		JSONObject reObject = object.getJSONObject("re");
		reObject.getString("result");
		if (reObject.containsKey("datalist") ) {
			// The list is created as soon as the key exists, so an empty or null "datalist" gives
			// an empty list instead of null.
			dataList = new ArrayList<T>();
			JSONArray jsonArray = reObject.getJSONArray("datalist");
			if(jsonArray != null) {
				if (jsonArray.size() == 0) {
					return;
				}
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject dataObject = jsonArray.getJSONObject(i);
					dataList.add((T) JSON.toJavaObject(dataObject, t.getClass()));
				}
			}
		}
	}

	private void parseData(String jsonData) {
		if(StringUtils.isEmpty(jsonData)) {
			return;
		}
		JSONObject object = JSON.parseObject(jsonData);
		if(object == null) {
			return;
		}
		JSONObject reObject = object.getJSONObject("re");
		if (reObject.containsKey("data") && reObject.containsKey("data")) {
			// A String model takes "data" as raw text instead of converting it as an object.
			if (t instanceof String) {
				data = (T) reObject.getString("data");
				return;
			}else if(t instanceof String){
				data = (T) reObject.getString("data");
				return;
			}
			// For other models "data" must be a JSON object, and a null value leaves data unset.
			JSONObject dataObject = reObject.getJSONObject("data");
			if(dataObject != null) {
				data = (T) JSON.toJavaObject(dataObject, t.getClass());
			}
		}
	}

	// 获取特殊处理data
	private void parseStrings(String jsonData) {
		if (StringUtils.isEmpty(jsonData)) {
			return;
		}
		JSONObject object = JSON.parseObject(jsonData);
		if(object == null) {
			return;
		}
		JSONObject reObject = object.getJSONObject("re");
		// Each string field is set only when its key is present, so a missing key leaves that
		// field null.
		if (reObject.containsKey("str1")) {
			str1 = reObject.getString("str1");
		}
		if (reObject.containsKey("str2")) {
			str2 = reObject.getString("str2");
		}
		if (reObject.containsKey("str3")) {
			str3 = reObject.getString("str3");
		}

	}

}
