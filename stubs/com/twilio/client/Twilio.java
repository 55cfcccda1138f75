/*
 * Stand-in for the Twilio Client SDK (voice; com.twilio:client-android is not served): starts at
 * once and makes devices that reach nobody.
 */
package com.twilio.client;

import android.content.Context;

public class Twilio {
    private static boolean initialized;

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, InitListener listener) {
        initialized = true;
        listener.onInitialized();
    }

    public static void setLogLevel(int level) {
    }

    public static Device createDevice(String capabilityToken, DeviceListener listener) {
        return new Device();
    }
}
