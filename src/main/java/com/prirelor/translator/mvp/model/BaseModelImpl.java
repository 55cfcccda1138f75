/*
 * Declares a nested callback interface that reports a success object or a failure message.
 */
package com.prirelor.translator.mvp.model;

public class BaseModelImpl {

    public interface OnLoadDataLister {
        public void onLoadSuccess(Object responseBean);

        public void onLoadFaild(String failedMsg);
    }

}
