/*
 * Listener for a request: success gets the OkHttp Response, failure carries no detail.
 */
package com.prirelor.translator.network;

import okhttp3.Response;

public interface INetworkListener {
    void requestSuccess(Response response);
    void requestFail();
}
