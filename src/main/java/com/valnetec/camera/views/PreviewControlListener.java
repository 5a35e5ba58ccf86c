/*
 * Callbacks from the GL preview to the screen that hosts it. They cover the capture steps (screen
 * capture, snapshot, shrink, completion, discard), filter page changes and hiding the scale view.
 */
package com.valnetec.camera.views;

/**
 * What GLCameraPreview reports to its host (PreviewControlCallback turns each call into a message
 * for the CameraPreview's handler).
 */
public interface PreviewControlListener {
    public abstract void hideScaleView();

    public abstract void onScreenCaptured();

    public abstract void onSnapshotReady();

    public abstract void startShrink();

    public abstract void onCaptureComplete();

    public abstract void slideToLeft();

    public abstract void slideToRight();

    public abstract void showFilterBitmap();

    public abstract void onDiscard();
}
