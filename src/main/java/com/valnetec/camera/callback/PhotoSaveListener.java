/*
 * Callback pair for a recording: first its start, then the path of the written file.
 */
package com.valnetec.camera.callback;

/**
 * Told by VideoRecorder when a recording starts and when the recorded file is written.
 */
public interface PhotoSaveListener {
    boolean onRecordStart();

    boolean onVideoRecorded(String path);
}
