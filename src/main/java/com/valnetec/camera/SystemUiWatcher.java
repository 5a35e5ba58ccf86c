package com.valnetec.camera;

import android.view.View;

final class SystemUiWatcher implements View.OnSystemUiVisibilityChangeListener {
    final MainActivity activity;

    SystemUiWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Bit 2 is SYSTEM_UI_FLAG_HIDE_NAVIGATION. When it is clear, the navigation bar is
        // showing.
        if ((visibility & 2) == 0) {
            this.activity.isNavigationVisible = true;
            this.activity.onNavigationVisible();
            return;
        }
        this.activity.isNavigationVisible = false;
    }
}
