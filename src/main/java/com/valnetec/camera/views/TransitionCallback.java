/*
 * Marks the start and end of a preview transition.
 */
package com.valnetec.camera.views;

public interface TransitionCallback {
    public abstract void onStart();

    public abstract void onEnd();
}
