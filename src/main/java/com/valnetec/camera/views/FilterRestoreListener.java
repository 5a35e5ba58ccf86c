package com.valnetec.camera.views;

import android.view.animation.Animation;

/**
 * Resets the composition line to a square 1.0 ratio over the current preview size once an
 * animation ends.
 */
final class FilterRestoreListener
        implements Animation.AnimationListener {
    final CameraPreview preview;

    FilterRestoreListener(CameraPreview camerapreview) {
        super();
        preview = camerapreview;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        preview.confactorView.updateLayout(1.0F, preview.glPreview.previewWidth, preview.glPreview.previewHeight);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
