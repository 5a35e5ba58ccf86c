/*
 * TextView with its own count and running flag. It borrows TimerView's formatting, so both show
 * the same text for the same number of seconds.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Elapsed time like TimerView, counted by VerticalTextHandler; each tick asks for the next.
 */
public class VerticalTextView extends TextView {
    long elapsedSeconds = 0L;
    boolean running = false;
    Handler handler = new VerticalTextHandler(this);

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static CharSequence formatTime(long seconds) {
        return TimerView.formatTime(seconds);
    }

    /**
     * This only schedules message 0. It changes neither elapsedSeconds nor the text.
     */
    final void onTick() {
        handler.sendEmptyMessageDelayed(0, 1000L);
    }
}
