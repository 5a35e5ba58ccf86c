/*
 * Process-wide singleton that records video from the shared camera with MediaRecorder.
 * startRecording unlocks the camera, then configures and starts a recorder. stopRecording stops
 * it, relocks the camera and restarts the preview. The listener from setListener is called at the
 * start and again with the output path at the end, so it must be set before either call. A
 * non-null recorder marks an active recording, and stopRecording requires one.
 */
package com.valnetec.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.valnetec.camera.callback.PhotoSaveListener;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraUtils;
import com.cynedex.camerastyleos.R;

import java.io.IOException;

public final class VideoRecorder {
    private CameraPrefs prefs;
    private PhotoSaveListener listener;
    private MediaRecorder recorder;
    /**
     * Output path of the current recording. It is set at the start and cleared after the stop
     * listener has been called.
     */
    private String outputPath;

    private static VideoRecorder instance;

    private VideoRecorder() {
        prefs = CameraPrefs.getInstance(ApplicationScreen.instance);
    }

    /**
     * Creates the instance on first use. The method is synchronized, so concurrent first calls
     * share one object.
     */
    public synchronized static VideoRecorder getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new VideoRecorder();
        return instance;
    }

    public void setListener(PhotoSaveListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public boolean startRecording() {
        // The listener is called before any setup, so it is also told about starts that fail
        // below.
        listener.onRecordStart();

        int[] sizes = CameraHelper.getVideoSize();

        recorder = new MediaRecorder();
        recorder.reset();
        Camera camera = CameraHelper.getCamera();
        outputPath = CameraHelper.getVideoOutputPath();

        // MediaRecorder can only use the camera after it is unlocked. stopRecording locks it
        // again.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Camera id 0 records with a 90-degree orientation hint, and every other id with 270.
        if (CameraHelper.cameraId == 0) {
            recorder.setOrientationHint(90);
        } else {
            recorder.setOrientationHint(270);
        }

        // MediaRecorder requires the output format after the sources are set and before the
        // encoders.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // Frame rate, bit rate and codec come from the current camera's high-quality profile. The
        // size comes from CameraHelper and is left at the default when that is null.
        CamcorderProfile profile = CamcorderProfile.get(CameraHelper.cameraId, CamcorderProfile.QUALITY_HIGH);

        recorder.setVideoFrameRate(profile.videoFrameRate);
        if (sizes != null) {
            recorder.setVideoSize(sizes[0], sizes[1]);
        }
        recorder.setVideoEncodingBitRate(profile.videoBitRate);
        recorder.setVideoEncoder(profile.videoCodec);

        recorder.setOutputFile(outputPath);
        // 3600000 ms is one hour. Reaching it makes RecordLimitListener stop the recording.
        recorder.setMaxDuration(3600000);
        recorder.setOnInfoListener(new RecordLimitListener(this));

        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder and camera are released, and the field is reset so
            // isRecording returns false. "shouldSetVideoSize" is also turned off.
            CameraHelper.releaseRecorder(recorder, camera);
            recorder = null;
            CameraPrefs.putBoolean("shouldSetVideoSize", false);
            return false;
        }

        return true;
    }

    public boolean stopRecording() {
        try {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.stop();
            recorder.reset();
            recorder.release();
        } catch (Exception e) {
            // If the stop fails, the recorder is only released. A toast warns when less than 5 MB
            // (5242880 bytes) of usable space is left in the picture directory. The path is still
            // saved and reported below.
            recorder.release();
            long spare = CameraUtils.getSavePictureDir().getUsableSpace();
            if (5 * 1024 * 1024 > spare) {
                ApplicationScreen.instance.showToast(ApplicationScreen.instance.getResources()
                        .getString(R.string.camera_storageNotEnght));
            }
        }
        recorder = null;
        CameraPrefs.putString("lastSaveFilePath", outputPath);
        // Takes the camera back from the recorder before reconnecting and restarting the preview.
        CameraHelper.getCamera().lock();
        try {
            CameraHelper.getCamera().lock();
            CameraHelper.getCamera().stopPreview();
            CameraHelper.getCamera().reconnect();
            Camera.Parameters parameters = CameraHelper.getCamera().getParameters();
            // Resets "anti-shake" and the recording hint before the preview restarts.
            parameters.set("anti-shake", 0);
            parameters.setRecordingHint(false);
            CameraHelper.getCamera().setParameters(parameters);
            CameraHelper.getCamera().startPreview();
        } catch (IOException e) {
            // Only an IOException is caught here. The listener is still called with the path
            // afterwards.
            e.printStackTrace();
        }
        listener.onVideoRecorded(outputPath);
        outputPath = null;
        return true;
    }

}
