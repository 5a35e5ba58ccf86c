/*
 * Runnable that holds one GLCameraPreview and makes a single captureScreen call on it when run. It
 * keeps no other state.
 */
package com.valnetec.camera.views;

/**
 * Queued by disableRendering: on the GL thread, reads the screen into blurredBitmap
 * (captureScreen), whose listener call lets the host show that frozen frame.
 */
final class ResetOverlayTask
        implements Runnable {
    final GLCameraPreview preview;

    ResetOverlayTask(GLCameraPreview glPreview) {
        super();
        preview = glPreview;
    }

    @Override
    public final void run() {
        preview.captureScreen();
    }
}
