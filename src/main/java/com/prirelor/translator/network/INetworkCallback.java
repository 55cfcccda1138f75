/*
 * Callback for a network call: success gets the response string, failure gets nothing.
 */
package com.prirelor.translator.network;

public interface INetworkCallback {
    void callSuccess(String rs);
    void callFailed();
}
