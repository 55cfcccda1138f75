/*
 * Stand-in for Twilio Video 1.x's Participant: someone in a room, with the tracks they share.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class Participant {
    private final String identity;
    private final List<VideoTrack> videoTracks = new ArrayList<>();
    private Listener listener;

    public interface Listener {
        void onAudioTrackAdded(Participant participant, AudioTrack audioTrack);

        void onAudioTrackRemoved(Participant participant, AudioTrack audioTrack);

        void onVideoTrackAdded(Participant participant, VideoTrack videoTrack);

        void onVideoTrackRemoved(Participant participant, VideoTrack videoTrack);

        void onAudioTrackEnabled(Participant participant, AudioTrack audioTrack);

        void onAudioTrackDisabled(Participant participant, AudioTrack audioTrack);

        void onVideoTrackEnabled(Participant participant, VideoTrack videoTrack);

        void onVideoTrackDisabled(Participant participant, VideoTrack videoTrack);
    }

    public Participant(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public List<VideoTrack> getVideoTracks() {
        return videoTracks;
    }

    /**
     * Kept but never called here, whereas the SDK reports track changes through it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
