/*
 * Animation callback that repositions the filter grid through handler message 4. A tap only does
 * that and schedules the filter indicator. A release first turns crop mode on and also shows the
 * current filter page.
 */
package com.valnetec.camera;

import com.valnetec.camera.callback.AnimationCallback;
import com.valnetec.camera.util.CameraSettings;

final class PhotoControlListener implements AnimationCallback {
    final MainActivity activity;

    PhotoControlListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap() {
        this.activity.handler.sendEmptyMessage(4);
        this.activity.cameraController.scheduleShowFilterIndicator();
    }

    @Override
    public void onPhotoRelease() {
        // Entering crop mode also places the grid (message 4) and refreshes the indicator and page.
        CameraSettings.getInstance().setCropMode(true);
        this.activity.handler.sendEmptyMessage(4);
        this.activity.cameraController.scheduleShowFilterIndicator();
        this.activity.filterGridView.showFilters(this.activity.cameraMode, this.activity.filterPageNum);
    }
}
