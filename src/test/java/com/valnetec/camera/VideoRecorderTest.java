package com.valnetec.camera;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import com.valnetec.camera.callback.PhotoSaveListener;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

/** C9: a recorder that fails to start leaves video mode usable (no recording left behind). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoRecorderTest.FailingRecorder.class)
public class VideoRecorderTest {
    /** A device whose encoder refuses to start. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    @Test
    public void failedStartLeavesNoRecording() throws Exception {
        Field prefs = CameraPrefs.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        CameraPrefs.getInstance(RuntimeEnvironment.getApplication());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile
                .createProfile(0, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 48000, 2));
        CameraHelper.openCamera();
        VideoRecorder recorder = VideoRecorder.getInstance();
        recorder.setListener(new PhotoSaveListener() {
            public boolean onRecordStart() {
                return true;
            }

            public void onVideoRecorded(String path) {
            }
        });
        try {
            assertFalse(recorder.startRecording());
            assertFalse(recorder.isRecording());
        } finally {
            CameraHelper.releaseCamera();
        }
    }
}
