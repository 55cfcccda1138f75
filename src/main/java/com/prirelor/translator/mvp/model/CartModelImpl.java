/*
 * Sends the cart requests of the order flow to the server and returns each result through an
 * OnLoadDataLister. Most methods put action "cart" and a func name into a parameter map and post
 * it with SHttpCientManager.postRequestVer3RSANew. updateCart instead posts a JSON body through
 * postRequestVer3, and uploadFile sends a file through SHttpCientManager.uploadFile. Every
 * callback does nothing when the listener is null and reports a transport failure with the
 * httpFaildMsg string. Otherwise it wraps the reply in ApiResponseVer3 and calls onLoadSuccess
 * with its data or onLoadFailed with its failedMsg. Cart calls identify their cart by an sid
 * argument, while sendUpSupportAction reads the cart from CreateOrderHelper.shareInstace.
 */
package com.prirelor.translator.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderUploadFileResponseBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.network.CartUpdateRequestBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Holds no fields of its own; the only shared state it touches lives in UserCenter and
 * CreateOrderHelper.shareInstace, and only sendUpSupportAction reads those.
 */
public class CartModelImpl implements ICartModel {

    /**
     * 更新购物车信息
     *
     * @param cartUpdateRequestBean
     * @param listener
     */
    @Override
    public void updateCart(CartUpdateRequestBean cartUpdateRequestBean, final OnLoadDataLister listener) {
        // A null request bean sends nothing and never calls the listener, so a caller waiting for
        // a callback gets none.
        if (cartUpdateRequestBean != null) {
            // DisableCircularReferenceDetect makes fastjson write an object that appears twice in
            // full each time instead of as a $ref pointer.
            String jsonStr=JSON.toJSONString(cartUpdateRequestBean,SerializerFeature.DisableCircularReferenceDetect);
            Logger.e(jsonStr);
            // The JSON text goes through TWStringUtils.getRequestContent and is then URL-encoded
            // with the platform default charset. It is sent through postRequestVer3, not the
            // map-based postRequestVer3RSANew that the other requests in this class use.
            SHttpCientManager.postRequestVer3(URLEncoder.encode(TWStringUtils.getRequestContent(jsonStr)), new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        // A transport failure carries no server detail, so the listener gets the
                        // localized httpFaildMsg text.
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String responseBean) {
                    if (listener != null) {
                        // The empty CartBean is handed to ApiResponseVer3 together with the raw
                        // reply, and isSuccess then decides whether data or failedMsg reaches the
                        // listener.
                        ApiResponseVer3<CartBean> response = new ApiResponseVer3<>(new CartBean(), responseBean);
                        if (response.isSuccess) {
                            listener.onLoadSuccess(response.data);
                        } else {
                            listener.onLoadFailed(response.failedMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends no sid or user data, only action and func. On success the listener receives the reply
     * data as a String.
     */
    @Override
    public void getUploadLinkUsability(final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "cart");
        params.put("func", "get_upload_cloud_file_link_usability");
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (listener != null) {
                    ApiResponseVer3<String> response = new ApiResponseVer3<>(new String(), responseBean);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void uploadLink(String linkUrl, final OnLoadDataLister listener) {
        // A null or empty link fails at once with the text_null message and sends no request.
        if (StringUtils.isEmpty(linkUrl)) {
            if (listener != null) {
                listener.onLoadFailed(x.app().getString(R.string.text_null));
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("action", "cart");
            params.put("func", "upload_cloud_file_link");
            // The link is not passed through URLEncoder here, unlike the text in uploadText.
            params.put("link", linkUrl);
            SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {

                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String responseBean) {
                    if (listener != null) {
                        // Success data is a CreateOrderUploadFileResponseBean, the same type that
                        // uploadText and uploadFile deliver, so a listener can handle all three
                        // alike.
                        ApiResponseVer3<CreateOrderUploadFileResponseBean> response = new ApiResponseVer3<>(new CreateOrderUploadFileResponseBean(), responseBean);
                        if (response.isSuccess) {
                            listener.onLoadSuccess(response.data);
                        } else {
                            listener.onLoadFailed(response.failedMsg);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void uploadText(String sid, String uploadTextValue, final OnLoadDataLister listener) {
        // Empty text is refused locally with text_null before any map is built. Only the sid is
        // optional.
        if (StringUtils.isEmpty(uploadTextValue)) {
            if (listener != null) {
                listener.onLoadFailed(x.app().getString(R.string.text_null));
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("action", "cart");
            params.put("func", "upload_text");
            // URLEncoder turns spaces into plus signs and reserved characters into percent codes.
            // For example, "a b&c" becomes "a+b%26c".
            params.put("upload_text_value", URLEncoder.encode(uploadTextValue));
            // Without an sid the key is left out entirely rather than sent as an empty value.
            if (!StringUtils.isEmpty(sid)) {
                params.put("sid", sid);
            }
            SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String responseBean) {
                    if (listener != null) {
                        ApiResponseVer3<CreateOrderUploadFileResponseBean> response = new ApiResponseVer3<>(new CreateOrderUploadFileResponseBean(), responseBean);
                        if (response.isSuccess) {
                            listener.onLoadSuccess(response.data);
                        } else {
                            listener.onLoadFailed(response.failedMsg);
                        }
                    }
                }
            });

        }
    }

    /**
     * Requires getCustomer() to return a customer. It also requires CreateOrderHelper.shareInstace
     * to hold a cart bean whose option is non-null, because all of them are dereferenced directly.
     * Success data is the reply as a String.
     */
    @Override
    public void sendUpSupportAction(final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        CustomerBean bean = UserCenter.defaultUserCenter().getCustomer();
        params.put("action", "cart");
        params.put("func", "unsupported");
        params.put("user_email", bean.email);
        // Missing name parts become empty strings around a single space. A first name "Ana" with
        // no last name gives "Ana ", and two missing names give " ".
        params.put("user_name", (StringUtils.isEmpty(bean.first_name) ? "" : bean.first_name) + " " + (StringUtils.isEmpty(bean.last_name) ? "" : bean.last_name));
        // fid and the cart fields come from the shared CreateOrderHelper instance, so they reflect
        // whatever the order flow last stored there.
        params.put("fid", CreateOrderHelper.shareInstace.fid);
        params.put("sid", CreateOrderHelper.shareInstace.getCartBean().sid);
        params.put("source_language", CreateOrderHelper.shareInstace.getCartBean().option.select_source_lang);
        params.put("reg_src_lang", CreateOrderHelper.shareInstace.getCartBean().option.target_lang);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (listener != null) {
                    ApiResponseVer3<String> response = new ApiResponseVer3<>(new String(), responseBean);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });

    }


    /**
     * Builds the same cart form fields as the other calls and sends them alongside the file. The
     * sid key is added only when non-empty.
     */
    @Override
    public void uploadFile(String sid, File file, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "cart");
        params.put("func", "upload_file");
        params.put("file_field", "file");
        if (!StringUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        // This call uses SHttpCientManager.uploadFile rather than postRequestVer3RSANew, but the
        // reply is parsed into the same bean type that uploadLink and uploadText use.
        SHttpCientManager.uploadFile(file, params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (listener != null) {
                    ApiResponseVer3<CreateOrderUploadFileResponseBean> response = new ApiResponseVer3<>(new CreateOrderUploadFileResponseBean(), responseBean);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Posts func "delete_file" for the entry id in cart sid. On success the listener receives the
     * reply data as a String.
     */
    @Override
    public void deleteFile(String sid, String id, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "cart");
        params.put("func", "delete_file");
        // sid and id are put as given, with no empty check, so a null argument goes into the map
        // as a null value.
        params.put("sid", sid);
        params.put("id", id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (listener != null) {
                    ApiResponseVer3<String> response = new ApiResponseVer3<>(new String(), responseBean);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });

    }

    /**
     * Fetches the cart for sid. Success delivers a CartBean, the same type that updateCart
     * returns.
     */
    @Override
    public void getCart(String sid, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "cart");
        params.put("func", "get");
        params.put("sid", sid);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (listener != null) {
                    ApiResponseVer3<CartBean> response = new ApiResponseVer3<>(new CartBean(), responseBean);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });

    }

    /**
     * Posts func "reset" for sid. The listener receives the reply data as a String, not a
     * CartBean, so a caller that needs the cart state must fetch it separately, for example with
     * getCart.
     */
    @Override
    public void resetCart(String sid, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "cart");
        params.put("func", "reset");
        params.put("sid", sid);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (listener != null) {
                    ApiResponseVer3<String> response = new ApiResponseVer3<>(new String(), responseBean);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });

    }
}
