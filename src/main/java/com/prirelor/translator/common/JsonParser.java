/*
 * Parses backend JSON responses with fastjson into success flags, error messages and beans,
 * through a lazily created shared instance. Most methods expect a top-level result field equal to
 * "success" and then read data, msg or another field. isError checks a code field instead, and the
 * New variants look inside a nested re object. Empty or failed input mostly yields null, false or
 * a fixed default. Only isError, getErrorMsg and getFid catch parse errors; elsewhere malformed
 * JSON or a missing field throws to the caller.
 */
package com.prirelor.translator.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.model.MyWalletModel;
import com.prirelor.translator.model.VersionModel;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class JsonParser {

    private static JsonParser instance = null;

    /**
     * Creates the instance lazily without locking. JsonParser holds no other state, so whichever
     * instance is returned behaves the same.
     */
    public static JsonParser shareParser() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * Returns false only when the body parses to an object whose code is "1". Empty input, any
     * other code, a parse error or a missing code (the thrown exception is caught and printed) all
     * leave it true. Example: {"code":"1"} gives false and {"code":"0"} gives true.
     */
    public boolean isError(String content) {
        boolean isCode = true;
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = JSON.parseObject(content);

                if (jsonObject != null) {
                    if (jsonObject.getString("code").equals("1")) {
                        isCode = false;
                    }
                }
            } catch (Exception x) {
                x.printStackTrace();
            }

        }
        return isCode;
    }


    /**
     * Same inverted flag as isError, but keyed on result equal to "success". There is no try
     * block, so malformed JSON or a missing result field throws to the caller.
     */
    public boolean isErrorVer1(String content) {
        boolean isCode = true;
        if (!StringUtils.isEmpty(content)) {
            JSONObject jsonObject = JSON.parseObject(content);

            if (jsonObject != null) {
                if (jsonObject.getString("result").equals("success")) {
                    isCode = false;
                }
            }
        }
        return isCode;
    }

    /**
     * Returns the msg field, or null when that field is absent. Empty input returns the initial
     * "1", and a parse failure returns an empty string after printing the trace.
     */
    public String getErrorMsg(String content) {
        String code = "1";
        try {
            if (!StringUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                code = jsonObject.getString("msg");
            }

        } catch (Exception e) {
            e.printStackTrace();
            code = "";
        }
        return code;
    }


    /**
     * Returns the ver field, or null if it is absent. It falls back to "1" only for empty input,
     * and parse errors are not caught.
     */
    public String getVer(String content) {
        String ver = "1";
        if (!StringUtils.isEmpty(content)) {
            JSONObject jsonObject = JSON.parseObject(content);
            ver = jsonObject.getString("ver");
        }
        return ver;
    }


    /**
     * 获取多个项目列表
     */
    public List<JobBean> getProjectListFromJsonStr(String jsonStr) {
        // Returns null, not an empty list, when result is not "success" or the data array is
        // empty, so callers must null-check. Otherwise each element is cast to JSONObject and
        // mapped to JobBean in array order. A missing result or data field throws.
        List<JobBean> plist = null;
        if (jsonStr != null) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    JSONArray array = jsonObj.getJSONArray("data");
                    if (array.size() > 0) {
                        plist = new ArrayList<JobBean>();
                        for (int i = 0; i < array.size(); i++) {
                            JobBean prObj = JSON.toJavaObject((JSONObject) array.get(i), JobBean.class);
                            plist.add(prObj);
                        }
                    }
                }
            }
        }
        return plist;
    }


    /**
     * Maps data to VersionModel whatever result says, so a failure response still goes through the
     * mapping.
     */
    public VersionModel getVerison(String jsonStr) {
        VersionModel model = null;
        if (jsonStr != null) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                JSONObject modelJosn = jsonObj.getJSONObject("data");
                model = JSON.toJavaObject(modelJosn, VersionModel.class);
            }
        }
        return model;
    }


    /**
     * prirelor translate 列表
     */
    public List<TranslateBean> getTranslateListFromJsonStr(String jsonStr) {
        // Same shape as getProjectListFromJsonStr but for TranslateBean: null for a non-success
        // result or an empty array, otherwise one bean per element in order.
        List<TranslateBean> plist = null;
        if (jsonStr != null) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    JSONArray array = jsonObj.getJSONArray("data");
                    if (array.size() > 0) {
                        plist = new ArrayList<TranslateBean>();
                        for (int i = 0; i < array.size(); i++) {
                            TranslateBean prObj = JSON.toJavaObject((JSONObject) array.get(i), TranslateBean.class);
                            plist.add(prObj);
                        }
                    }
                }
            }
        }
        return plist;
    }

    /**
     * 获取项目
     */
    public JobBean getProjectFromJsonStr(String jsonStr) {
        // Returns null unless result is "success"; in that case the data object is mapped to a
        // single JobBean.
        JobBean project = null;

        if (jsonStr != null) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    JSONObject pObj = jsonObj.getJSONObject("data");
                    project = JSON.toJavaObject(pObj, JobBean.class);

                }
            }
        }
        return project;
    }

    /**
     * 校验请求步骤是否成功
     */
    public boolean isSuccess(String jsonStr) {
        // True only for non-empty input whose top-level result equals "success". A missing result
        // field throws instead of returning false.
        boolean isSuccees = false;
        if (!StringUtils.isEmpty(jsonStr)) {

            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    isSuccees = true;
                }
            }
        }
        return isSuccees;
    }


    /**
     * Reads result from the nested re object instead of the top level; for example,
     * {"re":{"result":"success"}} gives true. A body without re throws.
     */
    public boolean isSuccessNew(String jsonStr) {
        boolean isSuccees = false;
        if (!StringUtils.isEmpty(jsonStr)) {

            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                JSONObject jsonObject1 = jsonObj.getJSONObject("re");
                String result = jsonObject1.getString("result");
                if (result.equals("success")) {
                    isSuccees = true;
                }
            }
        }

        return isSuccees;
    }

    /**
     * Has three outcomes: null for empty input, an empty string on success, and otherwise the
     * nested msg (null if re has no msg). Callers can test for the empty string to detect success.
     */
    public String getFaildMsgNew(String jsonStr) {
        String msg = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                JSONObject jsonObject1 = jsonObj.getJSONObject("re");
                String result = jsonObject1.getString("result");
                if (result.equals("success")) {
                    msg = "";
                } else {
                    msg = jsonObject1.getString("msg");
                }
            }
        }
        return msg;
    }


    /**
     * Opposite sense to getFaildMsgNew: returns msg only when the top-level result is not
     * "success", and null both on success and for empty input.
     */
    public String faildMsg(String jsonStr) {
        String msg = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (!result.equals("success")) {
                    msg = jsonObj.getString("msg");
                }
            }
        }
        return msg;
    }

    /**
     * 获取用户
     */
    public TranslatorBean getUserFromJsonStr(String jsonStr) {
        // Returns the data object as a TranslatorBean when result is "success", otherwise null.
        TranslatorBean user = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    JSONObject uObj = jsonObj.getJSONObject("data");
                    user = JSON.toJavaObject(uObj, TranslatorBean.class);

                }
            }
        }
        return user;
    }

    /**
     * 获取 MyWalletModel 列表
     */
    public List<MyWalletModel> getMyWalletListFromJsonStr(String jsonStr) {
        // Returns null for empty input, a non-success result or an empty data array, otherwise one
        // MyWalletModel per element in array order.
        List<MyWalletModel> plist = null;

        if (!StringUtils.isEmpty(jsonStr)) {

            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    JSONArray array = jsonObj.getJSONArray("data");
                    if (array.size() > 0) {
                        plist = new ArrayList<MyWalletModel>();
                        for (int i = 0; i < array.size(); i++) {
                            MyWalletModel myWallet = JSON.toJavaObject((JSONObject) array.get(i), MyWalletModel.class);
                            plist.add(myWallet);
                        }
                    }
                }
            }
        }
        return plist;
    }


    /**
     * 获取data数据
     */
    public String getData(String jsonStr) {
        // getString returns the data value as raw JSON text, which callers must parse themselves;
        // null unless result is "success".
        String data = null;

        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    data = jsonObj.getString("data");
                }
            }
        }
        return data;
    }

    /**
     * 获取myWallet数据
     */
    public String getMyWalletCount(String jsonStr) {
        // Reads the top-level my_wallet field next to result, not inside data; null unless result
        // is "success".
        String count = null;

        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            if (jsonObj != null) {
                String result = jsonObj.getString("result");
                if (result.equals("success")) {
                    count = jsonObj.getString("my_wallet");
                }
            }
        }
        return count;
    }

    /**
     * 获取返回的 fid
     */
    public String getFid(String jsonStr) {
        // The whole parse runs inside try, so malformed JSON or a missing result yields null after
        // the trace is printed, just as a failure response does.
        String fid = null;

        try {
            if (!StringUtils.isEmpty(jsonStr)) {
                JSONObject jsonObj = JSON.parseObject(jsonStr);
                if (jsonObj != null) {
                    String result = jsonObj.getString("result");
                    if (result.equals("success")) {
                        fid = jsonObj.getString("fid");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fid;
    }
}
