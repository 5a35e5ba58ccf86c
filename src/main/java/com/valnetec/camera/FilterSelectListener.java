/*
 * Applies a newly chosen filter. It leaves crop mode, then passes the filter value to the
 * controller, the preview and the shared settings, and saves it under "filterType".
 */
package com.valnetec.camera;

import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.views.FilterChangeListener;

final class FilterSelectListener implements FilterChangeListener {
    final MainActivity activity;

    FilterSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(int value) {
        CameraSettings.getInstance().setCropMode(false);
        this.activity.cameraController.setFilterType(value);
        this.activity.cameraController.refreshGuiVisibility();
        this.activity.cameraPreview.setEffect(value);
        this.activity.cameraPreview.setCaptureEnabled(true);
        // After these lines, the activity field, the settings singleton and the stored preference
        // all hold the same filter value.
        this.activity.filterType = value;
        CameraSettings.getInstance().setFilterType(this.activity.filterType);
        CameraPrefs.putInt("filterType", this.activity.filterType);
    }
}
