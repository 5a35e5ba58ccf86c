/*
 * Keeps the CaptureListener that made it; when run, it goes through that listener's activity to
 * MainCameraView to redraw the flash icon.
 */
package com.valnetec.camera;

/**
 * Refreshes the flash icon; it runs on the UI thread.
 */
final class FlashIconUpdater implements Runnable {
    final CaptureListener parent;

    FlashIconUpdater(CaptureListener captureListener) {
        this.parent = captureListener;
    }

    @Override
    public void run() {
        this.parent.activity.cameraController.updateFlashLightIcon();
    }
}
