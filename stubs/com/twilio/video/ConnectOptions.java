/*
 * Stand-in for Twilio Video 1.x's ConnectOptions.
 */
package com.twilio.video;

import java.util.List;

public class ConnectOptions {
    final String accessToken;
    final String roomName;
    final List<LocalAudioTrack> audioTracks;
    final List<LocalVideoTrack> videoTracks;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        roomName = builder.roomName;
        audioTracks = builder.audioTracks;
        videoTracks = builder.videoTracks;
    }

    public static class Builder {
        private final String accessToken;
        private String roomName;
        private List<LocalAudioTrack> audioTracks;
        private List<LocalVideoTrack> videoTracks;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks) {
            this.audioTracks = audioTracks;
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks) {
            this.videoTracks = videoTracks;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
