/*
 * Loads one page of the translator wallet screen: current earnings or withdrawal history, chosen
 * by the view's type. The result or failure message goes back to the view.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.EarningListBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryListResponseBean;
import com.prirelor.translator.mvp.model.ITranslatorModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.view.ITranslatorMyWalletViewNew;

public class TranslatorMyWalletPersenter {

   private ITranslatorMyWalletViewNew translatorMyWalletView;
   private ITranslatorModel translatorModel;

    public TranslatorMyWalletPersenter(ITranslatorMyWalletViewNew translatorMyWalletView) {
        this.translatorMyWalletView = translatorMyWalletView;
        this.translatorModel = new TranslatorModelImpl();
    }

    /**
     * Type 1 requests current earnings and type 2 requests withdrawal history, both for the view's
     * current page. Any other type makes no request and no view call. showSuccess gets an
     * EarningListBean or a WithdrawHistoryListResponseBean depending on the branch, and both
     * branches report failures through showFail.
     */
    public void loadDatas(){
        int type = translatorMyWalletView.getType();
        if(type == 1){
            translatorModel.currentEarnings(translatorMyWalletView.getPage(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {
                    translatorMyWalletView.showSuccess((EarningListBean) object);
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    translatorMyWalletView.showFail(errorMsg);
                }
            });
        }else if(type == 2){
            translatorModel.withdrawHistry(translatorMyWalletView.getPage(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {
                    translatorMyWalletView.showSuccess((WithdrawHistoryListResponseBean) object);
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    translatorMyWalletView.showFail(errorMsg);
                }
            });
        }

    }
}
