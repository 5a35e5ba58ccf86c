/*
 * Receives the end of a countdown from CountDownHandler.
 */
package com.valnetec.camera.views;

public interface CountdownFinishListener {
    public abstract void onFinished();
}
