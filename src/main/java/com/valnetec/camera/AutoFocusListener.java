/*
 * Finishes an autofocus pass by stopping the focus run and showing the result on the activity's
 * touch-focus marker, if there is one. When touch-to-shoot is on, it then fires the shutter.
 */
package com.valnetec.camera;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final MainActivity activity;

    AutoFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        camera.cancelAutoFocus();
        if (activity.touchFocusView != null) {
            activity.touchFocusView.showResult(success);
        }
        if (activity.touchTakePicture) {
            activity.cameraController.onShutterPressed();
        }
    }
}
