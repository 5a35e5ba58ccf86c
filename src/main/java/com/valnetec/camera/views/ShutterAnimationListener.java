package com.valnetec.camera.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the composition line while the shutter shrink plays and restores it afterwards only
 * if it was visible when the shrink started.
 */
final class ShutterAnimationListener
        implements Animation.AnimationListener {
    final CameraPreviewHandler parent;

    ShutterAnimationListener(CameraPreviewHandler camerapreviewhandler) {
        super();
        parent = camerapreviewhandler;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        parent.preview.switchView.clearAnimation();
        parent.preview.switchView.setVisibility(View.INVISIBLE);
        // The reference is dropped here without recycling.
        parent.preview.glPreview.blurredBitmap = null;
        parent.preview.glPreview.setRenderState(parent.preview.glPreview.getSavedRenderState());
        parent.preview.switchView.setImageBitmap(null);
        if (parent.preview.hasCompositionLine) {
            // The ratio is reset to viewRatio only in render mode 1. Other modes keep the ratio
            // already set.
            if (parent.preview.glPreview.getRenderState() == 1) {
                parent.preview.confactorView.updateLayout(parent.preview.glPreview.viewRatio, parent.preview.glPreview.previewWidth, parent.preview.glPreview.previewHeight);
            }
            parent.preview.confactorView.setVisibility(View.VISIBLE);
        }
        // This runs last, after the view and render mode are back to normal.
        parent.preview.transitionListener.onEnd();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (parent.preview.confactorView.getVisibility() == View.VISIBLE) {
            parent.preview.hasCompositionLine = true;
            parent.preview.confactorView.setVisibility(View.GONE);
        } else {
            parent.preview.hasCompositionLine = false;
        }
    }
}
