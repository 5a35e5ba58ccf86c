/*
 * Two-method callback for a press of the photo control and the release that follows it.
 */
package com.valnetec.camera.callback;

/**
 * Told when the photo control is pressed and released (PhotoControlListener implements it).
 */
public interface AnimationCallback {
    void onPhotoTap();

    void onPhotoRelease();
}
