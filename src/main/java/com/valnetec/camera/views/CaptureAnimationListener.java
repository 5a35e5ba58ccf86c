/*
 * Listens to a capture-mode switch animation. At the start it locks capture, reports a return to
 * preview, and hides the composition line when recording begins. At the end it reports recording,
 * reshows the line when going back to preview, sets the matching render mode, redraws, and unlocks
 * capture.
 */
package com.valnetec.camera.views;

import android.view.View;
import android.view.animation.Animation;

import com.valnetec.camera.util.CameraPrefs;

/**
 * Modes 4/104 switch to recording (render 2/102) and modes 5/103 switch back to preview
 * (render 1/101). Other modes change no render mode.
 */
final class CaptureAnimationListener
        implements Animation.AnimationListener {
    /**
     * The mode code chooses both the listener call and the target render mode.
     */
    final int mode;
    final CameraPreview preview;

    CaptureAnimationListener(CameraPreview camerapreview, int mode) {
        super();
        preview = camerapreview;
        this.mode = mode;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A null captureStateListener only skips this notification; the render-mode switch below
        // still runs.
        if ((mode == 4 || mode == 104) && preview.captureStateListener != null) {
            preview.captureStateListener.onRecord();
        }
        if (mode == 5 || mode == 103) {
            // Whether the line reappears comes from the saved preference, not from the visibility
            // that onAnimationStart recorded.
            preview.hasCompositionLine = CameraPrefs.getBooleanDefaultFalse("hasCompositionLine");
            
            if (preview.hasCompositionLine) {
                if (mode == 5) {
                    // Mode 5 sizes the line to the preview's width-to-height ratio, for example
                    // 1080 / 1440 = 0.75. Mode 103 uses 1.0, a square.
                    float factor = (float) preview.glPreview.previewWidth / (float) preview.glPreview.previewHeight;
                    preview.confactorView.updateLayout(factor, preview.glPreview.previewWidth, preview.glPreview.previewHeight);
                } else {
                    preview.confactorView.updateLayout(1.0F, preview.glPreview.previewWidth, preview.glPreview.previewHeight);
                }
                preview.confactorView.setVisibility(View.VISIBLE);
            }
        }
        
        if (mode == 4) {
            preview.glPreview.setRenderState(2);
        } else if (mode == 104) {
            preview.glPreview.setRenderState(102);
        } else if (mode == 5) {
            preview.glPreview.setRenderState(1);
        } else if (mode == 103) {
            preview.glPreview.setRenderState(101);
        }
        
        preview.glPreview.requestDraw();
        // captureLocked is cleared last so that it stays true until the render mode has been
        // switched and the preview refreshed.
        preview.glPreview.blurredBitmap = null;
        preview.glPreview.captureLocked = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Capture is locked before any other step, and onAnimationEnd releases it.
        preview.glPreview.captureLocked = true;
        
        if ((mode == 5 || mode == 103) && preview.captureStateListener != null) {
            preview.captureStateListener.onPreview();
        }
        
        // When recording starts, hasCompositionLine records whether the line was visible, and the
        // line is then hidden for the recording.
        if (mode == 4 || mode == 104) {
            if (preview.confactorView.getVisibility() == View.VISIBLE) {
                preview.hasCompositionLine = true;
                preview.confactorView.setVisibility(View.GONE);
            } else {
                preview.hasCompositionLine = false;
            }
        }
    }
}
