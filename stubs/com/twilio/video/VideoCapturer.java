/*
 * Stand-in for Twilio Video 1.x's VideoCapturer: a source of video frames.
 */
package com.twilio.video;

public interface VideoCapturer {
}
