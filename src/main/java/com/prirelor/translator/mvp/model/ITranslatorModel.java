package com.prirelor.translator.mvp.model;

import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;

import java.util.List;

/**
 * Translator account, language pair and payout calls.
 */
public interface ITranslatorModel {

    /**
     * flag is passed to the server with the email being checked.
     */
    void checkEmail(String email, String flag, BaseModelImpl.OnLoadDataLister listener);

    void checkUserName(String userName, BaseModelImpl.OnLoadDataLister listener);

    void getLanguagePari(OnLoadDataLister listener);

    void getTranslatorIndustryList(OnLoadDataLister listener);

    void login(String email, String password, BaseModelImpl.OnLoadDataLister listener);

    void login(String email, String password, OnLoadDataListenerNew listener);

    void register(TranslatorBean translatorBean, BaseModelImpl.OnLoadDataLister listener);

    void withdrawTransfer(String email, BaseModelImpl.OnLoadDataLister listener);

    /**
     * withdrawPassword is sent together with the payout amount limit and payee mail.
     */
    void payout(String userId, String withdrawLimit, String paymail, String withdrawPassword, BaseModelImpl.OnLoadDataLister listener);

    void currentEarnings(int page, BaseModelImpl.OnLoadDataLister listener);

    void checkUserPassword(String userId, String password, BaseModelImpl.OnLoadDataLister listener);

    /**
     * selectIndex and industryType go with the chosen language pairs.
     */
    void translatorLangAndIndustryRegist(TranslatorBean translatorDetailBean, List<LanguagePairBean> languagePairs, int selectIndex, String industryType, BaseModelImpl.OnLoadDataLister listener);

    void withdrawHistry(int page, BaseModelImpl.OnLoadDataLister listener);

    void changeUserProfile(String userId, String profileContent, BaseModelImpl.OnLoadDataLister listener);

    void changePassword(String originalPassword, String newPwd, BaseModelImpl.OnLoadDataLister listener);

    void loadCustomerBoardData(BaseModelImpl.OnLoadDataLister listener);

    void loadCustomerInfoById(String customerId, BaseModelImpl.OnLoadDataLister listener);

    void loadTranslatorBoardData(BaseModelImpl.OnLoadDataLister listener);

    void loadTranslatorInfoById(String translatorId, BaseModelImpl.OnLoadDataLister listener);

    void getWithdrawinformation(String userId, BaseModelImpl.OnLoadDataLister listener);

    void getLanguagePairExperienceYear(BaseModelImpl.OnLoadDataLister listener);

    void changeUserIndustry(String userId, BaseModelImpl.OnLoadDataLister listener);

    void changeLanguagePair(List<LanguagePairBean> languagePareList, BaseModelImpl.OnLoadDataLister listener);
}
