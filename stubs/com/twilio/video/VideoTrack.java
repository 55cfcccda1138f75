/*
 * Stand-in for Twilio Video 1.x's VideoTrack: keeps the renderers it would draw to.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {
    private final List<VideoRenderer> renderers = new ArrayList<>();

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }

    public List<VideoRenderer> getRenderers() {
        return renderers;
    }
}
