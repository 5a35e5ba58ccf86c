/*
 * Performs preview view updates on this handler's thread, chosen by message code. Codes 1 and 3
 * hide or animate the scale view that matches the current screen mode. Codes 5 and 6 stop or start
 * the upper and lower animation views, 7 and 8 hide or show the composition line, 2 shows the
 * switch view with the blurred frame, and 4 shrinks that view away. PreviewControlCallback and
 * PreviewZoomCallback post these codes to preview.handler, so the view work runs later on the
 * handler's thread instead of on the caller's thread.
 */
package com.valnetec.camera.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.valnetec.camera.anim.ShrinkAnimation;

final class CameraPreviewHandler
        extends Handler {
    final CameraPreview preview;

    CameraPreviewHandler(CameraPreview camerapreview) {
        super();
        preview = camerapreview;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Code 1 picks the full-screen scale view or the normal one from isFullScreen, and
            // code 3 makes the same choice.
            case 1:
                if (preview.isFullScreen()) {
                    CameraPreview.hideScaleView(preview.fullscreenScaleView);
                    break;
                }
                CameraPreview.hideScaleView(preview.scaleView);
                break;
            case 3:
                if (preview.isFullScreen()) {
                    CameraPreview.startScaleAnimation(preview, preview.fullscreenScaleView);
                    break;
                }
                CameraPreview.startScaleAnimation(preview, preview.scaleView);
                break;
            // Code 5 clears both animations before hiding the views, so no animation stays
            // attached to a hidden view.
            case 5:
                preview.upsideAnimView.clearAnimation();
                preview.bottomAnimView.clearAnimation();
                preview.upsideAnimView.setVisibility(View.INVISIBLE);
                preview.bottomAnimView.setVisibility(View.INVISIBLE);
                break;
            // Code 6 starts the prepared animation sets, and code 5 is what stops them.
            case 6:
                preview.upsideAnimView.startAnimation(preview.upAnimSet);
                preview.bottomAnimView.startAnimation(preview.bottomAnimSet);
                break;
            case 7:
                preview.confactorView.setVisibility(View.GONE);
                break;
            case 8:
                preview.confactorView.setVisibility(View.VISIBLE);
                // lineRatio is the last value stored by PreviewZoomCallback.onZoomChanged.
                preview.confactorView.updateLayout(preview.lineRatio, preview.glPreview.previewWidth, preview.glPreview.previewHeight);
                break;
            case 4:
                // The shrink pivots on the preview centre, for example (540, 720) for a 1080 x
                // 1440 preview. Because fillAfter is set, the view stays shrunken until
                // ShutterAnimationListener hides it and restores the render mode at the end.
                ShrinkAnimation animation = new ShrinkAnimation(preview.glPreview.previewWidth / 2, preview.glPreview.previewHeight / 2);
                animation.setDuration(500L);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setAnimationListener(new ShutterAnimationListener(this));
                preview.switchView.startAnimation(animation);
                break;
            // Code 2 shows the switch view first. If there is no blurred bitmap, it falls back to
            // the saved render mode and hides the view again.
            case 2:
                CameraPreview.showSwitchView(preview);
                if (preview.glPreview.blurredBitmap != null) {
                    preview.switchView.setImageBitmap(preview.glPreview.blurredBitmap);
                    break;
                }
                preview.glPreview.setRenderState(preview.glPreview.getSavedRenderState());
                preview.switchView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
