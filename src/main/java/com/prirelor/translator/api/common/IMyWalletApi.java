/*
 * Declares the paged balance and earnings loads and a payout by name and amount, each reporting
 * through IApiCallBack.
 */
package com.prirelor.translator.api.common;

public interface IMyWalletApi extends  IBaseApi{

    void loadBalance(int page, IApiCallBack apiCallBack);
    void loadCurrentEarnings(int page,IApiCallBack apiCallBack);
    void payout(String payoutName , float payoutCount , IApiCallBack apiCallBack);

}
