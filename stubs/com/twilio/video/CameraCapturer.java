/*
 * Stand-in for Twilio Video 1.x's CameraCapturer: names the camera it would capture from.
 */
package com.twilio.video;

import android.content.Context;
import android.hardware.Camera;

public class CameraCapturer implements VideoCapturer {

    public enum CameraSource {
        FRONT_CAMERA, BACK_CAMERA
    }

    private CameraSource cameraSource;

    public CameraCapturer(Context context, CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    /** Whether the device has a camera facing that way. */
    public static boolean isSourceAvailable(CameraSource cameraSource) {
        int facing = cameraSource == CameraSource.FRONT_CAMERA
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    /**
     * Only flips the recorded source; no camera is opened or switched, unlike the SDK.
     */
    public void switchCamera() {
        cameraSource = cameraSource == CameraSource.FRONT_CAMERA ? CameraSource.BACK_CAMERA : CameraSource.FRONT_CAMERA;
    }
}
