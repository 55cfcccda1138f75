/*
 * Forwards the customerToTranslator action to the customer model with a
 * CustomerToTranslatorCallback built on this presenter. The view field is private, so that
 * callback reads the view back through the static getView.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.ICustomerModel;
import com.prirelor.translator.mvp.view.ICustomerMenuView;

import unnamed.CustomerToTranslatorCallback;

public class CustomerMenuPersenter {
    private ICustomerMenuView view;
    private ICustomerModel model;

    public CustomerMenuPersenter(ICustomerMenuView view){
        this.view = view;
        model = new CustomerModelImpl();
    }

    // Gives the callbacks access to the view.
    public static ICustomerMenuView getView(CustomerMenuPersenter c){
        return c.view;
    }

    public void customerToTranslator(){
        model.customerToTranslator(new CustomerToTranslatorCallback(this));
    }

}
