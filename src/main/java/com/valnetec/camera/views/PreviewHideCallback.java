package com.valnetec.camera.views;

final class PreviewHideCallback
        implements OverlayCallback {
    final CameraPreview preview;

    PreviewHideCallback(CameraPreview camerapreview) {
        super();
        preview = camerapreview;
    }

    @Override
    public final void onEnter() {
        // Entering has no effect. Only exit starts the bottom transition.
        TransitionCallback listener = preview.bottomAnimListener;
    }

    @Override
    public final void onExit() {
        preview.bottomAnimListener.onStart();
    }
}
