/*
 * Stand-in for Twilio Video 1.x's LocalParticipant: this device in the room.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class LocalParticipant {
    private final List<LocalVideoTrack> videoTracks = new ArrayList<>();

    public boolean addVideoTrack(LocalVideoTrack track) {
        return videoTracks.add(track);
    }

    public boolean removeVideoTrack(LocalVideoTrack track) {
        return videoTracks.remove(track);
    }
}
