/*
 * Callback around a camera transition. At the start it stores the current camera id, reloads the
 * countdown time (default 0) and updates the flash icon on the UI thread. At the end it shows the
 * grid on the UI thread if crop mode is on.
 */
package com.valnetec.camera;

import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.views.TransitionCallback;

final class CaptureListener implements TransitionCallback {
    final MainActivity activity;

    CaptureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Runs after GLCameraPreview.restartCamera has switched the camera, so this saves the new id.
        CameraPrefs.putInt("lastCameralId", CameraHelper.cameraId);
        this.activity.setCountDownTime(CameraPrefs.getInt("countDownTime", 0));
        this.activity.runOnUiThread(new FlashIconUpdater(this));
    }

    @Override
    public void onEnd() {
        this.activity.runOnUiThread(new GridShowRunnable(this));
    }
}
