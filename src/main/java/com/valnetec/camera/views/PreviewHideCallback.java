/*
 * Turns camera-switch notifications into transition events. onCameraSwitched calls
 * preview.transitionListener.onStart.
 */
package com.valnetec.camera.views;

final class PreviewHideCallback
        implements OverlayCallback {
    final CameraPreview preview;

    PreviewHideCallback(CameraPreview camerapreview) {
        super();
        preview = camerapreview;
    }

    @Override
    public final void onCameraSwitchEnd() {
        // No effect. Only onCameraSwitched starts the bottom transition.
    }

    @Override
    public final void onCameraSwitched() {
        preview.transitionListener.onStart();
    }
}
