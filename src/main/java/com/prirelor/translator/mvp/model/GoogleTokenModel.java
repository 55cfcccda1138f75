/*
 * Declares the two calls that register a device push token with the server and withdraw it at
 * logout.
 */
package com.prirelor.translator.mvp.model;

public interface GoogleTokenModel {


    void saveGoogleToken(String googleToken,
                         String act,
                         OnLoadDataLister listener);

    void logoutGoogleService(String googleToken,
                             OnLoadDataLister listener);

}
