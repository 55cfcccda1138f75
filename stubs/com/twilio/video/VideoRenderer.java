/*
 * Stand-in for Twilio Video 1.x's VideoRenderer (the served video-android lacks the 1.x API):
 * where a video track draws its frames.
 */
package com.twilio.video;

public interface VideoRenderer {
}
