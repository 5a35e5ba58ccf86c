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
        // The current camera id is saved before any switch.
        CameraPrefs.putInt("lastCameralId", CameraHelper.cameraId);
        if (this.activity.cameraMode != 0) {
            // The camera is switched only outside mode 0.
            CameraHelper.switchCamera();
        }
        // Passes the saved countdown time, or 0 if none is stored.
        this.activity.onAutoFocusMoveChanged(CameraPrefs.getInt("countDownTime", 0));
        this.activity.runOnUiThread(new ShutterRunnable(this));
    }

    @Override
    public void onEnd() {
        this.activity.runOnUiThread(new GridShowRunnable(this));
    }
}
