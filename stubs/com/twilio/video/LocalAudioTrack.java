/*
 * Stand-in for Twilio Video 1.x's LocalAudioTrack: the microphone's track (nothing is recorded).
 */
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack extends AudioTrack {

    private LocalAudioTrack(boolean enabled) {
        enable(enabled);
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    /**
     * Does nothing in this stub, unlike Twilio Video, which frees the track's native resources.
     */
    public void release() {
    }
}
