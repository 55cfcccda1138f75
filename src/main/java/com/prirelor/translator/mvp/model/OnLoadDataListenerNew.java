/*
 * Result callback whose failure path also carries a numeric error id.
 */
package com.prirelor.translator.mvp.model;

public interface OnLoadDataListenerNew {
    void onLoadSuccess(Object obj);

    void onLoadFaild(int errorId, String failedMsg);
}
