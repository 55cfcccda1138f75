/*
 * Declares the translator-account server calls. They cover email and user-name checks, language
 * pair and industry lists, login and registration, withdrawals, payout and earnings, and profile,
 * password, industry and language pair changes. They also load board data and profiles for
 * customers and translators, and switch the account to a customer. Each call takes a listener to
 * receive its result.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;

import java.util.List;

public interface ITranslatorModel {

    void checkEmail(String email, String flag, OnLoadDataLister listener);

    void checkUserName(String userName, OnLoadDataLister listener);

    void getLanguagePari(OnLoadDataLister listener);

    void getTranslatorIndustryList(OnLoadDataLister listener);

    /**
     * This overload names its listener as BaseModelImpl.OnLoadDataLister, while the one below
     * takes OnLoadDataListenerNew, whose failure callback also carries an error id.
     */
    void login(String email, String password, BaseModelImpl.OnLoadDataLister listener);

    void login(String email, String password, OnLoadDataListenerNew listener);

    void register(TranslatorBean translatorBean, OnLoadDataLister listener);

    void withdrawTransfer(String email, OnLoadDataLister listener);

    void payout(String userId, String withdrawLimit, String paymail, String withdrawPassword, OnLoadDataLister listener);

    void currentEarnings(int page, OnLoadDataLister listener);

    void checkUserPassword(String userId, String password, OnLoadDataLister listener);

    /**
     * Languages and industry are registered together in one call, along with the translator's
     * details and a selected index.
     */
    void translatorLangAndIndustryRegist(TranslatorBean translatorDetailBean, List<LanguagePairBean> languagePairs, int selectIndex, String industryType, OnLoadDataLister listener);

    void withdrawHistry(int page, OnLoadDataLister listener);

    void changeUserProfile(String userId, String profileContent, OnLoadDataLister listener);

    void changePassword(String originalPassword, String newPwd, OnLoadDataLister listener);

    void loadCustomerBoardData(OnLoadDataLister listener);

    void loadCustomerInfoById(String customerId, OnLoadDataLister listener);

    void loadTranslatorBoardData(OnLoadDataLister listener);

    void loadTranslatorInfoById(String translatorId, OnLoadDataLister listener);

    void getWithdrawinformation(String userId, OnLoadDataLister listener);

    void getLanguagePairExperienceYear(OnLoadDataLister listener);

    void changeUserIndustry(String userId, OnLoadDataLister listener);

    /**
     * The whole language pair list is passed in one call rather than one pair at a time.
     */
    void changeLanguagePair(List<LanguagePairBean> languagePareList, OnLoadDataLister listener);

    void changeUserBaseProfile(String firstName, String lastName, String email, String quote, String fid, OnLoadDataLister listener);

    void toCustomer(OnLoadDataLister listener);
}
