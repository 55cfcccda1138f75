/*
 * Stand-in for Twilio Video 1.x's Room: this device joins the room alone; nobody else comes in.
 */
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Room {
    private final String name;
    private final String sid = "RM" + UUID.randomUUID().toString().replace("-", "");
    private final Listener listener;
    private final LocalParticipant localParticipant = new LocalParticipant();
    /**
     * Stays empty, and onParticipantConnected is never called, whereas in the SDK others can join.
     */
    private final List<Participant> participants = new ArrayList<>();
    private RoomState state = RoomState.CONNECTING;

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException e);

        void onDisconnected(Room room, TwilioException e);

        void onParticipantConnected(Room room, Participant participant);

        void onParticipantDisconnected(Room room, Participant participant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    Room(ConnectOptions options, Listener listener) {
        this.name = options.roomName;
        this.listener = listener;
        // Only video tracks are kept; the options' audio tracks are ignored, unlike the SDK.
        if (options.videoTracks != null) {
            for (LocalVideoTrack track : options.videoTracks) {
                localParticipant.addVideoTrack(track);
            }
        }
    }

    void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state == RoomState.CONNECTING) {
                    state = RoomState.CONNECTED;
                    listener.onConnected(Room.this);
                }
            }
        });
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public RoomState getState() {
        return state;
    }

    public LocalParticipant getLocalParticipant() {
        return state == RoomState.CONNECTED ? localParticipant : null;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void disconnect() {
        if (state == RoomState.DISCONNECTED) {
            return;
        }
        state = RoomState.DISCONNECTED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Room.this, null);
            }
        });
    }
}
