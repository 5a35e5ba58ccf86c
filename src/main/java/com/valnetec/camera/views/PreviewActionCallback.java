/*
 * Maps filter-page capture start and end onto capture-state events. The end also frees the blurred
 * frame, restores the saved render mode and re-enables frames before reporting cancel.
 */
package com.valnetec.camera.views;

final class PreviewActionCallback
        implements PreviewCallback {
    final CameraPreview preview;

    PreviewActionCallback(CameraPreview camerapreview) {
        super();
        preview = camerapreview;
    }

    @Override
    public final void onCaptureStart() {
        // captureStateListener is used here without a null check.
        preview.captureStateListener.onCountdown();
    }

    @Override
    public final void onCaptureEnd() {
        if (preview.glPreview.blurredBitmap != null) {
            preview.glPreview.blurredBitmap.recycle();
            preview.glPreview.blurredBitmap = null;
        }
        preview.glPreview.setRenderState(preview.glPreview.getSavedRenderState());
        preview.glPreview.frameEnabled = true;
        preview.captureStateListener.onCancel();
    }
}
