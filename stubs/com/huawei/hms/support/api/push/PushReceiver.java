/*
 * Stand-in for Huawei HMS's PushReceiver (the HMS SDK is not served): hands the broadcasts of
 * the push service to the subclass. Extras: "device_token" (String) with REGISTRATION, "msg_data"
 * (byte[]) with RECEIVE, "push_state" (boolean) with PUSH_STATE.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) {
            onToken(context, intent.getStringExtra("device_token"), extras);
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
        } else if ("com.huawei.intent.action.PUSH_STATE".equals(action)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }
}
