/*
 * Stand-in backend (see StubServer): the reply envelopes the app parses.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

public class Reply {

    /** A refusal: {"code":"0","msg","error_id"} (ApiResponseVer3, ApiResponse), with "result":"fail" (ApiResponseVer1). */
    public static class Fail extends RuntimeException {
        public final int errorId;

        public Fail(String msg, int errorId) {
            super(msg);
            this.errorId = errorId;
        }
    }

    /** A body sent as it is (legacy envelopes, raw text). */
    public static class Raw {
        public final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    /** ApiResponseVer3 success: re is an object, an array or text. */
    public static String ver3(Object re) {
        JSONObject o = new JSONObject(true);
        o.put("code", "1");
        o.put("re", re == null ? "" : re);
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    public static String ver3Fail(Fail f) {
        JSONObject o = new JSONObject(true);
        o.put("code", "0");
        o.put("msg", f.getMessage());
        o.put("error_id", f.errorId);
        o.put("result", "fail");
        return o.toJSONString();
    }

    /** The older envelopes' refusal: code "1" with re.result "fail" and re.msg (ApiResponse), result "fail" (ApiResponseVer1). */
    public static Raw legacyFail(Fail f) {
        JSONObject re = new JSONObject(true);
        re.put("result", "fail");
        re.put("msg", f.getMessage());
        JSONObject o = new JSONObject(true);
        o.put("code", "1");
        o.put("ver", "2.0");
        o.put("result", "fail");
        o.put("msg", f.getMessage());
        o.put("re", re);
        return new Raw(o.toJSONString());
    }

    /**
     * The older envelopes in one body, since the legacy callers parse with either: ApiResponse
     * {code, ver, re:{result, msg, data|datalist, str1}} and ApiResponseVer1 {result, data, fid,
     * my_wallet}; an object's fields are also put in re itself (for a Ver3 reader).
     */
    public static Raw legacy(Object data, String str1) {
        JSONObject re = new JSONObject(true);
        if (data instanceof JSONObject) re.putAll((JSONObject) data);
        re.put("result", "success");
        re.put("msg", "");
        re.put(data instanceof List ? "datalist" : "data", data == null ? "" : data);
        re.put("str1", str1 == null ? "" : str1);
        JSONObject o = new JSONObject(true);
        o.put("code", "1");
        o.put("ver", "2.0");
        o.put("result", "success");
        o.put("data", data == null ? "" : data);
        if (str1 != null) {
            o.put("fid", str1);
            o.put("my_wallet", str1);
        }
        o.put("re", re);
        return new Raw(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
    }
}
