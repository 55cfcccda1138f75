/*
 * Receives FCM registration-token refreshes and, when Google Play Services is available, stores
 * and uploads the new token. onTokenRefresh fetches the token and passes it through
 * uploadTokenWhenAvailable to processToken. processToken sets the static mIsGoogleRegist flag and
 * either starts MessageService or saves and sends the token.
 */
package com.prirelor.translator.push.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.service.MessageService;
import com.ta.utdid2.android.utils.StringUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Static, so it reflects the last processed refresh across the process. It stays false until a
     * non-empty token has been processed.
     */
    public static boolean mIsGoogleRegist = false;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // the token itself is not logged
        Logger.e("-------onTokenRefresh-----token: " + (StringUtils.isEmpty(refreshedToken) ? "empty" : "received"));
        uploadTokenWhenAvailable(refreshedToken);
    }

    private void uploadTokenWhenAvailable(String token) {
        // Without Play Services the refresh is dropped: the flag, the preferences and the server
        // are all left unchanged.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            processToken(token);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void processToken(String token) {
        // No token yet: the flag is cleared and MessageService is started in its place.
        if (StringUtils.isEmpty(token)) {
            mIsGoogleRegist = false;
            startService(new Intent(this, MessageService.class));
        } else {
            mIsGoogleRegist = true;
            // Saved under TYPE_FCM/KEY_FCM_TOKEN, the same keys MyFirebaseMessageService reads
            // back to re-upload the token when it is created.
            LangUtils.saveStringSharedPref(this, LangUtils.TYPE_FCM,
                    LangUtils.KEY_FCM_TOKEN, token);
            GoogleTokenModelImpl googleTokenModel = new GoogleTokenModelImpl();
            // The upload is asynchronous. A failure is only logged, and the saved token and the
            // flag are kept either way.
            googleTokenModel.saveGoogleToken(token,"login", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    Logger.e("googleTokenModel-----上传token成功");
                }

                @Override
                public void onLoadFailed(String msg) {
                    Logger.e("googleTokenModel-----fail-msg: " + msg);
                }
            });
        }
    }


}
