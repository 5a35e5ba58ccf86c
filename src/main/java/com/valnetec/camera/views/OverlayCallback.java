package com.valnetec.camera.views;

/**
 * Enter and exit notifications. PreviewHideCallback acts only on exit.
 */
public interface OverlayCallback {
    public abstract void onEnter();

    public abstract void onExit();
}
