/*
 * Stand-in for the Twilio Client SDK's Connection: a call that nobody is on.
 */
package com.twilio.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Connection implements Parcelable {
    private final Map<String, String> parameters;
    private final boolean incoming;
    private final List<Connection> open;
    private ConnectionListener listener;
    private boolean muted;

    Connection(Map<String, String> parameters, boolean incoming, List<Connection> open) {
        this.parameters = parameters != null ? new HashMap<>(parameters) : new HashMap<String, String>();
        this.incoming = incoming;
        this.open = open;
        if (open != null) {
            open.add(this);
        }
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** Nobody is calling, so there is nothing to answer. */
    public void accept() {
    }

    /**
     * Only stores the flag; no audio exists here, whereas the SDK mutes the microphone.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void disconnect() {
        if (open != null && !open.remove(this)) {
            return;
        }
        if (listener != null) {
            listener.onDisconnected(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(incoming ? 1 : 0);
        dest.writeInt(parameters.size());
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<Connection> CREATOR = new Creator<Connection>() {
        @Override
        public Connection createFromParcel(Parcel source) {
            boolean incoming = source.readInt() == 1;
            Map<String, String> parameters = new HashMap<>();
            for (int n = source.readInt(); n > 0; n--) {
                parameters.put(source.readString(), source.readString());
            }
            return new Connection(parameters, incoming, null);
        }

        @Override
        public Connection[] newArray(int size) {
            return new Connection[size];
        }
    };
}
