package com.valnetec.camera.views;

/**
 * Reports capture-state changes: preview, record, countdown and cancel.
 */
public interface CaptureStateCallback {
    public abstract void onPreview();

    public abstract void onRecord();

    public abstract void onCountdown();

    public abstract void onCancel();
}
