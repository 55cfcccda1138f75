/*
 * Connects to Huawei Mobile Services with the push API and, once connected, asks for a push token.
 * init builds a HuaweiApiClient whose callbacks are this object and starts connecting.
 * onConnected, or onConnectionSuspended while the client still reports connected, leads to
 * requestToken, whose asynchronous result reaches storeToken. The static mIsHuaweiRegist flag is
 * shared with HuaweiPushReceiver, which sets it when a token arrives, and this makes later init
 * calls return early. Connection errors that the user can resolve are handed to the HMS resolution
 * flow, and mIsResolving keeps a second resolution from starting.
 */
package com.prirelor.translator.push.huawei;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.entity.push.TokenResp;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.orhanobut.logger.Logger;

/**
 * @Description: 华为推送管理类，连接HMS并获取华为推送的token
 */
public class HuaWeiPushManager implements HuaweiApiAvailability.OnUpdateListener,
        HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    /**
     * The single shared instance, created lazily by instance(); the context captured when it is
     * first created is kept for error resolution.
     */
    private static HuaWeiPushManager sInstance;
    private Context mContext;
    public HuaweiApiClient mHuaweiApiClient;
    //是否已经注册成功了
    public static boolean mIsHuaweiRegist = false;
    // 是否正在处理连接错误
    private boolean mIsResolving = false;

    public HuaWeiPushManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the shared manager and creates it under the class lock on the first call. The
     * context argument only matters on that first call; later contexts are ignored.
     */
    public static HuaWeiPushManager instance(Context context) {
        if (sInstance == null) {
            synchronized (HuaWeiPushManager.class) {
                if (sInstance == null) {
                    sInstance = new HuaWeiPushManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing for a null context or once registration has succeeded. Otherwise each call
     * builds a new client, replacing mHuaweiApiClient, and starts an asynchronous connect whose
     * outcome comes back through onConnected or onConnectionFailed.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        if(mIsHuaweiRegist){
            return;
        }
        mHuaweiApiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mHuaweiApiClient.connect();
    }

    /**
     * True only when init has built a client and HMS reports it connected; requestToken checks
     * this before asking for a token.
     */
    public boolean isConnected() {
        return mHuaweiApiClient != null && mHuaweiApiClient.isConnected();
    }

    @Override
    public void onConnected() {
        if (mHuaweiApiClient == null) {
            return;
        }
        Logger.e("HuaweiPush----------onConnected---isConnected: "+mHuaweiApiClient.isConnected());
        if (mHuaweiApiClient.isConnected()) {
            requestToken();
        }
    }

    /**
     * Even on suspension the client is checked again, and a token is requested if it still reports
     * connected.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        if (mHuaweiApiClient == null)
            return;
        boolean isConnected = mHuaweiApiClient.isConnected();
        Logger.e("HuaweiPush----------onConnectionSuspended" + cause + ", IsConnected: " +isConnected);
        if (isConnected) {
            requestToken();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (null == result) {
            return;
        }
        Logger.e("HuaweiPush----------onConnectionFailed-----errorCode: "+result.getErrorCode());
        // 避免重复处理连接错误
        if (!mIsResolving) {
            int errCode = result.getErrorCode();
            HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
            // Only errors that HMS marks as user-resolvable start resolution, and only when the
            // stored context is an Activity, because resolveError takes one. 1001 is passed as the
            // request code, and this object receives onUpdateFailed. mIsResolving is cleared only
            // in onUpdateFailed.
            if (availability.isUserResolvableError(errCode)) {
                mIsResolving = true;
                if (mContext != null && mContext instanceof Activity) {
                    availability.resolveError((Activity) mContext, errCode, 1001, this);
                }
            }
        }
    }

    /**
     * 向HMS请求华为push的token
     */
    private void requestToken() {
        if (!isConnected()) {
            Logger.e("HuaweiPush----------get token failed, HMS is disconnect.");
            return;
        }
        // getToken returns at once; the TokenResult arrives later in the callback, which hands it
        // to storeToken.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mHuaweiApiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                storeToken(result);
            }
        });
    }

    /**
     * 输出获取到的token
     */
    private void storeToken(TokenResult result) {
        if (null == result) {
            return;
        }
        // storeToken only logs the token; saving and uploading it happen in
        // HuaweiPushReceiver.handleToken.
        TokenResp tokenRes = result.getTokenRes();
        if (null != tokenRes) {
            String token = tokenRes.getToken();
            Logger.e("HuaweiPush----------storeToken:" + token);
        }
    }

    @Override
    public void onUpdateFailed(@NonNull ConnectionResult result) {
        // Runs when the resolution flow started in onConnectionFailed fails; clearing mIsResolving
        // lets the next connection failure try resolution again.
        Logger.e("HuaweiPush----------onUpdateFailed-----errorCode: "+result.getErrorCode());
        mIsResolving = false;

    }
}
