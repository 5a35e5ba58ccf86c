/*
 * Starts the camera screen on Robolectric's camera shadow after resetting static state, then taps
 * its buttons. It checks camera parameters, stored preferences, icons and started intents. start
 * plays the GL callbacks by hand because no GL thread runs. freshInstall and start are public and
 * static so other tests can reuse the same setup.
 */
package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.views.GLCameraPreview;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** The camera screen's jobs C1-C5, C12 and C13, started and tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Statics outlive a test in Robolectric's sandbox: start each test from a fresh install. */
    public static void freshInstall(Application app, int cameras) throws Exception {
        // The camera and its id are static and would otherwise carry over from the previous test.
        CameraHelper.releaseCamera();
        CameraHelper.cameraId = 0;
        // Every static named preferences or instance in the two settings classes is cleared by
        // reflection. A class lacking one of those names throws NoSuchFieldException, which is
        // skipped.
        for (Class<?> c : new Class<?>[]{CameraPrefs.class, CameraSettings.class}) {
            for (String name : new String[]{"preferences", "instance"}) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(null, null);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        // Recreates the preferences on this test's application before anything reads them.
        CameraPrefs.getInstance(app);
        for (int id = 0; id < cameras; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // facing equals the id, so camera 0 faces back (0) and camera 1 faces front (1),
            // following Camera.CameraInfo's constants.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Makes a bindService call for MediaSaveService connect to this service instance's binder,
        // because Robolectric starts no services by itself.
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaSaveService.class), service.onBind(null));
    }

    @Before
    public void setUp() throws Exception {
        freshInstall(app, 1);
    }

    /** Starts the camera screen and plays the GL thread's part once. */
    public static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        GLCameraPreview gl = a.findViewById(R.id.camera_glcamerapreview);
        gl.onSurfaceCreated(null, null);  // the GL thread's part
        // A portrait 1080x1920 surface, then one frame, before the looper runs whatever those
        // calls posted.
        gl.onSurfaceChanged(null, 1080, 1920);
        gl.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int iconOf(MainActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashOpensTheCameraScreenAfterTwoSecondsAndFinishes() {
        SplashBaiduActivity splash = Robolectric.setupActivity(SplashBaiduActivity.class);
        // At 1.9 s the splash is still up. The last 100 ms crosses the 2 s mark, when the camera
        // screen starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // decodeFile needs java.io opened to the native runtime
    public void cameraScreenOpensThePreviewRestoresModeCountdownAndThumbnail() throws Exception {
        File photo = new File(app.getExternalFilesDir(null), "last.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Saved before start so the screen restores them: mode 2, a 3 s countdown and the
        // thumbnail decoded from this file.
        CameraPrefs.putInt("lastPosition", 2);
        CameraPrefs.putInt("countDownTime", 3);
        CameraPrefs.putString("lastSaveFilePath", photo.getPath());

        MainActivity a = start();
        assertTrue(shadowOf(CameraHelper.getCamera()).isPreviewing());
        assertEquals(2, a.cameraMode);
        assertEquals(R.drawable.camera_selector_time_3s, iconOf(a, R.id.camera_img_timer_countdown));
        assertTrue(((ImageView) a.findViewById(R.id.camera_frame_gallery_image)).getDrawable() instanceof BitmapDrawable);
        // Polls for up to 100 x 50 ms = 5 s, because the probe runs on its own thread and idling
        // the looper cannot wait for it.
        for (int i = 0; i < 100 && !CameraPrefs.contains("preViewPictureSizes"); i++) {
            Thread.sleep(50);  // CameraCapabilityThread probes the camera for the settings screen
        }
        assertTrue(CameraPrefs.contains("preViewPictureSizes"));
    }

    @Test
    public void flashButtonCyclesOnOffAuto() {
        MainActivity a = start();
        // On a fresh install the first tap gives on, then off, then auto. The key is spelt
        // "flashLightSate", exactly as the code stores it.
        String[] modes = {"on", "off", "auto"};
        int[] icons = {R.drawable.camera_selector_flash_light_on, R.drawable.camera_selector_flash_light_off,
                R.drawable.camera_selector_flash_light_auto};
        for (int i = 0; i < 3; i++) {
            tap(a, R.id.camera_img_flash_light);
            assertEquals(modes[i], CameraHelper.getCamera().getParameters().getFlashMode());
            assertEquals(modes[i], CameraPrefs.getString("flashLightSate"));
            assertEquals(icons[i], iconOf(a, R.id.camera_img_flash_light));
        }
    }

    @Test
    public void switchButtonOpensTheOtherCameraOncePerTap() throws Exception {
        // Two cameras instead of one for this test.
        freshInstall(app, 2);
        MainActivity a = start();
        GLCameraPreview gl = a.findViewById(R.id.camera_glcamerapreview);
        for (int expected : new int[]{1, 0}) {
            tap(a, R.id.camera_img_font_back_camera_change);
            // Each tap is followed by one frame and a looper run, as in start, before the id is
            // checked.
            gl.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, CameraHelper.cameraId);
            assertEquals(expected, CameraPrefs.getInt("lastCameralId"));
            // The flash button is enabled only on camera 0, the back-facing one.
            assertEquals(expected == 0, a.findViewById(R.id.camera_img_flash_light).isEnabled());
        }
    }

    @Test
    public void countdownButtonCyclesThreeFiveZero() {
        MainActivity a = start();
        // The countdown starts at 0 on a fresh install, so the taps cycle 3, 5, 0.
        int[] seconds = {3, 5, 0};
        int[] icons = {R.drawable.camera_selector_time_3s, R.drawable.camera_selector_time_5s,
                R.drawable.camera_selector_time_none};
        for (int i = 0; i < 3; i++) {
            tap(a, R.id.camera_img_timer_countdown);
            assertEquals(seconds[i], CameraPrefs.getInt("countDownTime"));
            assertEquals(icons[i], iconOf(a, R.id.camera_img_timer_countdown));
        }
    }

    @Test
    public void settingsPopupStoresCompositionLinesAndOpensMoreSettings() {
        MainActivity a = start();
        tap(a, R.id.camera_img_setting);
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_setting_dialog).getVisibility());
        ((CheckBox) a.findViewById(R.id.camera_setting_dialog_checkbox_factor)).setChecked(true);
        // Checking the box stores the preference and shows the composition lines at once, with no
        // looper run in between.
        assertTrue(CameraPrefs.getBoolean("hasCompositionLine", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_confactorLine).getVisibility());
        tap(a, R.id.camera_setting_dialog_txt_more);
        // Opening the extra settings closes the popup first.
        assertEquals(View.GONE, a.findViewById(R.id.camera_setting_dialog).getVisibility());
        assertEquals(SettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryButtonOpensTheGalleryOnTheSaveFolder() {
        MainActivity a = start();  // no folder chosen: photos go to DCIM/Camera
        tap(a, R.id.camera_img_gallery_preview);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(com.cynedex.camerastyleos.ui.MainActivity.class.getName(), gallery.getComponent().getClassName());
        // The folder path travels in the com.vis.camera.GalleryPath extra, the same key
        // GalleryTest passes.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath(),
                gallery.getStringExtra("com.vis.camera.GalleryPath"));
    }
}
