package com.valnetec.camera.views;

import android.animation.Animator;

import com.valnetec.camera.callback.AnimationCallback;
import com.valnetec.camera.util.CameraPrefs;

/**
 * Show=true enters preview render mode and restores the composition line; show=false leaves
 * it. Aspect modes other than 1 and 2 keep their render mode.
 */
final class PreviewAnimatorListener
        implements Animator.AnimatorListener {
    final AnimationCallback callback;
    final boolean show;
    final GLCameraPreview preview;

    PreviewAnimatorListener(GLCameraPreview glPreview, boolean show, AnimationCallback callback) {
        super();
        preview = glPreview;
        this.show = show;
        this.callback = callback;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The Animator also calls onAnimationEnd after a cancel, so both flags are set either way.
        preview.transitionDone = true;
        preview.transitionPlayed = true;
        if (show) {
            if (preview.mode == 1) {
                preview.setRenderState(1);
            } else if (preview.mode == 2) {
                preview.setRenderState(101);
            }
            if (CameraPrefs.getBooleanDefaultFalse("hasCompositionLine")) {
                if (preview.mode == 1) {
                    // Mode 1 uses viewRatio and mode 2 is square at 1.0. The ratio is set before
                    // onShow so the shown line uses it.
                    preview.zoomListener.onZoomChanged(preview.viewRatio);
                    preview.zoomListener.onShow();
                } else if (preview.mode == 2) {
                    preview.zoomListener.onZoomChanged(1.0F);
                    preview.zoomListener.onShow();
                }
            }
        } else {
            if (preview.mode == 1) {
                preview.setRenderState(2);
            } else if (preview.mode == 2) {
                preview.setRenderState(102);
            }
            // onPhotoRelease fires only after the final render mode is set.
            callback.onPhotoRelease();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Cleared until the animation ends, while render mode 9 or 106 drives the transition
        // frames.
        preview.transitionDone = false;
        if (preview.mode == 1) {
            preview.setRenderState(9);
        } else if (preview.mode == 2) {
            preview.setRenderState(106);
        }
        
        if (show) {
            callback.onPhotoTap();
        } else if (CameraPrefs.getBooleanDefaultFalse("hasCompositionLine")) {
            preview.zoomListener.onHide();
        }
    }
}
