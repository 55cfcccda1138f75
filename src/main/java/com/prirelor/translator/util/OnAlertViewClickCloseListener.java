/*
 * Declares two callbacks, clickOkBtn and clickCloseBtn, each receiving a text string.
 */
package com.prirelor.translator.util;

public interface OnAlertViewClickCloseListener {

    public void clickOkBtn(String text);


    public void clickCloseBtn(String text);
}
