/*
 * Wraps one camera capturer, created for the chosen front or back source. It exposes the capturer
 * for switching cameras and also as the generic VideoCapturer type.
 */
package com.prirelor.translator.twilio.video;

import android.content.Context;

import com.twilio.video.CameraCapturer;
import com.twilio.video.VideoCapturer;

/**
 * The camera a video call captures from, and switching between front and back.
 */
public class CameraCapturerCompat {
    private final CameraCapturer camera1Capturer;

    public CameraCapturerCompat(Context context, CameraCapturer.CameraSource cameraSource) {
        camera1Capturer = new CameraCapturer(context, cameraSource);
    }

    public CameraCapturer.CameraSource getCameraSource() {
        return camera1Capturer.getCameraSource();
    }

    public void switchCamera() {
        camera1Capturer.switchCamera();
    }

    /**
     * Returns the same capturer object, so switchCamera also changes what this capturer delivers.
     */
    public VideoCapturer getVideoCapturer() {
        return camera1Capturer;
    }
}
