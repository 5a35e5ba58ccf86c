/*
 * Runnable that stops the given VideoRecorder's recording, so the stop can be posted to the UI
 * thread.
 */
package com.valnetec.camera;

final class StopRecordingTask implements Runnable {
    final VideoRecorder recorder;

    StopRecordingTask(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        this.recorder.stopRecording();
    }
}
