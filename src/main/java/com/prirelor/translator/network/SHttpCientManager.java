package com.prirelor.translator.network;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Use okhttp to manager network.
 * 
 */

public class SHttpCientManager {
	
	public static OkHttpClient shareInstance;
	public static CookieManager cookieManager;

	private SHttpCientManager() {

	}

	public static OkHttpClient shareManager() {
		if (shareInstance == null) {
			shareInstance = new OkHttpClient();
		    shareInstance = new OkHttpClient.Builder()
		    		.connectTimeout(10, TimeUnit.SECONDS)
		    		.writeTimeout(30, TimeUnit.SECONDS)
		    		.readTimeout(30, TimeUnit.SECONDS)
		    		.build();

			cookieManager = new CookieManager();
			cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		}
		return shareInstance;
	}
    
	public static class TrustAllHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}

	}
	
	public static class TrustDefaultHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String s, SSLSession sslSession) {
			if (StringUtils.isEmpty(s) ||
					(    !s.contains("translator.example") 
						&& !s.contains("glossary.example") 
						&& !s.contains("twilio.com") 
						&& !s.contains("map.com")
						&& !s.contains("amap.com")
						&& !s.contains("google")	
						&& !s.contains("cloudrail")	
					)
				){
				return false;
			}
			return true;
		}

	}
	
	public static void removeAllCookie() {
		cookieManager.getCookieStore().removeAll();
	}

	public static void printAllCookie() {
		List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			Logger.e(cookies.get(i).toString());
		}
	}

	
	public static void postRequestVer3(String strURL, Map<String, String> params, final INetworkCallback callback) {
		if (strURL == null || params == null) {
			return;
		}

		if (UserCenter.defaultUserCenter().getTranslator() != null) {
			if (params.get("user") == null) {
				params.put("user", UserCenter.defaultUserCenter().getTranslator().user_name);
				params.put("pwd", URLEncoder.encode(TWStringUtils.getEntryptStr(UserCenter.defaultUserCenter().getTranslator().password)));
			}
		}
		params.put("appversion", TWStringUtils.getAppVersionCode(x.app()));
		params.put("type", "android");	
		params.put("ver", "3.0");	
		params.put("trados_asynchronous", "yes");
		params.put("user_group", Global.USER_GROUP);
		params.put("lang", DeviceUtils.getLocale(x.app()));
		if (UserCenter.defaultUserCenter().isLiveTest) {
			params.put("live_test", "1");
		}
		params.put("timezone", TimeZone.getDefault().getID());
		params.put("u_token", LangUtils.getStringSharedPref(x.app(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN));
		params.put("client_name", "android_" + android.os.Build.VERSION.RELEASE + "-translator_"+DeviceUtils.getVersion()+"-"+DeviceUtils.getPhoneModel().replace(" ", "_"));

		Request request = new Request.Builder()
				.url(strURL)
				.post(RequestBody.create(null, TWStringUtils.getRequestContent(params)))
				.build();
		shareManager().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (callback != null) {
					callback.callFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();

				Logger.e(result);
				if (result.isEmpty()) {
					if (callback != null) {
						callback.callFailed();
					}
					return;
				}

				if (callback != null) {
					callback.callSuccess(result);
				}
			}
		});
	}

	public static void postRequestVer3RSA(Map<String, String> params, final INetworkCallback callback) {
		if (params == null) {
			return;
		}
		params.put("type", "android");
		params.put("ver", "3.0");	
		params.put("trados_asynchronous", "yes");
		params.put("os", "android");
		params.put("device", DeviceUtils.os());
		params.put("appversion", TWStringUtils.getAppVersionCode(x.app()));
		params.put("device_version", DeviceUtils.device());
		params.put("lang", DeviceUtils.getLocale(x.app()));
		params.put("user_group", Global.USER_GROUP);
		if (UserCenter.defaultUserCenter().isLiveTest) {
			params.put("live_test", "1");
		}
		params.put("timezone", TimeZone.getDefault().getID());
		params.put("u_token", LangUtils.getStringSharedPref(x.app(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN));
		params.put("client_name", "android_" + android.os.Build.VERSION.RELEASE + "-translator_"+DeviceUtils.getVersion()+"-"+DeviceUtils.getPhoneModel().replace(" ", "_"));

		String content = URLEncoder.encode(TWStringUtils.getRsaContent(params));
		Logger.e("content:----" + content);
		Request request = new Request.Builder()
				.url(Global.apiUrlVer3)
				.post(RequestBody.create(null, content))
				.build();
		shareManager().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.callFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();

				Logger.e(result);
				if (StringUtils.isEmpty(result)) {
					callback.callFailed();
					return;
				}

				try {
					if (callback != null) {
						callback.callSuccess(result);
					}
				} catch(Exception e) {
					e.printStackTrace();
					callback.callFailed();
				}
			}
		});
	}

    public static void postRequestVer3RSAWithFile(Map<String, String> params, String fileData,final INetworkCallback callback) {
        if (params == null) {
            return;
        }
        params.put("appversion", TWStringUtils.getAppVersionCode(x.app()));
        params.put("dev", TWStringUtils.getAppVersionCode(x.app()));
        params.put("type", "android");
        params.put("ver", "3.0");
        params.put("trados_asynchronous", "yes");
        params.put("user_group", Global.USER_GROUP);
        params.put("lang", DeviceUtils.getLocale(x.app()));
        if (UserCenter.defaultUserCenter().isLiveTest) {
            params.put("live_test", "1");
        }
        params.put("timezone", TimeZone.getDefault().getID());
        params.put("u_token", LangUtils.getStringSharedPref(x.app(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN));

        Logger.e(TWStringUtils.getRsaContent(params));
        // The control character \u0001 separates the encrypted params from the file data
        Request request = new Request.Builder()
                .url(Global.apiUrlVer3)
                .post(RequestBody.create(null, TWStringUtils.getRsaContent(params) + (char)1 + fileData))
                .build();
        shareManager().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.callFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                Logger.e(result);
                if (result.isEmpty()) {
                    if (callback != null) {
                        callback.callFailed();
                    }
                    return;
                }

                if (callback != null) {
                    callback.callSuccess(result);
                }
            }
        });

    }

    public static void postRequestVer3RSANew(Map<String, String> params, final INetworkCallback callback) {
        if (params == null) {
            return;
        }
        params.put("type", "android");
        params.put("ver", "3.0");
        params.put("trados_asynchronous", "yes");
        params.put("os", "android");
        params.put("device", DeviceUtils.os());
        params.put("appversion", TWStringUtils.getAppVersionCode(x.app()));
        params.put("device_version", DeviceUtils.device());
        params.put("lang", DeviceUtils.getLocale(x.app()));
        params.put("user_group", Global.USER_GROUP);
        if (UserCenter.defaultUserCenter().isLiveTest) {
            params.put("live_test", "1");
        }
        params.put("timezone", TimeZone.getDefault().getID());
        params.put("u_token", LangUtils.getStringSharedPref(x.app(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN));
        params.put("client_name", "android_" + android.os.Build.VERSION.RELEASE + "-translator_"+ DeviceUtils.getVersion()+"-"+DeviceUtils.getPhoneModel().replace(" ", "_"));

        Request request = null;
        try {
            request = new Request.Builder()
                    .url(Global.apiUrl)
                    .post(RequestBody.create(null, TWStringUtils.getRequestContent(params)))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            callback.callFailed();
            return;
        }

        shareManager().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.callFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                Logger.e(result);
                if (StringUtils.isEmpty(result)) {
                    callback.callFailed();
                    return;
                }

                try {
                    if (callback != null) {
                        callback.callSuccess(result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callback.callFailed();
                }
            }
        });
    }
	
	public static void postRequest(String strURL, Map<String, String> params, final INetworkCallback callback) {
		if (strURL == null || params == null) {
			return;
		}
		
		if (UserCenter.defaultUserCenter().getTranslator() != null) {
			if (params.get("user") == null) {
				params.put("user", UserCenter.defaultUserCenter().getTranslator().user_name);
				params.put("pwd", URLEncoder.encode(TWStringUtils.getEntryptStr(UserCenter.defaultUserCenter().getTranslator().password)));
			}
		}
		params.put("type", "android");	
		params.put("appversion", TWStringUtils.getAppVersionCode(x.app()));
		params.put("trados_asynchronous", "yes");
		params.put("user_group", Global.USER_GROUP);
		params.put("lang", DeviceUtils.getLocale(x.app()));
		if (UserCenter.defaultUserCenter().isLiveTest) {
			params.put("live_test", "1");
		}
		params.put("timezone", TimeZone.getDefault().getID());
		params.put("u_token", LangUtils.getStringSharedPref(x.app(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN));
		params.put("client_name", "android_" + android.os.Build.VERSION.RELEASE + "-translator_"+DeviceUtils.getVersion()+"-"+DeviceUtils.getPhoneModel().replace(" ", "_"));

		TWStringUtils.getRequestContent(params);
		Request request = new Request.Builder()
				.url(strURL)
				.post(RequestBody.create(null, TWStringUtils.getRequestContent(params)))
				.build();

		long t0 = System.nanoTime();
		shareManager().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.callFailed();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();

				Logger.e(result);
				if (result.isEmpty()) {
					if (callback != null) {
						callback.callFailed();
					}
					return;
				}

				if (callback != null) {
					callback.callSuccess(result);
				}
			}
		});
	}
	
	public static void postRequestVer1(String strURL, Map<String, String> params, final INetworkCallback callback) {
		if (strURL == null || params == null) {
			return;
		}

		Logger.e(strURL);
		FormBody.Builder formBuilder = new FormBody.Builder();
		params.put("dev", "android");	
	    params.put("ts", System.currentTimeMillis() + "");
	    params.put("token", TWStringUtils.getEntryptStr());
	    params.put("appversion", TWStringUtils.getAppVersionCode(x.app()));
		params.put("trados_asynchronous", "yes");
		params.put("user_group", Global.USER_GROUP);
		params.put("lang", DeviceUtils.getLocale(x.app()));
		if (UserCenter.defaultUserCenter().isLiveTest) {
			params.put("live_test", "1");
		}
		params.put("timezone", TimeZone.getDefault().getID());
		params.put("client_name", "android_" + android.os.Build.VERSION.RELEASE + "-translator_"+DeviceUtils.getVersion()+"-"+DeviceUtils.getPhoneModel().replace(" ", "_"));
	    
		for (Map.Entry<String, String> entry : params.entrySet()) {
			formBuilder.add(entry.getKey(), entry.getValue());
		}

		RequestBody requestBody = formBuilder.build();
		Request request = new Request.Builder()
				.url(strURL)
				.post(requestBody)
				.build();
		shareManager().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (callback != null) {
					callback.callFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				if (result.isEmpty()) {
					if (callback != null) {
						callback.callFailed();
					}
					return;
				}
				if (callback != null) {
					callback.callSuccess(result);
				}
			}
		});
	}
	
	public static void uploadFile(File file, Map<String, String> params, final INetworkCallback callback) {
		MediaType.parse("text/x-markdown; charset=utf-8");
		RequestBody requestFile = RequestBody.create(MediaType.parse("application/msword"), file);
	    
		params.put("type", "android");	
		params.put("ver", "3.0");	
	    params.put("trados_asynchronous", "yes");
		params.put("os", "android");
		params.put("device", DeviceUtils.os());
		params.put("appversion", TWStringUtils.getAppVersionCode(x.app()));
		params.put("device_version", DeviceUtils.device());
		params.put("lang", DeviceUtils.getLocale(x.app()));
		params.put("user_group", Global.USER_GROUP);
		if (UserCenter.defaultUserCenter().isLiveTest) {
			params.put("live_test", "1");
		}
		params.put("timezone", TimeZone.getDefault().getID());
		params.put("u_token", LangUtils.getStringSharedPref(x.app(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN));
		params.put("client_name", "android_" + android.os.Build.VERSION.RELEASE + "-translator_"+DeviceUtils.getVersion()+"-"+DeviceUtils.getPhoneModel().replace(" ", "_"));
	    
		String p = TWStringUtils.getRsaContent(params);
		Logger.e(p);
		MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("params", p);
		multiBuilder.addPart(
				Headers.of("Content-Disposition", "form-data; name=\"" + "files[file]" + "\"; filename=\""
						+ file.getName() + "\""),
				requestFile);

		RequestBody requestBody = multiBuilder.build();

		Request request = new Request.Builder()
				.url(Global.apiUrlVer3)
				.post(requestBody)
				.build();

		shareManager().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Logger.e(e.getMessage());
				if (callback != null) {
					callback.callFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String str = response.body().string();
				Logger.e(str);
				if (StringUtils.isEmpty(str) || str.startsWith("<html>")) {
					if (callback != null) {
						callback.callFailed();
					}
					return;
				}

				if (callback != null) {
					callback.callSuccess(str);
				}
			}
		});
	}
	
	public static void postRequestVer3(String content, final INetworkCallback callback) {
		if (StringUtils.isEmpty(content)) {
			return;
		}

		Request request = null;
		try {
			request = new Request.Builder()
					.url(Global.apiUrl)
					.post(RequestBody.create(null, content))
					.build();
		} catch (Exception e) {
			e.printStackTrace();
			callback.callFailed();
			return;
		}

		shareManager().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (callback != null) {
					callback.callFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();

				Logger.e(result);
				if (StringUtils.isEmpty(result)) {
					callback.callFailed();
					return;
				}

				try {
					if (callback != null) {
						callback.callSuccess(result);
					}
				}catch (Exception e){
					e.printStackTrace();
					callback.callFailed();
				}
			}
		});
	}

	public static void sampleGet(String strURL, final INetworkCallback callback) {
		if (StringUtils.isEmpty(strURL)) {
			return;
		}

		Request request = null;
		try {
		request = new Request.Builder()
				.url(strURL)
				.build();
		} catch (Exception e) {
			e.printStackTrace();
			callback.callFailed();
			return;
		}

		shareManager().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (callback != null) {
					callback.callFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();

				Logger.e(result);
				if (StringUtils.isEmpty(result)) {
					callback.callFailed();
					return;
				}

				try {
					if (callback != null) {
						callback.callSuccess(result);
					}
				}catch (Exception e){
					e.printStackTrace();
					callback.callFailed();
				}
			}
		});
	}

	public static void sampleGetNew(String strURL, final INetworkListener listener) {
		if (StringUtils.isEmpty(strURL)) {
			return;
		}

		Request request = null;
		try {
			request = new Request.Builder()
					.url(strURL)
					.build();
			shareManager().newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					if (listener != null) {
						listener.requestFail();
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (listener != null) {
						listener.requestSuccess(response);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.requestFail();
			}
			return;
		}


	}

	public static void samplePost(String strURL, JSONObject obj, final INetworkCallback callback) {
		if (StringUtils.isEmpty(strURL)) {
			return;
		}

		if (obj == null) {
			return;
		}

		Request request = null;
		try {
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			RequestBody body = RequestBody.create(JSON, obj.toJSONString());
			request = new Request.Builder()
					.url(strURL)
					.post(body)
					.build();
		} catch (Exception e) {
			e.printStackTrace();
			callback.callFailed();
			return;
		}

		shareManager().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (callback != null) {
					callback.callFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();

				Logger.e(result);
				if (StringUtils.isEmpty(result)) {
					callback.callFailed();
					return;
				}

				try {
					if (callback != null) {
						callback.callSuccess(result);
					}
				}catch (Exception e){
					e.printStackTrace();
					callback.callFailed();
				}

			}
		});


	}

}
