/*
 * Sends the customer-account requests, covering login, registration, password and profile changes,
 * card info, balance, order history, unrated jobs and the switch to translator, and reports each
 * result through a listener. Each method puts action "customer" and a func name into a parameter
 * map and adds the customer id from UserCenter where the call needs one. It then posts the map
 * with SHttpCientManager.postRequestVer3RSANew. Callbacks do nothing when the listener is null and
 * report a transport failure as the httpFaildMsg string. Otherwise they parse the reply with
 * ApiResponseVer3 into the bean type each method expects and pass on data or failedMsg. Where a
 * customer is read and none exists, the id is sent as an empty string instead of failing locally.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CreditCardBean;
import com.prirelor.translator.mvp.bean.CustomerBalanceResponseBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * 登录相关
 *
 */
public class CustomerModelImpl implements ICustomerModel {
    /**
     * Sends the device MAC from DeviceUtils and the current customer id. Unlike every other method
     * here, it hands the whole ApiResponseVer3<TranslatorBean> to onLoadSuccess, so the listener
     * has to read data from it.
     */
    @Override
    public void customerToTranslator(final OnLoadDataLister loadDataLister) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "customer_to_translator");
        params.put("identity", "customer");
        params.put("mac", DeviceUtils.getMac());
        CustomerBean bean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", bean == null ? "" : bean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (loadDataLister != null) {
                    loadDataLister.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (loadDataLister != null) {
                    ApiResponseVer3<TranslatorBean> response = new ApiResponseVer3<>(new TranslatorBean(), responseBean);
                    if (response.isSuccess) {
                        loadDataLister.onLoadSuccess(response);
                    } else {
                        loadDataLister.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Both passwords go through TWStringUtils.getEntryptStr and then URLEncoder, so the server
     * receives that transformed, percent-encoded form rather than the typed text.
     */
    @Override
    public void changePassword(String oldPwd, String newPwd, final OnLoadDataLister loadDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "reset_password");
        params.put("identity", "customer");
        params.put("old_password", URLEncoder.encode(TWStringUtils.getEntryptStr(oldPwd)));
        params.put("password", URLEncoder.encode(TWStringUtils.getEntryptStr(newPwd)));
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        // This request uses the key user_id, whereas the other id-bearing requests in this class
        // use customer_id.
        params.put("user_id", customerBean == null ? "" : customerBean.user_id);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (loadDataListener != null) {
                    loadDataListener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String responseBean) {
                if (loadDataListener != null) {
                    ApiResponseVer3<CustomerBean> response = new ApiResponseVer3<>(new CustomerBean(), responseBean);
                    if (response.isSuccess) {
                        loadDataListener.onLoadSuccess(response.data);
                    } else {
                        loadDataListener.onLoadFailed(response.failedMsg);
                    }
                }
            }

        });
    }

    /**
     * Runs only when both email and password are non-empty. Otherwise no request is made and the
     * listener is never called.
     */
    @Override
    public void login(String email, String password, final OnLoadDataLister listener) {
        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "customer");
            params.put("func", "login");
            params.put("identity", "customer");
            params.put("email", email);
            // The password is URL-encoded with the platform default charset, so a "+" in it is
            // sent as "%2B" and a space as "+".
            params.put("password", URLEncoder.encode(password));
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
                        ApiResponseVer3<CustomerBean> response = new ApiResponseVer3<>(new CustomerBean(), responseBean);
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
     * Sends the same request under the same empty-input guard as the OnLoadDataLister overload,
     * but every failure carries a code. The code is -1 for a transport failure and
     * response.errorId for a refusal from the server, so callers can branch on which one occurred.
     */
    @Override
    public void login(String email, String password, final OnLoadDataListenerNew listener) {
        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "customer");
            params.put("func", "login");
            params.put("identity", "customer");
            params.put("email", email);
            params.put("password", URLEncoder.encode(password));
            SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String responseBean) {
                    if (listener != null) {
                        ApiResponseVer3<CustomerBean> response = new ApiResponseVer3<>(new CustomerBean(), responseBean);
                        if (response.isSuccess) {
                            listener.onLoadSuccess(response.data);
                        } else {
                            listener.onLoadFaild(response.errorId, response.failedMsg);
                        }
                    }
                }
            });

        }
    }

    /**
     * Every argument goes into the map as given, with no local check or encoding. A null argument
     * is therefore stored as a null value in the HashMap.
     */
    @Override
    public void register(String email, String newPassword, String confirmPwd, String imageId, String firstName, String lastName, String companyName, String companyWebsite,
                         String countryCode, String phone, String phone_validate, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "register");
        params.put("identity", "customer");
        params.put("email", email);
        params.put("password", newPassword);
        params.put("confirm_password", confirmPwd);
        params.put("image_id", imageId);
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("company_name", companyName);
        params.put("company_website", companyWebsite);
        params.put("countrycode", countryCode);
        params.put("phone", phone);
        params.put("phone_validate", phone_validate);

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
                    ApiResponseVer3<CustomerBean> response = new ApiResponseVer3<>(new CustomerBean(), responseBean);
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
     * Sends both the customer's user_email and user_id. With no stored customer, both are sent as
     * empty strings. Success data is a CreditCardBean.
     */
    @Override
    public void getCreditCardInfo(final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "get_credit_card_info");
        params.put("identity", "customer");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("email", customerBean == null ? "" : customerBean.user_email);
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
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
                    ApiResponseVer3<CreditCardBean> response = new ApiResponseVer3<>(new CreditCardBean(), responseBean);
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
     * Sends page as its decimal text with limit fixed at "10"; for example, page 3 is sent as "3"
     * with limit "10". This method reads the customer through the Context overload of
     * defaultUserCenter, passing the application.
     */
    @Override
    public void loadBalance(int page, final OnLoadDataLister listener) {
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "customer_balance");
        params.put("identity", "customer");
        params.put("customer_id", bean == null ? "" : bean.user_id);
        params.put("page", page + "");
        params.put("limit", "10");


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
                    ApiResponseVer3<CustomerBalanceResponseBean> response = new ApiResponseVer3<>(new CustomerBalanceResponseBean(), responseBean);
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
     * Uses the same paging as loadBalance, but against func customer_order_history, with
     * need_target_list fixed at "0". The reply is parsed into OrderListResponseBean.
     */
    @Override
    public void loadPayments(int page, final OnLoadDataLister listener) {
        CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "customer_order_history");
        params.put("identity", "customer");
        params.put("customer_id", bean == null ? "" : bean.user_id);
        params.put("need_target_list", "0");
        params.put("page", page + "");
        params.put("limit", "10");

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
                    ApiResponseVer3<OrderListResponseBean> response = new ApiResponseVer3<>(new OrderListResponseBean(), responseBean);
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
     * Updates one field named by type. A null or empty value is sent as an empty string, and any
     * other value is URL-encoded, so "a b" becomes "a+b".
     */
    @Override
    public void changeCustomerUserInfo(String type, String value, final OnLoadDataLister listener) {

        Map<String, String> params = new HashMap<>();
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("action", "customer");
        params.put("func", "update_customer_info");
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
        params.put("update_type", type);
        params.put("update_value", StringUtils.isEmpty(value) ? "" : URLEncoder.encode(value));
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
                    ApiResponseVer3<CustomerBean> customerBeanApiResponseVer3 = new ApiResponseVer3<>(new CustomerBean(), responseBean);
                    if (customerBeanApiResponseVer3.isSuccess) {
                        listener.onLoadSuccess(customerBeanApiResponseVer3.data);
                    } else {
                        listener.onLoadFailed(customerBeanApiResponseVer3.failedMsg);
                    }
                }
            }
        });
    }


    /**
     * Sends only the current customer id. Success data is a JobBean.
     */
    @Override
    public void getUnRateJob(final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "get_no_rating_last_finish_job");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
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
                    ApiResponseVer3<JobBean> response = new ApiResponseVer3<>(new JobBean(), responseBean);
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
     * 客户注册，新接口
     *
     * @param email
     * @param phone
     * @param code
     * @param phone_validate
     * @param password
     * @param mobile_phone_code
     * @param listener
     */
    @Override
    public void customerRegisterNew(String email, String phone, String code, String phone_validate, String password, String mobile_phone_code, final OnLoadDataLister listener) {
        // Unlike register, this call sends no name or company fields but adds mobile_phone_code,
        // and its password goes through getEntryptStr and URLEncoder as in changePassword.
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer");
        params.put("func", "register");
        params.put("identity", "customer");
        params.put("email", email);
        params.put("password", URLEncoder.encode(TWStringUtils.getEntryptStr(password)));
        params.put("countrycode", code);
        params.put("phone", phone);
        params.put("phone_validate", phone_validate);
        params.put("mobile_phone_code", mobile_phone_code);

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
                    ApiResponseVer3<CustomerBean> response = new ApiResponseVer3<>(new CustomerBean(), responseBean);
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
     * Name, company, phone, address and avatar file of the signed-in customer in one request, as
     * the older profile screen saves them; the reply is the updated customer.
     */
    public void changeCustomerUserInfo(String firstName, String lastName, String companyName, String companyWebsite,
                                       String phone, String address, String fid, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("action", "customer");
        // This overload posts update_customer_base_info with all fields at once, while the
        // type/value overload posts update_customer_info for a single field.
        params.put("func", "update_customer_base_info");
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("company_name", companyName);
        params.put("company_website", companyWebsite);
        params.put("phone", phone);
        params.put("address", address);
        // An empty or null fid is sent as an empty string so that image_id is always present. The
        // other fields are put as given, including nulls.
        params.put("image_id", StringUtils.isEmpty(fid) ? "" : fid);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3<CustomerBean> response = new ApiResponseVer3<>(new CustomerBean(), result);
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
