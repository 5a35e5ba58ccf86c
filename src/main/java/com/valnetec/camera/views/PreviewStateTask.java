package com.valnetec.camera.views;

/**
 * Queued by setPreviewState: after the current frame, moves the preview to render state angle.
 */
final class PreviewStateTask
        implements Runnable {
    final GLCameraPreview preview;
    final int angle;

    PreviewStateTask(GLCameraPreview cameracontroller, int angle) {
        super();
        preview = cameracontroller;
        this.angle = angle;
    }

    @Override
    public final void run() {
        preview.setDisplayRotation(angle);
    }
}
