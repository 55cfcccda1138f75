/*
 * Stand-in for the Facebook SDK bundled with Umeng share (not served): keeps the application
 * context.
 */
package com.umeng.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        applicationContext = context.getApplicationContext();
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
