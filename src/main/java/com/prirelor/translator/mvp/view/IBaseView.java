/*
 * Base view contract: toggle a loading alert and supply an Android Context.
 */
package com.prirelor.translator.mvp.view;

import android.content.Context;

public interface IBaseView {

    void showAlertLoadingView();

    void dismisAlertLoadingView();

    Context getContext();

}
