/*
 * Builds the request parameters for each translator-account operation (login, profile edits,
 * registration, earnings and withdrawals, statistics, language pairs and sign-up checks) and posts
 * them through SHttpCientManager.postRequestVer3RSANew. Every map names an "action" group and a
 * "func" on the server, and most translator calls also add the signed-in translator's user_id,
 * read from UserCenter at call time and sent as an empty string when nobody is signed in. Replies
 * come back through an INetworkCallback. A transport failure reports the app's httpFaildMsg
 * string. A received body is parsed into ApiResponseVer3 with a new bean of the expected type,
 * then either data, dataList or the server's failed message goes to the listener. The class keeps
 * no fields, every callback is skipped when the listener is null, and the early returns in login,
 * register and translatorLangAndIndustryRegist end the call without notifying the listener at all.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CurrencyBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.EarningListBean;
import com.prirelor.translator.mvp.bean.ExperienceYearBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.bean.WithdrawHistoryListResponseBean;
import com.prirelor.translator.mvp.bean.WithdrawInfoBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * 翻译模型实现类
 */
public class TranslatorModelImpl implements ITranslatorModel {


    /**
     * Login for the older listener, which gets only a message on failure. The name and password
     * are URL-encoded before posting, and on success the parsed translator in response.data goes
     * to onLoadSuccess; compare the overload below, which also reports the server error id.
     */
    @Override
    public void login(String userName, String password, final BaseModelImpl.OnLoadDataLister listener) {
        // A null or empty name or password returns at once with no callback, so a caller waiting
        // on the listener never hears back; validation messages have to come from the caller.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) return;
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "login");
        // The one-argument URLEncoder.encode uses the platform default charset; for example "a
        // b&c" becomes "a+b%26c". A null argument would throw NullPointerException, which the
        // check above rules out here.
        map.put("user_name", URLEncoder.encode(userName));
        map.put("password", URLEncoder.encode(password));
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFaild(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // Each reply is parsed by building ApiResponseVer3 from a new bean of the
                    // expected type plus the raw json; isSuccess then picks between data and
                    // failedMsg.
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
                    if (response.isSuccess)
                        listener.onLoadSuccess(response.data);
                    else {
                        listener.onLoadFaild(response.failedMsg);
                    }
                }
            }
        });

    }


    /**
     * Same login request as the overload above, but for OnLoadDataListenerNew, whose failure
     * callback takes an error id as well as the message so callers can branch on the server's
     * code.
     */
    @Override
    public void login(String userName, String password, final OnLoadDataListenerNew listener) {
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) return;
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "login");
        map.put("user_name", URLEncoder.encode(userName));
        map.put("password", URLEncoder.encode(password));
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    // With no server reply to read, -1 is passed as the error id on this path, so
                    // listeners can tell a transport failure from a parsed one.
                    listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
                    if (response.isSuccess)
                        listener.onLoadSuccess(response.data);
                    else {
                        // A parsed failure forwards the server's errorId together with failedMsg,
                        // unlike the single-message listener in the other overload.
                        listener.onLoadFaild(response.errorId, response.failedMsg);
                    }
                }
            }
        });

    }

    /**
     * One generic single-field update: type goes out as update_type and content as update_value,
     * so one server call serves several profile fields chosen by the caller.
     */
    @Override
    public void changeUserProfile(String type, String content, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        // The translator is read at call time, not cached, so a request made after sign-out sends
        // an empty translator_id and the outcome is left to the server's reply.
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        map.put("action", "translator");
        map.put("func", "update_translator_info");
        map.put("translator_id", bean == null ? "" : bean.user_id);
        map.put("update_type", type);
        // Null or empty content is sent as "" instead of being encoded, which also keeps null away
        // from URLEncoder.encode, since it throws on null.
        map.put("update_value", StringUtils.isEmpty(content) ? "" : URLEncoder.encode(content));

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
                    if (response.isSuccess)
                        listener.onLoadSuccess(response.data);
                    else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });

    }

    /**
     * Changes the signed-in translator's industry through change_trans_profile; the reply is
     * parsed as the updated TranslatorBean.
     */
    @Override
    public void changeUserIndustry(String industry, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "change_trans_profile");
        // industry must be non-null: URLEncoder.encode throws NullPointerException on null, and
        // that exception would leave this method before any request or callback.
        map.put("industry", URLEncoder.encode(industry));
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        map.put("translator_id", bean == null ? "" : bean.user_id);


        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
                    if (response.isSuccess)
                        listener.onLoadSuccess(response.data);
                    else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Changes the password of the signed-in translator, sending the old and new values for the
     * server to compare and apply.
     */
    @Override
    public void changePassword(String oldpw, String newpw, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "reset_password");
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        map.put("user_id", bean == null ? "" : bean.user_id);
        // Each password first goes through TWStringUtils.getEntryptStr and only then is
        // URL-encoded, in that order; register and translatorLangAndIndustryRegist treat their
        // passwords the same way.
        map.put("old_password", URLEncoder.encode(TWStringUtils.getEntryptStr(oldpw)));
        map.put("password", URLEncoder.encode(TWStringUtils.getEntryptStr(newpw)));


        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
                    if (response.isSuccess)
                        listener.onLoadSuccess(response.data);
                    else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * First registration path (func "register"), building every field from the bean; a null bean
     * returns without any callback.
     */
    @Override
    public void register(TranslatorBean bean, final OnLoadDataLister listener) {
        if (bean == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "register");
        // Names, email and user name go in as they are, while the passwords and Industry are
        // encoded below; HashMap accepts null values, so unset bean fields are put as null.
        map.put("reg_first_name", bean.first_name);
        map.put("reg_last_name", bean.last_name);
        map.put("reg_email", bean.user_email);
        map.put("reg_username", bean.user_name);
        // Password and confirmation both pass through getEntryptStr then URL-encoding, matching
        // changePassword.
        map.put("reg_password", URLEncoder.encode(TWStringUtils.getEntryptStr(bean.password)));
        map.put("reg_confirm_password", URLEncoder.encode(TWStringUtils.getEntryptStr(bean.confirm_password)));
        // Language names are shortened by TWStringUtils.getLangNameToShort; note Target_Language
        // feeds reg_native_lang and Source_Language feeds reg_src_lang.
        map.put("reg_native_lang", TWStringUtils.getLangNameToShort(bean.Target_Language));
        map.put("reg_src_lang", TWStringUtils.getLangNameToShort(bean.Source_Language));
        // An empty or null image id is sent as "", so a registration without an uploaded picture
        // still carries the key.
        map.put("image_id", StringUtils.isEmpty(bean.image_id) ? "" : bean.image_id);
        // Industry is encoded without a null check, so the bean must carry a non-null Industry or
        // URLEncoder.encode throws before posting.
        map.put("reg_industry", URLEncoder.encode(bean.Industry));
        map.put("send_prirelor_blog_email", bean.send_prirelor_blog_email);
        map.put("countrycode", bean.countrycode);
        map.put("phone", bean.phone);
        map.put("phone_validate", bean.phone_validate);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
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
     * Fetches one page of the signed-in translator's earnings; the int page is sent as its decimal
     * string, for example 2 becomes "2".
     */
    @Override
    public void currentEarnings(int page, final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "translator_earning");
        map.put("translator_id", bean == null ? "" : bean.user_id);
        map.put("page", page + "");
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // Parsed with a raw ApiResponseVer3 around an EarningListBean, and the single
                    // data object is delivered rather than dataList.
                    ApiResponseVer3 response = new ApiResponseVer3(new EarningListBean(), json);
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
     * Fetches one page of withdrawal history using the same paging scheme as currentEarnings; the
     * reply is parsed around a WithdrawHistoryListResponseBean.
     */
    @Override
    public void withdrawHistry(int page, final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "get_translator_withdraw");
        map.put("translator_id", bean == null ? "" : bean.user_id);
        map.put("page", page + "");
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<>(new WithdrawHistoryListResponseBean<>(), json);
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
     * Submits a withdrawal request; which account keys are sent depends on payoutType, and email
     * is reused as the Alipay account name on that branch.
     */
    @Override
    public void payout(String money, String email, String payoutType, String realNmae, final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();

        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "submit_translate_withdraw_money");
        // money is forwarded as the caller's string with no parsing or range check here.
        map.put("money", money);
        map.put("translator_id", bean == null ? "" : bean.user_id);
        map.put("out_type", payoutType);
        // The comparison is exact and case-sensitive: only "alipay" takes the Alipay branch, while
        // "paypal", "Alipay" or any other value sends paypal_email. payoutType must be non-null
        // because equals is called on it.
        if (!payoutType.equals("alipay")) {
            map.put("paypal_email", email);

        } else {
            // Only the real name is URL-encoded on this branch, so realNmae must be non-null; the
            // account name is sent unencoded.
            map.put("alipay_real_name", URLEncoder.encode(realNmae));
            map.put("alipay_account_name", email);
        }


        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The success reply of a payout is parsed as an EarningListBean.
                    ApiResponseVer3 response = new ApiResponseVer3<EarningListBean>(new EarningListBean(), json);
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
     * Loads the stored withdrawal details of the signed-in translator for one payout type; the
     * reply is parsed as a WithdrawInfoBean.
     */
    @Override
    public void getWithdrawinformation(String payoutType, final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "get_withdraw_infomation");
        map.put("translator_id", bean == null ? "" : bean.user_id);
        map.put("out_type", payoutType);


        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<WithdrawInfoBean>(new WithdrawInfoBean(), json);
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
     * Asks the finance group to convert a withdrawal amount; no user id is sent, so the result
     * depends only on money and the fixed currencies.
     */
    @Override
    public void withdrawTransfer(String money, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "finance");
        map.put("func", "withdraw_money_transfer");
        map.put("money", money);
        // The currency pair is fixed at USD to CNY, so this call can only quote that one
        // direction.
        map.put("currency_from", "USD");
        map.put("currency_to", "CNY");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The conversion reply is parsed as a CurrencyBean and handed over as data.
                    ApiResponseVer3 response = new ApiResponseVer3<CurrencyBean>(new CurrencyBean(), json);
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
     * Dashboard statistics for the signed-in customer, not the translator: the id comes from
     * UserCenter.getCustomer and is "" when no customer is held.
     */
    @Override
    public void loadCustomerBoardData(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "customer");
        map.put("func", "get_customer_personal_statistics");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        // The same func as loadCustomerInfoById; the only difference is that the id is taken from
        // the session here.
        map.put("customer_id", customer == null ? "" : customer.user_id);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<CustomerBean>(new CustomerBean(), json);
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
     * Dashboard statistics for the signed-in translator, built like loadTranslatorInfoById but
     * with the id read from UserCenter.
     */
    @Override
    public void loadTranslatorBoardData(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        map.put("translator_id", bean == null ? "" : bean.user_id);
        map.put("func", "get_translator_personal_statistics");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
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
     * Customer statistics for any given id, passed through unchanged and without a null or empty
     * check.
     */
    @Override
    public void loadCustomerInfoById(String userId, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "customer");
        map.put("func", "get_customer_personal_statistics");
        map.put("customer_id", userId);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<CustomerBean>(new CustomerBean(), json);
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
     * Translator statistics for any given id, the translator counterpart of loadCustomerInfoById.
     */
    @Override
    public void loadTranslatorInfoById(String userId, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("translator_id", userId);
        map.put("func", "get_translator_personal_statistics");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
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
     * Loads the signed-in translator's language pairs from get_language_pair.
     */
    @Override
    public void getLanguagePari(final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "get_language_pair");
        map.put("translator_id", bean == null ? "" : bean.user_id);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<LanguagePairBean>(new LanguagePairBean(), json);
                    if (response.isSuccess) {
                        // Unlike most methods, this one passes dataList, the list form of the
                        // reply, so the listener receives a list instead of a single bean.
                        listener.onLoadSuccess(response.dataList);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Loads experience years per language pair; like getLanguagePari it delivers
     * response.dataList, parsed around ExperienceYearBean.
     */
    @Override
    public void getLanguagePairExperienceYear(final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "get_language_pair_experience_year");
        map.put("translator_id", bean == null ? "" : bean.user_id);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<ExperienceYearBean>(new ExperienceYearBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.dataList);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }


    /**
     * Replaces the signed-in translator's language pairs with beanList; the reply is the resulting
     * list, delivered as dataList.
     */
    @Override
    public void changeLanguagePair(List<LanguagePairBean> beanList, final OnLoadDataLister listener) {
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "change_translator_language_pair");
        map.put("translator_id", bean == null ? "" : bean.user_id);
        // The list is turned into one JSON string by TWStringUtils.getLanguagePairJsonStr and sent
        // unencoded, whereas translatorLangAndIndustryRegist URL-encodes the same string.
        map.put("language_pair", TWStringUtils.getLanguagePairJsonStr(beanList));

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<LanguagePairBean>(new LanguagePairBean(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.dataList);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Sign-up check for a user name, sent unencoded, unlike login; a success reply delivers
     * dataList to the listener, and a rejection arrives as failedMsg.
     */
    @Override
    public void checkUserName(String userName, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "check_username");
        map.put("user_name", userName);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The reply is parsed with a String as the element type, so any dataList holds
                    // strings.
                    ApiResponseVer3 response = new ApiResponseVer3<String>(new String(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.dataList);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Sign-up check for a password; the value is sent as given, without the getEntryptStr step
     * that registration applies.
     */
    @Override
    public void checkUserPassword(String password, String userName, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "check_password");
        map.put("password", password);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<String>(new String(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.dataList);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Sign-up check for an email address, built and handled like checkUserName with its own func.
     */
    @Override
    public void checkEmail(String email, String userName, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "check_email");
        map.put("email", email);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<String>(new String(), json);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.dataList);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });

    }

    /**
     * Second registration path (func "register_pair_language"), sending account fields, industry
     * and language pairs together; a null bean returns with no callback.
     */
    @Override
    public void translatorLangAndIndustryRegist(TranslatorBean bean, List<LanguagePairBean> beanList, int fromWechat, String pathCode, final OnLoadDataLister listener) {
        if (bean == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "register_pair_language");
        // Here the user name is URL-encoded, while register puts reg_username unencoded, so the
        // two paths can send different forms of the same name.
        map.put("reg_username", URLEncoder.encode(bean.user_name));
        map.put("reg_email", bean.user_email);
        map.put("image_id", StringUtils.isEmpty(bean.image_id) ? "" : bean.image_id);
        map.put("countrycode", bean.countrycode);
        map.put("phone", bean.phone);
        map.put("phone_validate", bean.phone_validate);
        map.put("reg_password", URLEncoder.encode(TWStringUtils.getEntryptStr(bean.password)));
        map.put("reg_industry", URLEncoder.encode(bean.Industry));
        // The language-pair JSON from getLanguagePairJsonStr is URL-encoded here; beanList is
        // handed straight to that helper.
        map.put("language_pair_str", URLEncoder.encode(TWStringUtils.getLanguagePairJsonStr(beanList)));
        // The int is sent as its decimal string, for example 1 becomes "1"; pathCode goes out
        // unchanged as mobile_phone_code.
        map.put("translator_type", "" + fromWechat);
        map.put("mobile_phone_code", pathCode);


        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorBean>(new TranslatorBean(), json);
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
     * Loads the list of industries a translator can choose; it needs no user id, so it also works
     * before sign-in.
     */
    @Override
    public void getTranslatorIndustryList(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "translator");
        map.put("func", "translator_industry_list");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The whole reply is parsed as one TranslatorIndustryList and delivered as
                    // data, not as dataList.
                    ApiResponseVer3 response = new ApiResponseVer3<TranslatorIndustryList>(new TranslatorIndustryList(), json);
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
     * Name, email, quote and avatar file of the signed-in translator in one request, as the older
     * profile screen saves them; the reply is the updated translator.
     */
    @Override
    public void changeUserBaseProfile(String firstName, String lastName, String email, String quote, String fid,
                                      OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        map.put("action", "translator");
        map.put("func", "update_translator_base_info");
        map.put("translator_id", bean == null ? "" : bean.user_id);
        map.put("first_name", firstName);
        map.put("last_name", lastName);
        map.put("email", email);
        map.put("quote", quote);
        // An empty or null fid is sent as "", while the name, email and quote values are put
        // unencoded.
        map.put("image_id", StringUtils.isEmpty(fid) ? "" : fid);
        // Delegates to postForData with a new TranslatorBean, giving the same callback handling as
        // the inline methods.
        postForData(map, new TranslatorBean(), listener);
    }

    /**
     * Switches the signed-in translator to the customer side, the reverse of
     * CustomerModelImpl.customerToTranslator; the reply is the customer account.
     */
    @Override
    public void toCustomer(OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        TranslatorBean bean = UserCenter.defaultUserCenter().getTranslator();
        map.put("action", "translator");
        map.put("func", "translator_to_customer");
        map.put("identity", "translator");
        map.put("translator_id", bean == null ? "" : bean.user_id);
        // The request is built from the translator but the reply is parsed around a CustomerBean;
        // postForData accepts any Object, so the bean type can differ.
        postForData(map, new CustomerBean(), listener);
    }

    /**
     * Shared form of the callback that the other methods repeat inline. It takes the bean instance
     * as an Object and always delivers response.data, never dataList, so methods whose listener
     * expects a list cannot switch to it unchanged. Each caller passes a new bean, so no bean is
     * shared between requests.
     */
    private void postForData(Map<String, String> map, final Object model, final OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    // The diamond is inferred from the Object argument, so the compile-time type
                    // is loose and the parsed shape depends only on the bean passed in.
                    ApiResponseVer3 response = new ApiResponseVer3<>(model, json);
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
