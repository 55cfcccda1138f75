/*
 * Stand-in for Umeng share's UMShareAPI (the Umeng share SDK is not served). No platform app is
 * installed and no sign-in page can be shown here, so a sign-in answers cancelled, unless a test
 * has set the third-party user in thirdPartyUser: then that user is handed back.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static UMShareAPI instance;
    /** Set only by tests: the profile the platform hands back for the next sign-in. */
    public static Map<String, String> thirdPartyUser;
    private final Set<SHARE_MEDIA> authorized = new HashSet<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> user = thirdPartyUser;
        thirdPartyUser = null;
        if (user == null) {
            listener.onCancel(platform, 0);
        } else {
            authorized.add(platform);
            listener.onComplete(platform, 0, new HashMap<>(user));
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        if (listener != null) {
            listener.onComplete(platform, 1, null);
        }
    }

    /**
     * Ignored in this stub; Umeng hands the result to the pending sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
