package com.valnetec.camera;

import android.view.View;

import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.views.CaptureStateCallback;

final class ControlPanelListener implements CaptureStateCallback {
    final MainActivity activity;

    ControlPanelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreview() {
        // Message 4 makes CameraHandler position or hide the filter grid.
        this.activity.handler.sendEmptyMessage(4);
        this.activity.cameraController.scheduleShowFilterIndicator();
    }

    @Override
    public void onRecord() {
        // Enters crop mode and places the grid (message 4). The grid page is refreshed only outside
        // mode 0.
        CameraSettings.getInstance().setCropMode(true);
        this.activity.handler.sendEmptyMessage(4);
        if (this.activity.cameraMode != 0) {
            this.activity.cameraController.scheduleShowFilterIndicator();
            this.activity.filterGridView.showFilters(this.activity.cameraMode, this.activity.filterPageNum);
        }
    }

    @Override
    public void onCountdown() {
        // INVISIBLE hides the grid but keeps its layout space.
        this.activity.filterGridView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCancel() {
        this.activity.filterGridView.showFilters(this.activity.cameraMode, this.activity.filterPageNum);
    }
}
