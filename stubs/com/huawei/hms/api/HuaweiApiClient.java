/*
 * Stand-in for Huawei HMS's HuaweiApiClient: there is no HMS on this device, so connecting fails
 * with SERVICE_MISSING.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {
    private final OnConnectionFailedListener failedListener;

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private HuaweiApiClient(Builder builder) {
        failedListener = builder.failedListener;
    }

    public void connect() {
        if (failedListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            });
        }
    }

    /**
     * Fixed false; the real client reports its live connection state.
     */
    public boolean isConnected() {
        return false;
    }

    public static class Builder {
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        /**
         * Callbacks are dropped, so onConnected never fires; the real client registers them.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
