/*
 * Relays composition-line events to CameraPreview. Show and hide post codes 8 and 7 to
 * preview.handler. A ratio change is only stored in lineRatio, where the next show message picks
 * it up.
 */
package com.valnetec.camera.views;

final class PreviewZoomCallback
        implements CameraZoomListener {
    final CameraPreview preview;

    PreviewZoomCallback(CameraPreview camerapreview) {
        super();
        preview = camerapreview;
    }

    @Override
    public final void onShow() {
        preview.handler.sendEmptyMessage(8);
    }

    @Override
    public final void onZoomChanged(float f) {
        preview.lineRatio = f;
    }

    @Override
    public final void onHide() {
        preview.handler.sendEmptyMessage(7);
    }
}
