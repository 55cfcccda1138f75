/*
 * Singleton that owns the Twilio Client device and the active connection for both incoming and
 * outgoing calls. hold and call record the context, call type and listener and disconnect a busy
 * device. They then initialize the SDK if needed and request a capability token over HTTP. The
 * token response creates the device and points incoming calls at the customer or translator
 * live-interpretation screen; for call, it also places the outgoing connection. Connection and
 * device callbacks update the shared connection field and report to OnCallListener, while
 * initTwilioSdk reports through onTwilioInitListener. context, callParams and callListener are
 * fields, so a second hold or call made before a token arrives replaces the values that the
 * pending response will use.
 */
package com.prirelor.translator.twilio.voice;

import com.prirelor.translator.common.Global;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.liveInterpretation.CustomerLiveInterpretationActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorLiveInterpretationActivity;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.event.StringEvent;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;
import com.twilio.client.Connection;
import com.twilio.client.ConnectionListener;
import com.twilio.client.Device;
import com.twilio.client.DeviceListener;
import com.twilio.client.PresenceEvent;
import com.twilio.client.Twilio;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;

public class TwilioManager implements ConnectionListener, DeviceListener {

    private Context context;
    public Device twilioDevice;
    private Connection connection;
    /**
     * Base token request; fetchTokenAndCreateDevice appends the capability flags, client name,
     * expiry and a timestamp.
     */
    private static final String TOKEN_URL = Global.twilioUrl + "?cmd=token";
    /**
     * Created eagerly; shareInstance and getInstance return this same object.
     */
    private static TwilioManager instance = new TwilioManager();

    private OnCallListener callListener;
    private onTwilioInitListener initListener;

    /**
     * Non-null only between call() and the token response that dials it; hold() sets it to null so
     * its token response only creates a listening device.
     */
    private Map callParams;

    private int callType;

    private static final int defaultTokenExpires = 3600;
    private static final int longTokenExpires = 60 * 60;

    /**
     * Registers this object as the connection's listener, so the disconnect callbacks below clear
     * the field and notify callListener.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
        if (this.connection != null) {
            this.connection.setConnectionListener(this);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public interface onTwilioInitListener {
        void onInitSuccess();

        void onInitError(int id, String msg);
    }

    public interface Type {
        public static final int TYPE_HOLDER = 0x100;
        public static final int TYPE_CALLER = 0x200;
    }

    public static TwilioManager shareInstance() {
        return instance;
    }

    public static TwilioManager getInstance() {
        return instance;
    }

    /**
     * Only initializes the SDK. It fetches no token and creates no device; success is reported
     * later, by the first token response, through onInitSuccess.
     */
    public void initTwilioSdk(Context context, onTwilioInitListener initListener) {
        this.initListener = initListener;
        this.context = context;
        initSdk();
    }

    public void hold(Context context, OnCallListener callListener) {
        this.context = context;
        this.callType = Type.TYPE_HOLDER;
        this.callParams = null;
        this.callListener = callListener;

        // A busy device still has a live call, so all its connections are dropped before a new
        // device is created.
        if (null != twilioDevice && twilioDevice.getState() == Device.State.BUSY) {
            Logger.e("twilio Device.State.BUSY");
            twilioDevice.disconnectAll();
        }

        initSdkAndFetchToken();
    }

    public void call(Context context, String to, OnCallListener callListener) {
        this.context = context;
        this.callType = Type.TYPE_CALLER;
        this.callListener = callListener;

        if (null != twilioDevice && twilioDevice.getState() == Device.State.BUSY) {
            Logger.e("twilio Device.State.BUSY");
            twilioDevice.disconnectAll();
        }

        // The single "To" entry is the parameter map that the token response passes to
        // Device.connect.
        Map map = new HashMap();
        map.put("To", to);
        this.callParams = map;
        initSdkAndFetchToken();
    }

    private boolean sdkInitialized = false;
    private int initErrorId;

    public interface TwilioInitErrorId {
        int TWILIOINITFAILEDID_ERROR_CONTEXT_NULL = -2;
        int TWILIOINITFAILEDID_ERROR_CLINED_NAME = -1;
        int TWILIOINITFAILEDID_ERROR_LISTING_ERROR = -3;
        int TWILIOINITFAILEDID_ERROR_INIT_SDK = 1;
        int TWILIOINITFAILEDID_ERROR_GET_TOKEN = 2;
    }

    /**
     * A null context is reported as -2 and stops here. If the SDK is already initialized, nothing
     * happens and no callback fires.
     */
    private void initSdk() {
        if (null == context) {
            if (null != initListener) {
                initListener.onInitError(TwilioInitErrorId.TWILIOINITFAILEDID_ERROR_CONTEXT_NULL, "Twilio initializeTwilioClientSDK error");
                // initErrorId is set only when a listener exists to receive the error.
                initErrorId = TwilioInitErrorId.TWILIOINITFAILEDID_ERROR_CONTEXT_NULL;
            }
            return;
        }
        if (!Twilio.isInitialized()) {
            Twilio.initialize(context, new Twilio.InitListener() {
                @Override
                public void onInitialized() {
                    Twilio.setLogLevel(Log.INFO);
                }

                @Override
                public void onError(Exception e) {
                    if (null != initListener) {
                        initListener.onInitError(TwilioInitErrorId.TWILIOINITFAILEDID_ERROR_INIT_SDK, "Twilio initializeTwilioClientSDK error");
                        initErrorId = TwilioInitErrorId.TWILIOINITFAILEDID_ERROR_INIT_SDK;
                    }
                    Logger.e(e.getMessage());
                }
            });
        }
    }

    /**
     * Nothing happens and no error is reported when context is null. If initialization succeeds,
     * the token fetch runs from the init callback; if it fails, error 1 is reported, the same
     * value as TWILIOINITFAILEDID_ERROR_INIT_SDK.
     */
    private void initSdkAndFetchToken() {
        if (null != context) {

            if (Twilio.isInitialized()) {
                fetchTokenAndCreateDevice();
            } else {

                Twilio.initialize(context, new Twilio.InitListener() {
                    @Override
                    public void onInitialized() {
                        Twilio.setLogLevel(Log.INFO);
                        // Fetch the initial capability token and create a device object on success
                        fetchTokenAndCreateDevice();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (null != callListener) {
                            callListener.onCallError(null, 1, "Twilio init sdk error");
                        }
                        Logger.e(e.getMessage());
                    }
                });
            }
        }
    }

    private void fetchTokenAndCreateDevice() {
        int expires = defaultTokenExpires;
        // The saved switch type picks the role: "customer" uses the customer record, and any other
        // non-empty value uses the translator record. Example: type "customer" with user_id 42
        // gives client=customer_42 and expires=3600.
        String showSwitchType = LangUtils.getStringSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
        String clientName = "";
        if (!StringUtils.isEmpty(showSwitchType)) {
            if ("customer".equals(showSwitchType)) {
                CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
                if (null != customerBean) {
                    clientName = "customer_" + customerBean.user_id;
                } else {
                    expires = 60;
                }
            } else {
                TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
                if (null != translatorBean) {
                    clientName = "translator_" + translatorBean.user_id;
                } else {
                    expires = 60;
                }
            }
        } else {
            expires = 60;
        }
        // An empty name, whether from a missing role or a missing user, ends the flow with error
        // -1, the same value as TWILIOINITFAILEDID_ERROR_CLINED_NAME, and sends no request.
        if (StringUtils.isEmpty(clientName)) {
            if (null != callListener) {
                callListener.onCallError(null, -1, "Client Name NUll");
            }
        } else {
            // The trailing current-time value makes each request URL unique.
            String urlString = TOKEN_URL + "&allowOutgoing=true&allowIncoming=true&client=" + clientName + "&expires=" + expires + "&" + System.currentTimeMillis();
            Logger.e("get token = " + urlString);
            Request request = new Request.Builder().url(urlString).build();
            SHttpCientManager.shareManager().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != callListener) {
                        callListener.onCallError(null, TwilioInitErrorId.TWILIOINITFAILEDID_ERROR_GET_TOKEN, "get token error");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp runs this callback on a background thread. The whole response body is
                    // used as the token, and the device is created from it.
                    String token = response.body().string();
                    twilioDevice = Twilio.createDevice(token, TwilioManager.this);
                    Logger.e("-------type: " + showSwitchType);
                    if (!StringUtils.isEmpty(showSwitchType)) {
                        Intent intent = new Intent();
                        if ("customer".equals(showSwitchType)) {
                            intent.setClass(context, CustomerLiveInterpretationActivity.class);
                            // Request code 0 with FLAG_UPDATE_CURRENT means any existing matching
                            // pending intent has its extras replaced, not duplicated.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            twilioDevice.setIncomingIntent(pendingIntent);
                        } else {
                            intent.setClass(context, TranslatorLiveInterpretationActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            twilioDevice.setIncomingIntent(pendingIntent);
                        }
                    }
                    // Fires on every token response while an init listener is set, including the
                    // ones started by hold and call.
                    if (null != initListener) {
                        initListener.onInitSuccess();
                    }
                    if (null != callParams) {
                        // The outgoing call gets this object as its listener. callParams is
                        // cleared so that a later token response does not dial again.
                        twilioDevice.connect(callParams, TwilioManager.this).setConnectionListener(TwilioManager.this);
                        callParams = null;
                    }
                }
            });
        }
    }

    @Override
    public void onStartListening(Device device) {
        Logger.e("Device has started listening for incoming connections");
        if (null != callListener) {
            // Posted only while a call listener is set.
            EventBus.getDefault().post(new StringEvent<String>("multiVoice"));
            if (null != connection) {
            }
        }
    }

    @Override
    public void onStopListening(Device device) {
        Logger.e("Device has stopped listening for incoming connections");
        // The device is dropped once it stops listening, so the next hold or call creates a new
        // one from a fresh token.
        twilioDevice = null;
        if (null != callListener) {
            if (null != connection) {
            }
        }
    }

    /**
     * The error is passed to the call listener only when a connection exists; otherwise it is only
     * logged.
     */
    @Override
    public void onStopListening(Device device, int i, String s) {
        this.twilioDevice = null;
        Logger.e(String.format("Device has encountered an error and has stopped listening for incoming connections: %s errorId = %s", s, i));
        if (null != connection) {
            Logger.e(connection.toString() + connection.getParameters().toString());
        }
        if (null != callListener) {
            if (null != connection) {
                callListener.onCallError(connection, i, s);
            }
        }
    }

    @Override
    public boolean receivePresenceEvents(Device device) {
        return false;
    }

    @Override
    public void onPresenceChanged(Device device, PresenceEvent presenceEvent) {
        Logger.e("presenceEvent =" + presenceEvent.toString());
        Logger.e("device =" + device.toString());

    }

    /**
     * Callbacks for the call flow started by hold or call, including token and SDK failures, which
     * pass a null connection.
     */
    public interface OnCallListener {
        void onCalling(Connection connection);

        void onCalled(Connection connection);

        void onCallStop(Connection connection);

        void onCallError(Connection connection, int errorId, String msg);
    }


    @Override
    public void onConnecting(Connection connection) {
        this.connection = connection;
        Logger.e("---------onConnecting");
        if (null != callListener) {
            callListener.onCalling(connection);
        }
    }

    @Override
    public void onConnected(Connection connection) {
        this.connection = connection;
        Logger.e("-------onConnected");
        if (null != callListener) {
            callListener.onCalled(connection);
        }
    }

    /**
     * The listener is told first, and the field is cleared afterwards, so answer and stopCall
     * become no-ops.
     */
    @Override
    public void onDisconnected(Connection connection) {
        Logger.e("ConnectionManager-------onDisconnected111" + connection.toString() + connection.getParameters());
        if (null != callListener) {
            callListener.onCallStop(connection);
        }
        this.connection = null;
    }

    @Override
    public void onDisconnected(Connection connection, int i, String s) {
        Logger.e("ConnectionManager-------onDisconnected222" + i + "----" + s + "----" + connection.toString() + connection.getParameters());
        if (null != callListener) {
            callListener.onCallStop(connection);
        }
        this.connection = null;
    }

    public void answer() {
        if (connection != null) {
            connection.accept();
        }
    }

    /**
     * Clears the field at once instead of waiting for the disconnect callback, so a second
     * stopCall does nothing.
     */
    public void stopCall() {
        if (null != connection) {
            connection.disconnect();
            connection = null;
        }
    }

}
