/*
 * Singleton holding the state of the current call session: the connection taken from an
 * incoming-call intent, display values such as languages, elapsed time and the live job, mute and
 * speaker flags, and audio routing through AudioManager. getConnection pulls the device and
 * connection extras out of an intent and passes the connection to TwilioManager. When this object
 * is used as a connection's listener, each callback stores the connection and forwards it to the
 * registered state listener. setAudioFocus(true) saves the current audio mode before switching to
 * in-communication mode, and setAudioFocus(false) restores it, so they are meant to be called in
 * that order. The speaker methods act only once setAudioFocus has fetched the AudioManager.
 */
package com.prirelor.translator.twilio.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.mvp.bean.JobBean;
import com.twilio.client.Connection;
import com.twilio.client.ConnectionListener;
import com.twilio.client.Device;

public class ConnectionManager implements ConnectionListener {

    /**
     * Created lazily by getInstance; setAudioFocus writes the AudioManager through this reference.
     */
    private static ConnectionManager instance = null;

    public void setConnectionListener(ConnectionStateChangeListener listener) {
        this.stateListener = listener;
    }

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_TALK = "voice";

    private Connection connection;
    private AudioManager audioManager;
    /**
     * Holds the mode read by setAudioFocus(true). Until that call it keeps this initial value,
     * which setAudioFocus(false) passes to setMode unchanged.
     */
    private int savedAudioMode = -2;
    private ConnectionStateChangeListener stateListener;

    public String stimatedTime;
    public String connectTime = "00:00:00";
    public String connectSource = "";
    public String connectTarget = "";
    public JobBean mLiveJobBean = null;
    public boolean mIsCustomerAnswer = false;

    public boolean mMuteState = false;
    public boolean mSpeakerState = false;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Acts when either extra is present. Both extras are removed so a reused intent does not
     * deliver them again. The stored connection can be null, for example when only the device
     * extra is present; TwilioManager.setConnection then registers no listener.
     */
    public void getConnection(Intent intent) {
        if (intent == null) return;
        Device device = intent.getParcelableExtra(Device.EXTRA_DEVICE);
        Connection connection = intent.getParcelableExtra(Device.EXTRA_CONNECTION);
        if (connection != null || device != null) {
            intent.removeExtra(Device.EXTRA_DEVICE);
            intent.removeExtra(Device.EXTRA_CONNECTION);
            this.connection = connection;
            TwilioManager.shareInstance().setConnection(this.connection);
        }
    }

    /**
     * Does nothing until a connection has been stored by getConnection or a callback.
     */
    public void answer() {
        if (connection != null) {

            Logger.e("callmanager-----answer---isComimg: " + connection.isIncoming());
            connection.accept();
        }
    }

    @Override
    public void onConnecting(Connection connection) {
        this.connection = connection;
        Logger.e("ConnectionManager-------onConnecting");
        if (null != stateListener) {
            stateListener.onConnectingListener(connection);
        }
    }

    @Override
    public void onConnected(Connection connection) {
        this.connection = connection;
        Logger.e("ConnectionManager-------onConnected");
        if (null != stateListener) {
            stateListener.onConnectedListener(connection);
        }
    }

    @Override
    public void onDisconnected(Connection connection) {
        this.connection = connection;
        Logger.e("ConnectionManager-------onDisconnected111");
        if (null != stateListener) {
            stateListener.onDisconnectedListener(connection);
        }
    }

    @Override
    public void onDisconnected(Connection connection, int i, String s) {
        this.connection = connection;
        Logger.e("ConnectionManager-------onDisconnected222");
        if (null != stateListener) {
            stateListener.onDisconnectedListener(connection, i, s);
        }
    }

    /**
     * Clears the language pair and the estimated time. Call data and audio are reset by the two
     * methods below.
     */
    public void resetLanguages() {
        connectSource = "";
        connectTarget = "";
        stimatedTime = "";
    }

    /**
     * Returns the elapsed-time text to its zero form and drops the stored connection, so a later
     * answer() does nothing.
     */
    public void resetConnectionData() {
        mLiveJobBean = null;
        connectTime = "00:00:00";
        connection = null;
        mIsCustomerAnswer = false;
    }

    /**
     * setAudioFocus runs first because it fetches the AudioManager that setSpeakerPhoneOn needs.
     * It also restores the saved audio mode and gives up focus.
     */
    public void resetConnectionVoice() {
        mMuteState = false;
        mSpeakerState = false;
        setAudioFocus(false);
        setSpeakerPhoneOn(false);
    }

    /**
     * Only when the speaker is on, it turns the speaker off and writes the current voice-call
     * volume back to the same stream, with flags 0.
     */
    public void resetSystemSpeaker() {
        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
            int index = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, index, 0);
        }
    }

    public void setAudioFocus(boolean setFocus) {
        if (MyApplication.getInstance().getContext() != null) {
            // Fetched again on every call, so the speaker methods keep using the last AudioManager
            // obtained here.
            instance.audioManager = (AudioManager) MyApplication.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            if(audioManager != null) {

                if (setFocus) {
                    savedAudioMode = audioManager.getMode();
                    // Passing a null listener means focus-change callbacks are not received.
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(savedAudioMode);
                    audioManager.abandonAudioFocus(null);
                }
            }
        }
    }


    /**
     * Unlike resetSystemSpeaker, this leaves the voice-call volume untouched and ignores any
     * exception the audio call throws.
     */
    public void setDefaultSpeakerPhone() {
        try {
            if (audioManager != null && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpeakerPhoneOn(boolean on) {
        if (MyApplication.getInstance().getContext() != null && audioManager != null) {
            try {
                audioManager.setSpeakerphoneOn(on);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks forwarded one-to-one from the ConnectionListener methods above; the two-argument
     * disconnect variant also carries the error code and message.
     */
    public interface ConnectionStateChangeListener {
        void onConnectingListener(Connection connection);

        void onConnectedListener(Connection connection);

        void onDisconnectedListener(Connection connection);

        void onDisconnectedListener(Connection connection, int i, String s);
    }
}
