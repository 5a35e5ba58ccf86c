package com.valnetec.camera.views;

/**
 * When run, forwards to the control listener's hideScaleView.
 */
final class RequestDrawTask
        implements Runnable {
    final GLCameraPreview preview;

    RequestDrawTask(GLCameraPreview glPreview) {
        super();
        preview = glPreview;
    }

    @Override
    public final void run() {
        preview.listener.hideScaleView();
    }
}
