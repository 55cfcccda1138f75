/*
 * Parses a reply where a "code" of "0" means failure. On failure it copies "msg" and "error_id".
 * On success the "re" value becomes data, as text for a String model or converted to the model's
 * class for other models, and it becomes dataList when "re" is an array.
 */
package com.prirelor.translator.api.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class ApiResponseVer3<T> extends BaseApiResponse<T> {

    public ApiResponseVer3(T model, String jsonData) {
        super(model, jsonData);
        t = model;
        JSONObject jsonObject = (JSONObject) JSON.parse(jsonData);
        // Any code other than "0" counts as success.
        if (jsonObject.getString("code").equals("0")) {
            isSuccess = false;
            failedMsg = jsonObject.getString("msg");
            errorId = jsonObject.getIntValue("error_id");
        } else {
            isSuccess = true;
            if (t instanceof String) {
                data = (T) jsonObject.getString("re");
            } else {
                // The object reading and the array reading each sit in their own try. Whichever
                // reading does not match the shape of "re" can fail without skipping the other
                // one, and exceptions are only printed.
                try {
                    JSONObject reObject = jsonObject.getJSONObject("re");
                    if (reObject != null) {
                        data = (T) JSON.toJavaObject(reObject, t.getClass());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray reObject = jsonObject.getJSONArray("re");
                    if (reObject != null) {
                        // An empty array still gives an empty list, not null.
                        dataList = new ArrayList<T>();
                        if (reObject == null || reObject.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < reObject.size(); i++) {
                            JSONObject dataObject = reObject.getJSONObject(i);
                            dataList.add((T) JSON.toJavaObject(dataObject, t.getClass()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
