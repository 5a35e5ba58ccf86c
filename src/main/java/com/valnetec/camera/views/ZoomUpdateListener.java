/*
 * Feeds each animated value into the preview's thumbnail width and height ratios and requests a
 * render, so the thumbnail scales frame by frame.
 */
package com.valnetec.camera.views;

import android.animation.ValueAnimator;

final class ZoomUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    final GLCameraPreview preview;

    ZoomUpdateListener(GLCameraPreview glPreview) {
        super();
        preview = glPreview;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = (Float) valueanimator.getAnimatedValue();
        preview.thumbWidthRatio = f;
        preview.thumbHeightRatio = f;
        // The blend factor changes only in mode 1 with a non-standard ratio; otherwise it keeps
        // its previous value.
        if (preview.mode == 1 && preview.isNonStandardRatio()) {
            // Maps thumbRatio to 0 and 1.0 to 1. For example, thumbRatio 0.5 and f 0.75 give 0.5.
            preview.blendFactor = (f - preview.thumbRatio) / (1.0F - preview.thumbRatio);
        }
        preview.requestRender();
    }
}
