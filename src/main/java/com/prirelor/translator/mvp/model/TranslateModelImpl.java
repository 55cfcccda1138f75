/*
 * Sends the app's translate, rating and project requests and hands each reply back to a
 * caller-supplied listener. Each method builds a flat map of string parameters and posts it with
 * SHttpCientManager.postRequestVer3RSANew. The server operation is named by the "action" and
 * "func" keys. Most requests also carry the current customer or translator id read from
 * UserCenter, usually sent as an empty string when that user is absent. A transport failure
 * becomes onLoadFailed with the app's httpFaildMsg text. In most methods a reply is parsed by
 * ApiResponseVer3 into a bean chosen per method, then forwarded as onLoadSuccess or as
 * onLoadFailed with the server's message.
 */
package com.prirelor.translator.mvp.model;

import android.graphics.Bitmap;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.bean.WeburlBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Holds no fields, so every call builds its own parameter map and callback, and calls may overlap
 * or come in any order.
 */
public class TranslateModelImpl implements ITranslateModel {
    @Override
    public void translatorPushString(String jobId, String segmentId, String content, String token, final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        HashMap<String, String> params = new HashMap<>();
        // message_token is passed through unchanged from the caller; this method neither creates
        // nor checks it.
        params.put("message_token", token);
        params.put("action", "translate");
        params.put("func", "live_translate_translator_push");
        params.put("job_id", jobId);
        params.put("source_segment_id", segmentId);
        params.put("message_type", "text");
        // With no translator stored in UserCenter the id is sent as an empty string, so the key is
        // always present.
        params.put("translator_id", bean == null ? "" : bean.user_id);
        params.put("content", URLEncoder.encode(content.trim()));
        // The request is sent whether or not listener is null; each callback checks listener
        // itself, so a null listener just drops the outcome.
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                // A transport failure carries no server text, so the listener gets the app's
                // generic httpFaildMsg string instead.
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The response is parsed into a PrirelorTranslateItemBean. res.data is passed on
                    // raw, so the listener has to cast it back to that type.
                    ApiResponseVer3 res = new ApiResponseVer3<PrirelorTranslateItemBean>(new PrirelorTranslateItemBean(), json);
                    // isSuccess alone decides which listener method runs; on failure the server's
                    // failedMsg is handed on as is.
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void customerPushString(String jobId, String content, String token, final OnLoadDataLister listener) {
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "live_translate_customer_push");
        params.put("job_id", jobId);
        params.put("message_token", token);
        params.put("customer_id", bean == null ? "" : bean.user_id);
        params.put("message_type", "text");
        params.put("content", URLEncoder.encode(content.trim()));
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<PrirelorTranslateItemBean>(new PrirelorTranslateItemBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void loadJobTranslateList(String jobId, int page, final OnLoadDataLister listener) {
        // Delegates with a null sort, so the request carries no "sort" key at all.
        loadJobTranslateList(jobId, page, null, listener);
    }

    @Override
    public void loadJobTranslateList(String jobId, int page, String sort, final OnLoadDataLister listener) {
        UserCenter.defaultUserCenter(x.app()).getTranslator();
        HashMap params = new HashMap();
        params.put("limit", "10");
        params.put("action", "translate");
        params.put("func", "live_translate_get_segment");
        params.put("job_id", StringUtils.isEmpty(jobId) ? "" : jobId);
        params.put("page", page + "");
        // Only a null sort is left out; an empty string is still sent under "sort".
        if (sort != null) {
            params.put("sort", sort);
        }
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<LiveTranslateResponseBean>(new LiveTranslateResponseBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void customerPushVoice(String jobId, File recordFile, int mRecordTime, final String token, final OnLoadDataLister listener) {
        if (recordFile == null || !recordFile.exists()) {
            if (listener != null) {
                listener.onLoadFailed("");
            }
            return;
        }
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();

        HashMap params = new HashMap();
        params.put("action", "translate");
        params.put("func", "live_translate_customer_push");
        params.put("job_id", jobId);
        // The length is sent as text, e.g. 12 becomes "12"; the unit is whatever the caller
        // measured.
        params.put("voice_time", mRecordTime + "");
        params.put("message_token", token);
        params.put("message_type", "audio");

        // Reading or encoding errors are caught and printed here, and the method goes on to add
        // the user id and send the request.
        try {
            params.put("content", URLEncoder.encode(Base64Utils.encodeBase64File(recordFile)));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("customer_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The reply is parsed as a PrirelorTranslateItemBean, the same type the text
                    // pushes use.
                    ApiResponseVer3 res = new ApiResponseVer3<PrirelorTranslateItemBean>(new PrirelorTranslateItemBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            } 
        });
    }

    @Override
    public void translatorPushVoice(String jobId, String sourceSegmentId, File recordFile, int mRecordTime, final String token, final OnLoadDataLister listener) {
        if (recordFile == null || !recordFile.exists()) {
            if (listener != null) {
                listener.onLoadFailed("");
            }
            return;
        }
        TranslatorBean bean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        HashMap params = new HashMap();
        params.put("action", "translate");
        params.put("func", "live_translate_translator_push");
        params.put("job_id", jobId);
        params.put("voice_time", mRecordTime + "");
        params.put("source_segment_id", sourceSegmentId);
        params.put("message_token", token);
        params.put("message_type", "audio");
        try {
            params.put("content", URLEncoder.encode(Base64Utils.encodeBase64File(recordFile)));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("translator_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<PrirelorTranslateItemBean>(new PrirelorTranslateItemBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void translatorPushImage(String jobId, String sourceSegmentId, Bitmap bitmap, final String token, final OnLoadDataLister listener) {
        if (bitmap == null) {
            return;
        }
        TranslatorBean bean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        HashMap params = new HashMap();
        params.put("action", "translate");
        params.put("func", "live_translate_translator_push");
        params.put("job_id", jobId);
        // The file name is the current time in milliseconds plus ".png", e.g. a clock reading of
        // 1234 gives "1234.png".
        params.put("file_name", System.currentTimeMillis() + ".png");
        params.put("message_type", "image");
        params.put("message_token", token);
        params.put("source_segment_id", sourceSegmentId);
        try {
            params.put("content", URLEncoder.encode(Base64Utils.encodeBase64ForBitmap(bitmap)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("translator_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<PrirelorTranslateItemBean>(new PrirelorTranslateItemBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void customerPushImage(String jobId, Bitmap bitmap, final String token, final OnLoadDataLister listener) {
        if (bitmap == null) {
            return;
        }
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        HashMap params = new HashMap();
        params.put("action", "translate");
        params.put("func", "live_translate_customer_push");
        params.put("job_id", jobId);
        params.put("message_token", token);
        params.put("file_name", System.currentTimeMillis() + ".png");
        params.put("message_type", "image");
        try {
            params.put("content", URLEncoder.encode(Base64Utils.encodeBase64ForBitmap(bitmap)));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("customer_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<PrirelorTranslateItemBean>(new PrirelorTranslateItemBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void sendTyping(String jobId, final OnLoadDataLister listener) {
        if (!StringUtils.isEmpty(jobId)) {
            UserBean bean = null;
            // The user bean is picked from UserCenter.userType: "customer" reads the customer and
            // "translator" the translator. Any other value leaves user_id empty while still
            // sending that value as identity.
            if (UserCenter.userType.equals("customer")) {
                bean = UserCenter.defaultUserCenter().getCustomer();
            } else if (UserCenter.userType.equals("translator")) {
                bean = UserCenter.defaultUserCenter().getTranslator();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "translate");
            params.put("func", "user_is_typing");
            params.put("job_id", jobId);
            params.put("identity", UserCenter.userType);
            params.put("user_id", bean == null ? "" : bean.user_id);
            SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String json) {
                    // A successful reply is only logged, so the listener hears only of transport
                    // failures.
                    Logger.e(json);
                }
            });
        }
    }

    @Override
    public void finishOOOJob(String jobId, final OnLoadDataLister listener) {
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "communication_finish_job");
        params.put("job_id", jobId);
        params.put("customer_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<JobBean>(new JobBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }

        });

    }

    @Override
    public void transFinishOOOJob(String jobId, String cancelType, final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "translator_one_on_one_finish_job");
        params.put("job_id", jobId);
        params.put("translator_id", bean == null ? "" : bean.user_id);
        params.put("reason", cancelType);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<JobBean>(new JobBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }


    @Override
    public void ratingJob(String jobId, int star, final OnLoadDataLister listener) {
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        Map params = new HashMap<>();
        params.put("action", "rating");
        params.put("func", "do_job_rating_v2");
        params.put("job_id", jobId);
        params.put("translator_rating_value", star + "");
        params.put("customer_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<String>(new String(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }


    @Override
    public void loadUnFinishOOOJob(final OnLoadDataLister listener) {
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();

        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "get_unfinish_one_on_one_job");
        params.put("customer_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<JobBean>(new JobBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void loadUnTranslateList(String jobId, final OnLoadDataLister listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "un_translate_list");
        params.put("job_id", jobId);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<UnTranslateListBean>(new UnTranslateListBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void switchOrderPayement(String job_id, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        params.put("action", "translate");
        params.put("func", "switch_order_payment");
        params.put("job_id", job_id);
        params.put("customer_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<String>(new String(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void translatorCancelJob(String project_id, String cancel_reason, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        params.put("action", "project");
        params.put("func", "translator_cancel_project");
        params.put("project_id", project_id);
        params.put("translator_id", bean == null ? "" : bean.user_id);
        params.put("cancel_reason", cancel_reason);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<JobBean>(new JobBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void getMyJobInfo(String project_id, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        params.put("action", "project");
        params.put("func", "get_my_job_info");
        params.put("job_id", project_id);
        params.put("translator_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<JobBean>(new JobBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void saveSegmentSqe(TranslateBean data, final OnLoadDataLister listener) {
        Map params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "save_segment_sqe");
        params.put("job_id", data == null ? "" : data.p_id);
        // getTranslator is read twice, once for the null check and once for the id.
        params.put("translator_id", UserCenter.defaultUserCenter().getTranslator() == null ? "" : UserCenter.defaultUserCenter().getTranslator().user_id);
        params.put("segment_source_id", data == null ? "" : data.id);

        if (data != null) {
            // Each mark is turned to text by concatenation, e.g. an omission of 2 becomes "2".
            // comment alone is put in as is, without the URL encoding the push methods apply.
            params.put("omission", data.omission + "");
            params.put("extra", data.extra + "");
            params.put("untranslated", data.untranslated + "");
            params.put("mistranslation", data.mistranslation + "");
            params.put("terminology", data.terminology + "");
            params.put("spelling", data.spelling + "");
            params.put("grammar", data.grammar + "");
            params.put("unintelligible", data.unintelligible + "");
            params.put("readability", data.readability + "");
            params.put("invalid_source", data.invalid_source + "");
            params.put("comment", data.comment);
        }
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {

                }
            }
        });
    }

    @Override
    public void getJobWeburl(String jobId, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "job_mtpe_excel_web_url");
        params.put("job_id", jobId);
        params.put("translator_id", UserCenter.defaultUserCenter().getTranslator() == null ? "" : UserCenter.defaultUserCenter().getTranslator().user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<WeburlBean>(new WeburlBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void tryoutJobMtpeExcelWeburl(String jobId, String jobMtpeLIst, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "tryout_job_mtpe_excel_web_url");
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        params.put("translator_id", bean == null ? "0" : bean.user_id);
        params.put("job_id", jobId);
        params.put("job_mtpe_list", URLEncoder.encode(jobMtpeLIst));
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 res = new ApiResponseVer3<WeburlBean>(new WeburlBean(), json);
                    if (res.isSuccess) {
                        listener.onLoadSuccess(res.data);
                    } else {
                        listener.onLoadFailed(res.failedMsg);
                    }
                }
            }
        });
    }

}
