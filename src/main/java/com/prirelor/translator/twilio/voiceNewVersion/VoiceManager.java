/*
 * Keeps one shared instance; screens register on it through setVoiceCallListener, which stores
 * their context and listeners. retrieveAccessToken starts a call or a wait through TwilioManager,
 * with this object as the call listener. The callbacks at the end forward connect, disconnect and
 * error events to the stored voice listener. answer, disconnect, setMuted and getCallSid act on
 * whatever connection TwilioManager holds at the time, and do nothing or return empty when there
 * is none. setVoiceCallListener must run before retrieveAccessToken, because the stored context is
 * what TwilioManager receives.
 */
package com.prirelor.translator.twilio.voiceNewVersion;

import android.content.Context;
import android.content.Intent;

import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.twilio.voice.TwilioManager;
import com.twilio.client.Connection;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * The live-interpretation call for the newer call screens, placed through TwilioManager: with a
 * customer id the translator calls that customer, without one the device waits for the call.
 * Call events go to one OnVoiceCallListener.
 */
public class VoiceManager implements TwilioManager.OnCallListener {
    /**
     * Created eagerly and shared by all screens, so a later setVoiceCallListener replaces the
     * previous screen's listeners.
     */
    private static final VoiceManager instance = new VoiceManager();
    private Context context;
    private OnVoiceCallListener voiceCallListener;
    private HandleIncomingCallListener incomingCallListener;

    public interface OnVoiceCallListener {
        void onConnected();

        void onConnectFailure(int errorCode, String errorMessage);

        void onDisconnect();
    }

    public interface HandleIncomingCallListener {
        void handleInComingCallIntent(String action);
    }

    public static VoiceManager getInstance() {
        return instance;
    }

    public void setVoiceCallListener(Context context, OnVoiceCallListener listener) {
        // This overload also clears any incoming-call listener set earlier.
        setVoiceCallListener(context, listener, null);
    }

    public void setVoiceCallListener(Context context, OnVoiceCallListener listener, HandleIncomingCallListener incomingListener) {
        this.context = context;
        this.voiceCallListener = listener;
        this.incomingCallListener = incomingListener;
    }

    /** Hands the action of an incoming-call intent to the screen and keeps its connection. */
    public void handleIncomingCallIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The intent is handed to ConnectionManager before the screen is notified; the value
        // returned is discarded here.
        ConnectionManager.getInstance().getConnection(intent);
        // Intents without an action are not forwarded.
        if (incomingCallListener != null && !StringUtils.isEmpty(intent.getAction())) {
            incomingCallListener.handleInComingCallIntent(intent.getAction());
        }
    }

    /** Fetches the token; then calls the customer with this id, or waits for a call when empty. */
    public void retrieveAccessToken(String customerId) {
        if (StringUtils.isEmpty(customerId)) {
            TwilioManager.shareInstance().hold(context, this);
        } else {
            // The callee is addressed as customer_ followed by the id; for example, id 42 calls
            // customer_42.
            TwilioManager.shareInstance().call(context, "customer_" + customerId, this);
        }
    }

    public void answer() {
        Connection connection = TwilioManager.shareInstance().getConnection();
        if (connection != null) {
            connection.accept();
        }
    }

    public void disconnect() {
        Connection connection = TwilioManager.shareInstance().getConnection();
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void setMuted(boolean muted) {
        Connection connection = TwilioManager.shareInstance().getConnection();
        if (connection != null) {
            connection.setMuted(muted);
        }
    }

    public String getCallSid() {
        Connection connection = TwilioManager.shareInstance().getConnection();
        // Returns an empty string when there is no connection, and null when the parameters lack
        // CallSid.
        return connection == null ? "" : connection.getParameters().get("CallSid");
    }

    /**
     * The ringing stage is not forwarded to the voice listener.
     */
    @Override
    public void onCalling(Connection connection) {
    }

    /**
     * onCalled is reported to the screen as the call being connected.
     */
    @Override
    public void onCalled(Connection connection) {
        if (voiceCallListener != null) {
            voiceCallListener.onConnected();
        }
    }

    @Override
    public void onCallStop(Connection connection) {
        if (voiceCallListener != null) {
            voiceCallListener.onDisconnect();
        }
    }

    @Override
    public void onCallError(Connection connection, int errorId, String msg) {
        if (voiceCallListener != null) {
            voiceCallListener.onConnectFailure(errorId, msg);
        }
    }
}
