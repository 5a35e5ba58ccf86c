/*
 * Watches the recorder for the maximum duration that VideoRecorder sets (3600000 ms). When that
 * limit is reached, it shows a toast and stops the recording on the UI thread. Other info codes
 * are ignored.
 */
package com.valnetec.camera;

import android.media.MediaRecorder;

import com.cynedex.camerastyleos.R;

final class RecordLimitListener implements MediaRecorder.OnInfoListener {
    final VideoRecorder recorder;

    RecordLimitListener(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            ApplicationScreen.instance.showToast(ApplicationScreen.instance.getResources()
                    .getString(R.string.camera_video_longTime2End));
            ApplicationScreen.instance.runOnUiThread(new StopRecordingTask(recorder));
        }
    }
}
