/*
 * Posted to the UI thread when a capture transition ends. It makes the filter grid visible again,
 * but only while crop mode is on, and otherwise leaves it unchanged.
 */
package com.valnetec.camera;

import android.view.View;

import com.valnetec.camera.util.CameraSettings;

final class GridShowRunnable implements Runnable {
    final CaptureListener parent;

    GridShowRunnable(CaptureListener captureListener) {
        this.parent = captureListener;
    }

    @Override
    public void run() {
        if (CameraSettings.getInstance().isCropMode()) {
            this.parent.activity.filterGridView.setVisibility(View.VISIBLE);
        }
    }
}
