/*
 * Stand-in for the Twilio Client SDK's Device: an outgoing call rings nobody and no call comes in.
 */
package com.twilio.client;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Device implements Parcelable {
    public static final String EXTRA_DEVICE = "com.twilio.client.Device";
    public static final String EXTRA_CONNECTION = "com.twilio.client.Connection";

    public enum State {
        READY, BUSY, OFFLINE
    }

    private final List<Connection> connections = new ArrayList<>();
    private PendingIntent incomingIntent;

    Device() {
    }

    /**
     * Never OFFLINE here: READY without an open connection, BUSY with one.
     */
    public State getState() {
        return connections.isEmpty() ? State.READY : State.BUSY;
    }

    /** The call is placed and stays connecting: nobody answers. */
    public Connection connect(Map<String, String> parameters, ConnectionListener listener) {
        Connection connection = new Connection(parameters, false, connections);
        connection.setConnectionListener(listener);
        // onConnected never follows here, whereas the SDK reports it once the call connects.
        if (listener != null) {
            listener.onConnecting(connection);
        }
        return connection;
    }

    public void disconnectAll() {
        for (Connection connection : new ArrayList<>(connections)) {
            connection.disconnect();
        }
    }

    public void setIncomingIntent(PendingIntent intent) {
        incomingIntent = intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device();
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
