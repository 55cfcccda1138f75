/*
 * Passes the translator model's toCustomer request a ToCustomerCallback built on this presenter.
 * The view field is private, so that callback reaches the view through the static getView.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.model.ITranslatorModel;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.view.ITranslatorMainView;

import unnamed.ToCustomerCallback;

public class TranslatorMainPersenter {

    private ITranslatorMainView view;
    private ITranslatorModel model;

    public TranslatorMainPersenter(ITranslatorMainView view){
        this.view = view;
        model = new TranslatorModelImpl();
    }

    // Gives the callbacks access to the view.
    public static ITranslatorMainView getView(TranslatorMainPersenter t){
        return t.view;
    }

    public void toCustomer(){
        model.toCustomer(new ToCustomerCallback(this));
    }

}
