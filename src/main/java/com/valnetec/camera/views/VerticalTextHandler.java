/*
 * For each message 0 received while the view is running, adds a second to the vertical label's
 * elapsed time, shows it and calls onTick. This handler posts no follow-up message itself.
 */
package com.valnetec.camera.views;

import android.os.Handler;
import android.os.Message;

final class VerticalTextHandler
        extends Handler {
    final VerticalTextView view;

    VerticalTextHandler(VerticalTextView verticaltextview) {
        super();
        view = verticaltextview;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0 && view.running) {
            view.elapsedSeconds = 1L + view.elapsedSeconds;
            view.setText(VerticalTextView.formatTime(view.elapsedSeconds));
            view.onTick();
        }
    }
}
