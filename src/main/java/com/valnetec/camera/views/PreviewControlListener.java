package com.valnetec.camera.views;

/**
 * What GLCameraPreview reports to its host (PreviewControlCallback turns each call into a message
 * for the CameraPreview's handler).
 */
public interface PreviewControlListener {
    public abstract void startCountdown();

    public abstract void stopCountdown();

    public abstract void showFocus();

    public abstract void hideFocus();

    public abstract void clearPreview();

    public abstract void onDeleteRequest();

    public abstract void onShareRequest();

    public abstract void onSaveRequest();

    public abstract void onDiscard();
}
