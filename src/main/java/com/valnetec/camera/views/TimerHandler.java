/*
 * Advances an elapsed-time label once per second. Each message 1 adds a second, shows the
 * formatted time, and reposts itself while view.running is true.
 */
package com.valnetec.camera.views;

import android.os.Handler;
import android.os.Message;

final class TimerHandler
        extends Handler {
    final TimerView view;

    TimerHandler(TimerView timerview) {
        super();
        view = timerview;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            view.elapsedSeconds = 1L + view.elapsedSeconds;
            view.setText(TimerView.formatTime(view.elapsedSeconds));
            // Clearing running stops the loop after the current tick.
            if (view.running) {
                view.handler.sendMessageDelayed(view.handler.obtainMessage(1), 1000L);
            }
        }
    }
}
