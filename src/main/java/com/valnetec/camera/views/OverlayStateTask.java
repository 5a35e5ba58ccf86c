package com.valnetec.camera.views;

/**
 * Queued by setOverlayState: after the current frame, moves the preview to render state angle.
 */
final class OverlayStateTask
        implements Runnable {
    final GLCameraPreview preview;
    final int angle;

    OverlayStateTask(GLCameraPreview cameracontroller, int angle) {
        super();
        preview = cameracontroller;
        this.angle = angle;
    }

    @Override
    public final void run() {
        preview.setDisplayRotation(angle);
    }
}
