/*
 * On each token refresh, reads the current instance token and saves it to the private "fcm"
 * preferences under "token", where MyFirbaseMessageService later reads it to upload it.
 */
package com.prirelor.translator.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d("fcmtest", "-------onTokenRefresh-----token refreshed");

        SharedPreferences sp = getSharedPreferences("fcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", recent_token);
        // commit writes synchronously, so the token is already stored when sendTokenToServer is
        // called.
        editor.commit();

        sendTokenToServer(recent_token);
    }

    private void sendTokenToServer(String token) {

    }
}
