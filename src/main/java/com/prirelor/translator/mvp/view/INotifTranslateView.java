/*
 * Declares no methods, so implementing it gives a type and no behaviour.
 */
package com.prirelor.translator.mvp.view;

public interface INotifTranslateView {
}
