package com.valnetec.camera.views;

/**
 * Animates the focus ring scale on a background thread, then hands off to FocusResetThread.
 */
final class PulseThread extends Thread {
    boolean running;
    int state;
    final DrawingView view;

    PulseThread(DrawingView drawingview) {
        super();
        running = true;
        state = 0;
        view = drawingview;
    }

    @Override
    public final void run() {
        running = true;
        view.scale = view.startScale;
        // Shrink, bounce back up, then shrink until the end scale is reached
        while (view.scale > view.endScale && running) {
            try {
                Thread.sleep(20L);
                if (state == 0) {
                    view.scale = view.scale - 0.03F;
                    if (view.scale < 1.04F) {
                        state = 1;
                    }
                } else if (state == 1) {
                    view.scale = view.scale + 0.04F;
                    if (view.scale > 1.12F) {
                        state = 2;
                    }
                } else if (state == 2) {
                    view.scale = view.scale - 0.03F;
                }
                view.postInvalidate();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // The reset thread starts even when the pulse was stopped early.
        view.resetThread = new FocusResetThread(view);
        view.resetThread.start();
    }
}
