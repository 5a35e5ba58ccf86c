/*
 * Keeps the activity's isNavigationVisible flag in step with system UI changes. It calls
 * onNavigationVisible whenever a change reports the navigation bar showing. A change that hides
 * the bar only clears the flag.
 */
package com.valnetec.camera;

import android.view.View;

final class SystemUiWatcher implements View.OnSystemUiVisibilityChangeListener {
    final MainActivity activity;

    SystemUiWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // When SYSTEM_UI_FLAG_HIDE_NAVIGATION is clear, the navigation bar is showing.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            this.activity.isNavigationVisible = true;
            this.activity.onNavigationVisible();
            return;
        }
        this.activity.isNavigationVisible = false;
    }
}
