package com.valnetec.camera.views;

import android.animation.ValueAnimator;

final class ZoomUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    final GLCameraPreview preview;

    ZoomUpdateListener(GLCameraPreview cameracontroller) {
        super();
        preview = cameracontroller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = (Float) valueanimator.getAnimatedValue();
        // Both axes get the same value, so zoom stays uniform.
        preview.zoomX = f;
        preview.zoomY = f;
        if (preview.aspectMode == 1 && preview.isFullPreview()) {
            // Maps minScale to 0 and 1.0 to 1. For example, minScale 0.5 and f 0.75 give 0.5.
            preview.zoomProgress = (f - preview.minScale) / (1.0F - preview.minScale);
        }
        preview.requestRender();
    }
}
