/*
 * Receives composition-line events: show, hide and each new line ratio.
 */
package com.valnetec.camera.views;

public interface CameraZoomListener {
    public abstract void onShow();

    public abstract void onZoomChanged(float f);

    public abstract void onHide();
}
