/*
 * Reports whether any camera faces the given direction by scanning each camera's CameraInfo with
 * the legacy Camera API. It stops at the first match and returns false when the device has no
 * cameras.
 */
package com.allevan.android.goevent.gcframework.util;

import android.hardware.Camera;

public class CameraUtils {

    public static boolean hasCameraFacing(int cameraFacing) {
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i=0;i<numCameras;i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == cameraInfo.facing) return true;
        }
        return false;
    }
}
