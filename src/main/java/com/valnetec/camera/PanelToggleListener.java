/*
 * Ties the activity's hide timer to page visibility. Showing the page cancels the timer, and
 * hiding the page schedules it again.
 */
package com.valnetec.camera;

import com.valnetec.camera.views.PageCallback;

final class PanelToggleListener implements PageCallback {
    final MainActivity activity;

    PanelToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageShow() {
        this.activity.cancelHideTimer();
    }

    @Override
    public void onPageHide() {
        this.activity.scheduleHideTimer();
    }
}
