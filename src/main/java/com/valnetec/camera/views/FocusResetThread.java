/*
 * Acts as a one-shot background timer for the focus ring. run sleeps, then resets the ring,
 * requests a redraw from off the UI thread and sets continuous-picture focus. cancel resets the
 * ring at once and blocks that delayed reset.
 */
package com.valnetec.camera.views;

import com.valnetec.camera.util.CameraHelper;

/**
 * Waits 2000 ms and then, unless cancelled, resets the focus ring and returns to
 * continuous-picture focus.
 */
final class FocusResetThread extends Thread {
    final DrawingView view;
    long delayMillis;
    /**
     * Marked volatile so that a cancel from another thread is seen when the sleep ends.
     */
    volatile boolean cancelled;

    public FocusResetThread(DrawingView drawingview) {
        super();
        delayMillis = 0L;
        cancelled = false;
        view = drawingview;
        delayMillis = 2000L;
    }

    public final void cancel() {
        cancelled = true;
        DrawingView.resetFocus(view);
    }

    @Override
    public final void run() {
        try {
            // An interrupt only ends the wait early; the reset still runs unless cancelled is set.
            Thread.sleep(delayMillis);
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        if (!cancelled) {
            DrawingView.resetFocus(view);
            view.postInvalidate();
            CameraHelper.setFocusMode("continuous-picture");
        }
    }
}
