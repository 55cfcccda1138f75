/*
 * Lets a menu screen show the result of switching to translator, or a failure message.
 */
package com.prirelor.translator.mvp.view;

public interface ICustomerMenuView {
    void showFinishedChangeToTranslator(Object object);
    void showFaildMsg(String message);
}
