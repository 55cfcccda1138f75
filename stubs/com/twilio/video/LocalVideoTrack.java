/*
 * Stand-in for Twilio Video 1.x's LocalVideoTrack: the camera's track (no frames are captured).
 */
package com.twilio.video;

import android.content.Context;

public class LocalVideoTrack extends VideoTrack {
    private final VideoCapturer capturer;

    private LocalVideoTrack(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer capturer) {
        // Ignores enabled, unlike Twilio Video, where it sets the starting state.
        return new LocalVideoTrack(capturer);
    }

    public void release() {
        getRenderers().clear();
    }
}
