package com.valnetec.camera.views;

/**
 * Camera switch notifications. PreviewHideCallback acts only on onCameraSwitched.
 */
public interface OverlayCallback {
    public abstract void onCameraSwitchEnd();

    public abstract void onCameraSwitched();
}
