/*
 * Brackets a filter-page capture with start and end notifications.
 */
package com.valnetec.camera.views;

public interface PreviewCallback {
    public abstract void onCaptureStart();

    public abstract void onCaptureEnd();
}
