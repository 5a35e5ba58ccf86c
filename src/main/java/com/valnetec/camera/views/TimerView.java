/*
 * TextView that shows a count of seconds as clock text. The ticks arrive as message 1 on the
 * view's own handler.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Elapsed recording time, counted up once a second by TimerHandler.
 */
public class TimerView extends TextView {
    long elapsedSeconds = 0L;
    boolean running = false;
    Handler handler = new TimerHandler(this);

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mm:ss, or h:mm:ss from one hour on.
     */
    static CharSequence formatTime(long seconds) {
        // 3725 s gives 1 h, 62 % 60 = 2 min and 5 s, shown as "1:02:05"; 59 s gives "00:59".
        // Locale.US keeps the digits ASCII.
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Starts from zero.
     */
    public final void startTimer() {
        // Clearing pending ticks first keeps a restart from running two tick chains at once.
        handler.removeMessages(1);
        elapsedSeconds = 0L;
        running = true;
        setText(formatTime(elapsedSeconds));
        // The first tick comes one second after "00:00" is shown.
        handler.sendMessageDelayed(handler.obtainMessage(1), 1000L);
    }

    public final void stopTimer() {
        running = false;
        handler.removeMessages(1);
    }
}
