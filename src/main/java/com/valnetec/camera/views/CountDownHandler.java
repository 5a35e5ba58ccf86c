/*
 * Runs a countdown one tick per second by reposting message 303 to view.countHandler. Each tick
 * shows the image for currentCount and then decrements it. The tick that finds the count at zero
 * hides the view, reports onFinished, and resets the count to targetCount. For a target of 3, the
 * images 3, 2 and 1 appear a second apart, and the fourth tick finishes.
 */
package com.valnetec.camera.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cynedex.camerastyleos.R;

final class CountDownHandler
        extends Handler {
    final CountDownView view;

    CountDownHandler(CountDownView countdownview) {
        super();
        view = countdownview;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 303:
                if (view.currentCount == 0) {
                    view.setVisibility(View.INVISIBLE);
                    if (view.countListener != null) {
                        view.countListener.onFinished();
                        // Removing pending 303 messages stops the loop, so the break skips the
                        // repost below.
                        view.countHandler.removeMessages(303);
                        view.currentCount = view.targetCount;
                        break;
                    } else {
                        view.currentCount = view.targetCount;
                    }
                } else if (view.currentCount == 1) {
                    CountDownView.playCountImage(view, R.drawable.carema_index_icon_time_1);
                } else if (view.currentCount == 3) {
                    CountDownView.playCountImage(view, R.drawable.carema_index_icon_time_3);
                } else if (view.currentCount == 2) {
                    CountDownView.playCountImage(view, R.drawable.carema_index_icon_time_2);
                } else if (view.currentCount == 4) {
                    CountDownView.playCountImage(view, R.drawable.carema_index_icon_time_4);
                } else if (view.currentCount == 5) {
                    CountDownView.playCountImage(view, R.drawable.carema_index_icon_time_5);
                } else {
                    CountDownView.playCountImage(view, R.drawable.carema_index_icon_time_1);
                }
                view.currentCount--;
                // Each tick schedules the next one, so the countdown keeps running only while this
                // repost happens.
                view.countHandler.sendEmptyMessageDelayed(303, 1000L);
                break;
        }
    }
}
