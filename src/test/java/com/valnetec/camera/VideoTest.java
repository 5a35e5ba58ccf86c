/*
 * Drives video recording from the camera screen in video mode under Robolectric. Shadows stand in
 * for MediaRecorder and Camera, and one static busy flag makes their start, stop and takePicture
 * throw. Each test therefore chooses whether a device call fails. The setup registers camcorder
 * profiles, points the save path and preferences at a files-dir folder, and opens the main
 * activity. Tests then tap buttons and advance the main looper's clock to reach timed behaviour.
 * The teardown pauses the activity.
 */
package com.valnetec.camera;

import static android.media.CamcorderProfile.QUALITY_720P;
import static android.media.CamcorderProfile.QUALITY_HIGH;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** C9 video and C10 still while recording, from the camera screen in video mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoTest.Encoder.class, VideoTest.Lens.class})
public class VideoTest {
    /** The device refuses a start, stop or picture while busy. */
    static boolean busy;

    // Called at the start of each shadowed device call; while busy is set, it throws
    // IllegalStateException into the app's code.
    static void refuse() {
        if (busy) {
            throw new IllegalStateException("busy");
        }
    }

    /** The device's encoder. */
    @Implements(MediaRecorder.class)
    public static class Encoder extends ShadowMediaRecorder {
        /**
         * The most recent recorder whose start was called, so tests can read back the camera, size
         * and output path the app configured.
         */
        static Encoder last;

        @Implementation
        protected void start() {
            // Stored before refuse, so a start that is about to be refused is still captured.
            last = this;
            refuse();
            super.start();
        }

        @Implementation
        protected void stop() {
            refuse();
            super.stop();
        }
    }

    /** The device's camera: its JPEG comes later, handed over by the test. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        /**
         * Never calls super or any callback: no picture arrives until the test calls
         * onPictureTaken itself.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            refuse();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private MainActivity a;

    @Before
    public void videoMode() throws Exception {
        CameraScreenTest.freshInstall(app, 2);
        // Registers a 1280 by 720 profile for camera 0 at both qualities; the 1280 width is what
        // the first test expects the encoder to receive.
        for (int q : new int[]{QUALITY_HIGH, QUALITY_720P}) {
            ShadowCamcorderProfile.addProfile(0, q, ShadowCamcorderProfile
                    .createProfile(0, q, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 48000, 2));
        }
        // The save-path preference is pointed here so the tests can list the files the app writes.
        dir = new File(app.getFilesDir(), "DCIM");
        CameraPrefs.putString("savePicturePath", dir.getPath());
        CameraPrefs.putString("defaultVideoSize", "" + QUALITY_720P);
        CameraPrefs.putInt("lastPosition", 0);
        CameraPrefs.putInt("filterType", 7);  // Invert, picked in the grid earlier
        // busy is static and outlives a test, so it is cleared before each one.
        busy = false;
        a = CameraScreenTest.start();
    }

    @After
    public void leave() {
        // Also runs after the last test has already paused the activity.
        getInstrumentation().callActivityOnPause(a);  // stops a recording left running
    }

    private void shutter() {
        CameraScreenTest.tap(a, R.id.camera_img_take_photo);
    }

    private static boolean recording() {
        return VideoRecorder.getInstance().isRecording();
    }

    // Advances the simulated clock; with 0 it only runs work that is already due.
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertToast(int text) {
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    // The timer reads 00:01 after 1000 ms, and a tap at that point is ignored. A tap 500 ms later,
    // at 1500 ms in all, stops the recording, saves the path, restarts the preview and broadcasts
    // a scan of the file.
    @Test
    public void shutterRecordsUntilATapOneAndAHalfSecondsLater() throws Exception {
        shutter();
        assertTrue(recording());
        assertSame(CameraHelper.getCamera(), Encoder.last.getCamera());
        assertEquals(1280, Encoder.last.getVideoWidth());
        String path = Encoder.last.getOutputPath();
        assertEquals(dir, new File(path).getParentFile());
        assertTrue(new File(path).createNewFile());  // what the encoder writes
        idleFor(1000);
        TextView timer = a.findViewById(R.id.camera_video_control_txt_timer);
        assertEquals("00:01", timer.getText().toString());
        shutter();  // too soon: ignored
        assertTrue(recording());
        idleFor(500);
        shutter();
        assertFalse(recording());
        assertEquals(path, CameraPrefs.getString("lastSaveFilePath"));
        assertTrue(shadowOf(CameraHelper.getCamera()).isPreviewing());
        // The first broadcast sent is expected to be the scan request for the saved video.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(new File(path)), scan.getData());
        ImageView icon = a.findViewById(R.id.camera_img_take_photo);
        assertEquals(R.drawable.camera_selector_video_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oneHourLimitStopsWithAToast() {
        shutter();
        // 800 is MediaRecorder's max-duration-reached info code; the recorder argument is passed
        // as null.
        Encoder.last.getInfoListener().onInfo(null, 800, 0);
        // Runs the stop that the info callback posts.
        idleFor(0);
        assertFalse(recording());
        assertToast(R.string.camera_video_longTime2End);
    }

    @Test
    public void failedStartOrStopLeavesVideoModeUsable() {
        // With busy set, the encoder's start throws, so the tap leaves the app not recording and
        // shows a toast.
        busy = true;
        shutter();
        assertFalse(recording());
        assertToast(R.string.camera_recorderOpenError);
        CameraScreenTest.tap(a, R.id.camera_img_gallery_preview);  // not a still: the gallery opens
        assertNotNull(shadowOf(a).getNextStartedActivity());
        busy = false;
        shutter();
        assertTrue(recording());
        assertNotEquals(1280, Encoder.last.getVideoWidth());  // after a failed start: the recorder's own size
        // Waits 1500 ms so the stopping tap is not ignored as too soon, as the first test shows.
        idleFor(1500);
        busy = true;  // a stop that throws still ends the recording
        shutter();
        assertFalse(recording());
        assertEquals(Encoder.last.getOutputPath(), CameraPrefs.getString("lastSaveFilePath"));
    }

    @Test
    public void galleryButtonTakesAStillWhileRecording() {
        // Runs AsyncTask work inline, so saving the still finishes within onPictureTaken and the
        // idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shutter();
        View gallery = a.findViewById(R.id.camera_img_gallery_preview);
        // With busy set, takePicture throws: a toast appears and the button stays enabled. Once
        // busy is cleared, the button stays disabled until the picture arrives.
        busy = true;
        CameraScreenTest.tap(a, R.id.camera_img_gallery_preview);
        assertToast(R.string.camera_errorWhenRecordVideo);
        assertTrue(gallery.isEnabled());
        busy = false;
        CameraScreenTest.tap(a, R.id.camera_img_gallery_preview);
        assertFalse(gallery.isEnabled());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 40 by 30 image; pixel (20, 15) near its centre is read back below.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        a.onPictureTaken(jpeg.toByteArray(), CameraHelper.getCamera());  // as the device would
        idleFor(0);
        assertTrue(gallery.isEnabled());
        // Exactly one JPEG must appear in the save folder.
        File[] stills = dir.listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, stills.length);
        Bitmap still = BitmapFactory.decodeFile(stills[0].getPath());
        assertEquals(40, still.getWidth());
        assertTrue(Color.red(still.getPixel(20, 15)) < 40);  // no look: the video shows none
        assertTrue(recording());
    }

    @Test
    public void sidewaysTheSlideBarShowsAndLeavingTheScreenStops() throws Exception {
        // The listener is a private field of MainCameraView, read by reflection from the
        // activity's controller; 90 degrees puts the screen sideways.
        Field turn = MainCameraView.class.getDeclaredField("orientationListener");
        turn.setAccessible(true);
        ((OrientationListener) turn.get(a.cameraController)).onOrientationChanged(90);
        View switchIcon = a.findViewById(R.id.camera_item_img_icon_camera);
        shutter();  // recorded under the slide bar, not the timer
        assertEquals(View.INVISIBLE, switchIcon.getVisibility());
        String path = Encoder.last.getOutputPath();
        // Pausing the activity must end the recording, save its path and show the switch icon
        // again.
        getInstrumentation().callActivityOnPause(a);
        assertFalse(recording());
        assertEquals(path, CameraPrefs.getString("lastSaveFilePath"));
        assertEquals(View.VISIBLE, switchIcon.getVisibility());
    }
}
