/*
 * Drives the activity's touch-focus marker from continuous-autofocus movement. It only acts
 * outside camera mode 0 and outside crop mode.
 */
package com.valnetec.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import com.valnetec.camera.util.CameraSettings;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
    final MainActivity activity;

    AutoFocusMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        if (this.activity.cameraMode != 0) {
            if (!CameraSettings.getInstance().isCropMode()) {
                // If a movement starts while a touch focus is pending, that touch focus is
                // cancelled. Otherwise a start moves the marker to the preview's last touch point.
                if (start && this.activity.isFocusing) {
                    this.activity.cancelTouchFocus();
                } else if (start) {
                    if (this.activity.touchFocusView != null) {
                        this.activity.touchFocusView.setPosition(this.activity.cameraPreview.getTouchPoint());
                    }
                } else {
                    // When movement ends, the marker always reports success, whatever the focus
                    // outcome was.
                    this.activity.touchFocusView.showResult(true);
                }
            }
        }
    }
}
