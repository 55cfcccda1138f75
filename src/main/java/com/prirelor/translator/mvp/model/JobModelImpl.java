/*
 * Builds request parameter maps for job and comment calls, posts each one through
 * SHttpCientManager.postRequestVer3RSANew, and hands the outcome to a listener. Each method reads
 * the signed-in translator or customer from UserCenter. Most methods also branch on
 * UserCenter.userType to pick the action, func and id fields. Every callback follows the same
 * path: a transport failure reports the localized httpFaildMsg string, while a reply is wrapped in
 * ApiResponseVer3 and its isSuccess flag sends either data or failedMsg to the listener. Listeners
 * may be null; the request is still sent and the reply is dropped. Calls are asynchronous, so no
 * method returns a result directly.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.mvp.bean.CommentListBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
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
 * Holds no fields, so instances share nothing except the static UserCenter and LocalManager state
 * they read at call time.
 */
public class JobModelImpl implements IJobModel {
    /**
     * 全站搜索Jobs
     */
    @Override
    public void loadSearchJobs(Boolean isAll, int page, int industyId, final OnLoadDataLister listener) {
        // Searches across the whole site with search_type fixed to all; page is sent as a decimal
        // string, so page 3 becomes "3".
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "search_projects");
        params.put("search_type", "all");
        params.put("page", page + "");

        // The translator filter applies only to a signed-in translator with a non-empty id. In
        // that case isAll must not be null, because the ternary unboxes it.
        TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
        if (translator != null && !StringUtils.isEmpty(translator.user_id)) {
            params.put("translator_id", translator.user_id);
            params.put("all", isAll ? "1" : "0");
        } else {
            // Without a translator the caller's isAll is ignored and every job is requested; for
            // example, isAll false with no login still sends all=1.
            params.put("all", "1");
        }

        // Zero means no industry filter, so the key is left out rather than sent as "0".
        if (industyId != 0) {
            params.put("industry", industyId + "");
        }
        // The callback runs when the request finishes; nothing in this method waits for it.
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                // A null listener means the outcome is discarded, but the request has already been
                // sent.
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    // The empty JobsResponseBean is passed in with the raw reply; on success
                    // bean.data goes to the listener, otherwise bean.failedMsg.
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobsResponseBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }

    /**
     * Accepts a job for the signed-in translator and reports through OnLoadDataListenerNew, whose
     * failure callback also carries an error id.
     */
    @Override
    public void acceptJobs(String job_id, final OnLoadDataListenerNew listener) {
        // A null or empty job_id sends nothing and never calls the listener, so callers get no
        // callback at all in that case.
        if (!StringUtils.isEmpty(job_id)) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "order");
            params.put("func", "accept_job");
            params.put("job_id", job_id);

            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            // With no translator, both email and translator_id are sent as empty strings rather
            // than left out.
            params.put("email", translator == null ? "" : translator.user_email);
            params.put("translator_id", translator == null ? "" : translator.user_id);
            // LocalManager.lat and lng are read at the moment of the call and sent in their string
            // form.
            params.put("my_lat", LocalManager.lat + "");
            params.put("my_lng", LocalManager.lng + "");
            SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        // Transport failures report -1 as the error id, while server rejections
                        // pass bean.errorId instead.
                        listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String result) {
                    if (listener != null) {
                        ApiResponseVer3 bean = new ApiResponseVer3(new JobBean(), result);
                        if (bean.isSuccess) {
                            listener.onLoadSuccess(bean.data);
                        } else
                            listener.onLoadFaild(bean.errorId, bean.failedMsg);
                    }
                }
            });

        }
    }

    /**
     * Fetches one project's details for an app notification; which user id is added depends on
     * UserCenter.userType.
     */
    @Override
    public void jobInfoForNotif(final String iId, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "get_project_info");
        params.put("project_id", iId);
        params.put("from_type", "app_notification");
        // Only the exact strings "translator" and "customer" add an id; any other user type sends
        // just the project fields.
        if (UserCenter.userType.equals("translator")) {
            TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();
            params.put("translator_id", translator == null ? "" : translator.user_id);
            params.put("email", translator == null ? "" : translator.user_email);

        } else if (UserCenter.userType.equals("customer")) {
            CustomerBean customer = UserCenter.defaultUserCenter(x.app()).getCustomer();
            params.put("customer_id", customer == null ? "" : customer.user_id);
        }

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
                    // The reply is paired with an empty JobBean, unlike the list calls, which use
                    // JobsResponseBean.
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }

            }
        });
    }

    /**
     * Loads one page of active jobs that are not overdue. overdueJobs, allJobs and completedJobs
     * follow the same pattern with a different order type string.
     */
    @Override
    public void activeJobs(int page, String orderType, final OnLoadDataLister listener) {

        Map<String, String> params = new HashMap<>();
        // Both profiles are read up front, though only the one matching userType is used below.
        TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();
        CustomerBean customer = UserCenter.defaultUserCenter(x.app()).getCustomer();

        // Page size is fixed at 10, and page is sent as given.
        params.put("limit", 10 + "");
        params.put("page", page + "");

        // Customers query the order action and translators query the project action. If userType
        // matches neither, only limit and page are posted, with no action or func.
        if (UserCenter.userType.equals("customer")) {
            params.put("action", "order");
            params.put("func", "get_customer_orders");
            params.put("customer_order_type", "get_all_active_not_overdue_projects");
            params.put("customer_id", customer == null ? "" : customer.user_id);
            params.put("email", customer == null ? "" : customer.email);
            params.put("order_type_new", orderType);
        } else if (UserCenter.userType.equals("translator")) {
            params.put("action", "project");
            params.put("func", "get_translator_jobs");
            params.put("translator_order_type", "get_all_active_not_overdue");
            params.put("translator_id", translator == null ? "" : translator.user_id);
            // For translators the value "review" is sent as translation_type instead of
            // order_type_new, so a call with orderType "review" carries no order_type_new key.
            // Customers always send orderType as order_type_new.
            if ("review".equals(orderType)) {
                params.put("translation_type", "review");
            } else
                params.put("order_type_new", orderType);
        }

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobsResponseBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });


    }

    /**
     * Same as activeJobs, except both branches ask for the overdue variant of active work.
     */
    @Override
    public void overdueJobs(int page, String orderType, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();
        CustomerBean customer = UserCenter.defaultUserCenter(x.app()).getCustomer();
        params.put("limit", 10 + "");
        params.put("page", page + "");

        if (UserCenter.userType.equals("customer")) {
            params.put("action", "order");
            params.put("func", "get_customer_orders");
            params.put("customer_order_type", "get_all_active_overdue_projects");
            params.put("customer_id", customer == null ? "" : customer.user_id);
            params.put("email", customer == null ? "" : customer.email);
            params.put("order_type_new", orderType);

        } else if (UserCenter.userType.equals("translator")) {
            params.put("action", "project");
            params.put("func", "get_translator_jobs");
            params.put("translator_order_type", "get_all_active_overdue");
            params.put("translator_id", translator == null ? "" : translator.user_id);
            if ("review".equals(orderType)) {
                params.put("translation_type", "review");
            } else
                params.put("order_type_new", orderType);
        }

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobsResponseBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });


    }

    /**
     * Same shape as activeJobs but requests every order. Among the paged job lists here, only this
     * translator branch also sends the translator's email.
     */
    @Override
    public void allJobs(int page, String orderType, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();
        CustomerBean customer = UserCenter.defaultUserCenter(x.app()).getCustomer();
        params.put("limit", 10 + "");
        params.put("page", page + "");

        if (UserCenter.userType.equals("customer")) {
            params.put("action", "order");
            params.put("func", "get_customer_orders");
            params.put("customer_order_type", "get_all_order");
            params.put("customer_id", customer == null ? "" : customer.user_id);
            params.put("email", customer == null ? "" : customer.email);
            params.put("order_type_new", orderType);

        } else if (UserCenter.userType.equals("translator")) {
            params.put("action", "project");
            params.put("func", "get_translator_jobs");
            params.put("translator_order_type", "get_all_order");
            params.put("translator_id", translator == null ? "" : translator.user_id);
            params.put("email", translator == null ? "" : translator.user_email);
            if ("review".equals(orderType)) {
                params.put("translation_type", "review");
            } else
                params.put("order_type_new", orderType);

        }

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobsResponseBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }

    /**
     * Lists completed projects. Unlike the other list calls, the customer branch sends no email.
     */
    @Override
    public void completedJobs(int page, String orderType, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", 10 + "");
        params.put("page", page + "");

        TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();

        if (UserCenter.userType.equals("customer")) {
            params.put("action", "order");
            params.put("func", "get_customer_orders");
            params.put("customer_order_type", "get_all_completed_projects");
            params.put("customer_id", customer == null ? "" : customer.user_id);
            params.put("order_type_new", orderType);
        } else if (UserCenter.userType.equals("translator")) {
            params.put("action", "project");
            params.put("func", "get_translator_jobs");
            params.put("translator_order_type", "get_all_completed_projects");
            params.put("translator_id", translator == null ? "" : translator.user_id);
            if ("review".equals(orderType)) {
                params.put("translation_type", "review");
            } else
                params.put("order_type_new", orderType);

        }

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobsResponseBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }

    /**
     * Lists on-hold orders for a customer. The customer fields are sent whatever userType is, as
     * empty strings when no customer is stored.
     */
    @Override
    public void getPendingJobs(int page, String orderType, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        CustomerBean customer = UserCenter.defaultUserCenter(x.app()).getCustomer();
        params.put("page", page + "");
        params.put("action", "order");
        params.put("func", "get_customer_orders");
        params.put("customer_order_type", "onhold_orders");
        params.put("customer_id", customer == null ? "" : customer.user_id);
        params.put("email", customer == null ? "" : customer.email);

        params.put("order_type_new", orderType);
        params.put("limit", 10 + "");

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobsResponseBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }

    /**
     * Fetches a text for a project. func is built from itype, so itype "source" posts func
     * "source_text".
     */
    @Override
    public void loadText(String isourceKey, String itype, final OnLoadDataLister listener) {
        TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();

        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", itype + "_text");
        // isourceKey is sent as project_id, not as a language key.
        params.put("project_id", isourceKey);
        params.put("translator_id", translator == null ? "" : translator.user_id);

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
                    // The reply is paired with an empty String, and on success bean.data is passed
                    // on as it is.
                    ApiResponseVer3 bean = new ApiResponseVer3(new String(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }

    /**
     * Lists test projects for the translator, filtered by industry and by source and target keys,
     * 10 per page.
     */
    @Override
    public void getTranslatorJobs(String ishopId, String isourceKey, String itargetKey, int intPage, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "get_translator_jobs");
        params.put("translator_order_type", "test_projects");
        // getTranslator() is called twice here; a null result sends an empty translator_id.
        params.put("translator_id", UserCenter.defaultUserCenter().getTranslator() == null ? "" : UserCenter.defaultUserCenter().getTranslator().user_id);
        // ishopId is posted as the industry filter.
        params.put("industry", ishopId);
        params.put("source_key", isourceKey);
        params.put("target_key", itargetKey);
        params.put("limit", 10 + "");
        params.put("page", intPage + "");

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new JobsResponseBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });


    }

    /**
     * Loads one 10-item page of a project's comments.
     */
    @Override
    public void getCommentsList(String ijobId, String to, int page, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "get_project_comments");
        params.put("project_id", ijobId);

        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
        // A customer with an id takes precedence, and a translator id is used only when there is
        // no customer id. If neither exists, the request carries no user id.
        if (customer != null && !StringUtils.isEmpty(customer.user_id)) {
            params.put("customer_id", customer.user_id);
        } else if (translator != null && !StringUtils.isEmpty(translator.user_id)) {
            params.put("translator_id", translator.user_id);
        }
        // to is forwarded as given, after the user id is chosen.
        params.put("to", to);
        params.put("page", page + "");
        params.put("limit", 10 + "");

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new CommentListBean(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });

    }

    /**
     * Posts a comment on a project, choosing the user id the same way as getCommentsList.
     */
    @Override
    public void addComments(String ijobId, String icontent, String is_copy_customer, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "add_project_comment");
        params.put("project_id", ijobId);
        // Null or empty content is sent as an empty string. Otherwise it is URL-encoded with the
        // one-argument URLEncoder.encode, which uses the platform default charset, so "a b"
        // becomes "a+b".
        params.put("comment", StringUtils.isEmpty(icontent) ? "" : URLEncoder.encode(icontent));
        params.put("is_copy_customer", is_copy_customer);

        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
        if (customer != null && !StringUtils.isEmpty(customer.user_id)) {
            params.put("customer_id", customer.user_id);
        } else if (translator != null && !StringUtils.isEmpty(translator.user_id)) {
            params.put("translator_id", translator.user_id);
        }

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
                    ApiResponseVer3 bean = new ApiResponseVer3(new String(), result);
                    if (bean.isSuccess) {
                        // Success passes bean.dataList rather than bean.data, unlike every other
                        // call in this class.
                        listener.onLoadSuccess(bean.dataList);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }

}
