/*
 * Callback that a MyWalletAdapter keeps and exposes for its withdraw button row.
 */
package com.prirelor.translator.adapter;

public interface IWithdrawBtnCallback {
    public void clickWithdrawBtn();
}
