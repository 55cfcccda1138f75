/*
 * Stand-in for Twilio Video 1.x's AudioTrack.
 */
package com.twilio.video;

public class AudioTrack {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }
}
