package com.valnetec.camera.util;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** The rules the camera jobs rest on: stored sizes, flash mode, camera switch, video file. */
@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {
    @Before
    public void setUp() {
        CameraPrefs.preferences = null;  // statics outlive a test: start from fresh settings
        CameraPrefs.getInstance(RuntimeEnvironment.getApplication());
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @After
    public void tearDown() {
        CameraHelper.releaseCamera();
        CameraHelper.cameraId = 0;
    }

    @Test
    public void backCameraTakesTheStoredSizesAndASwitchIsRemembered() {
        CameraPrefs.putString("backCameraSize", "1600x1200");
        CameraPrefs.putString("backPreviewSize", "800x600");
        Camera back = CameraHelper.openCamera();
        assertEquals(1600, back.getParameters().getPictureSize().width);
        assertEquals(1200, back.getParameters().getPictureSize().height);
        assertArrayEquals(new int[]{800, 600}, CameraHelper.getPreviewSize());

        CameraHelper.switchCamera();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, CameraHelper.facing);
        assertEquals(1, CameraPrefs.getInt("lastCameralId"));
        Camera.Size own = CameraHelper.getCamera().getParameters().getPreviewSize();
        assertArrayEquals(new int[]{own.width, own.height}, CameraHelper.getPreviewSize());
    }

    @Test
    public void flashModeIsNeverNullAndComesFromTheSettings() {
        CameraHelper.flashMode = null;
        CameraHelper.openCamera();
        assertEquals("auto", CameraHelper.flashMode);
        CameraHelper.releaseCamera();
        CameraPrefs.putString("flashLightSate", "on");
        CameraHelper.openCamera();
        assertEquals("on", CameraHelper.flashMode);
    }

    @Test
    public void videoGoesToTheSaveFolderInTheStoredQuality() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen");
        CameraPrefs.putString("savePicturePath", dir.getPath());
        String path = CameraHelper.getVideoOutputPath();
        assertEquals(dir.getAbsolutePath(), new File(path).getParent());
        assertTrue(path.endsWith(".mp4"));

        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile
                .createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 48000, 2));
        CameraPrefs.putString("defaultVideoSize", String.valueOf(CamcorderProfile.QUALITY_720P));
        assertArrayEquals(new int[]{1280, 720}, CameraHelper.getVideoSize());
        // After a start that failed with it, the recorder keeps its own size.
        CameraPrefs.putBoolean("shouldSetVideoSize", false);
        assertNull(CameraHelper.getVideoSize());
    }
}
