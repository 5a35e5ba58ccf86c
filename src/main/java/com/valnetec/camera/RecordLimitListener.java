package com.valnetec.camera;

import android.media.MediaRecorder;

import com.cynedex.camerastyleos.R;

/**
 * Stops the recording once the maximum duration set in VideoRecorder is reached.
 */
final class RecordLimitListener implements MediaRecorder.OnInfoListener {
    final VideoRecorder recorder;

    RecordLimitListener(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // 800: maximum recording duration reached
        if (what == 800) {
            ApplicationScreen.instance.showToast(ApplicationScreen.instance.getResources()
                    .getString(R.string.camera_video_longTime2End));
            // The stop is posted to the UI thread instead of running inside this callback.
            ApplicationScreen.instance.runOnUiThread(new StopRecordingTask(recorder));
        }
    }
}
