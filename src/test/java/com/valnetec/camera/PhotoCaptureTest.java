/*
 * Follows photos from the shutter button, a tap on the preview or a capture intent through to the
 * saved file and what the screen shows next. The Camera shadow never answers by itself:
 * DeviceCamera's takePicture only parks its callbacks in static fields. awaitTakePicture polls
 * until those callbacks appear, and develop then plays the device by firing the shutter and
 * handing over a black 64x48 JPEG. setUp clears the parked JPEG callback so each wait sees only
 * the current call, and it runs AsyncTasks inline so a save completes during the next main-looper
 * idle.
 */
package com.valnetec.camera;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.views.GLCameraPreview;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** C6, C11, C14 and C19: a photo from the shutter (or a tap) to the saved file, as a user takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCaptureTest.DeviceCamera.class)
public class PhotoCaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's part: takePicture keeps its callbacks, which the test calls with a real JPEG. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * volatile, because takePicture stores these on the picture-taking thread while the test
         * thread polls and reads them.
         */
        static volatile Camera.ShutterCallback shutter;
        static volatile Camera.PictureCallback jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback j) {
            shutter = s;
            jpeg = j;
        }
    }

    @Before
    public void setUp() throws Exception {
        CameraScreenTest.freshInstall(app, 1);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only jpeg signals that takePicture was reached, so it must start each test as null;
        // shutter is simply overwritten.
        DeviceCamera.jpeg = null;
    }

    /** Waits for TakePictureThread to reach the camera's takePicture. */
    private static Camera.PictureCallback awaitTakePicture() throws Exception {
        // Polls every 20 ms for up to 100 rounds, about 2 s in all, and returns null if
        // takePicture was never reached.
        for (int i = 0; i < 100 && DeviceCamera.jpeg == null; i++) {
            Thread.sleep(20);
        }
        return DeviceCamera.jpeg;
    }

    /** Answers the camera's takePicture as the device does. */
    private static void develop() throws Exception {
        // The result is not checked. If the callbacks never arrived, the calls below fail with a
        // NullPointerException.
        awaitTakePicture();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A new bitmap is transparent black, which JPEG stores as black. The 64x48 size lets the
        // test tell the full frame from a square crop.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The shutter callback fires before the JPEG callback, in that order.
        DeviceCamera.shutter.onShutter();
        DeviceCamera.jpeg.onPictureTaken(jpeg.toByteArray(), CameraHelper.getCamera());
        // Runs the posted save and UI work on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // ScreenshotTask reads the preview into an RGB_565 bitmap
    public void shutterSavesTheJpegWithExifAndShowsItsThumbnail() throws Exception {
        CameraPrefs.putInt("filterType", 7);  // Invert, picked in the grid earlier
        MainActivity a = CameraScreenTest.start();
        CameraScreenTest.tap(a, R.id.camera_img_take_photo);
        // The button stays disabled until the photo is saved and is enabled again further down.
        assertFalse(a.findViewById(R.id.camera_img_take_photo).isEnabled());
        develop();
        ((GLCameraPreview) a.findViewById(R.id.camera_glcamerapreview)).onDrawFrame(null);
        // Half a second of main-looper time lets the work posted after the frame run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        String path = CameraPrefs.getString("lastSaveFilePath");
        File photo = new File(path);
        // No savePicturePath was set for this test, so the photo lands in the Camera folder under
        // DCIM on external storage.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                photo.getParentFile());
        assertTrue(photo.getName().matches("UCAMERA_\\d{8}_\\d{6}\\.jpg"));
        byte[] jpeg = Files.readAllBytes(photo.toPath());  // decodeFile needs java.io opened to the native runtime
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(64, saved.getWidth());  // the whole frame, not a square
        // A black frame inverts to white, so a red channel above 215 shows the filter reached the
        // saved file, with slack for JPEG.
        assertTrue(Color.red(saved.getPixel(32, 24)) > 215);  // the black frame inverted
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertEquals("U CAMERA", new ExifInterface(path).getAttribute(ExifInterface.TAG_MAKE));
        assertFalse(CameraApplication.getRegistry().contains(photo.getName()));
        // The app's first broadcast carries the saved file's URI.
        assertEquals(Uri.fromFile(photo), shadowOf(app).getBroadcastIntents().get(0).getData());
        ImageView thumbnail = a.findViewById(R.id.camera_frame_gallery_image);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        assertTrue(a.findViewById(R.id.camera_img_take_photo).isEnabled());

        Object first = thumbnail.getDrawable();
        // Cleared so the next wait blocks until the second takePicture instead of returning the
        // first call's callback.
        DeviceCamera.jpeg = null;
        CameraScreenTest.tap(a, R.id.camera_img_take_photo);  // the next photo's thumbnail slides in too
        develop();
        ((GLCameraPreview) a.findViewById(R.id.camera_glcamerapreview)).onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A different drawable object means the thumbnail was replaced for the second photo.
        assertNotSame(first, thumbnail.getDrawable());
    }

    @Test
    public void tapOnThePreviewFocusesThereShowsTheResultAndTakesThePicture() throws Exception {
        MainActivity a = CameraScreenTest.start();
        // The pref is written after start, so a pause and resume are needed for the activity to
        // read it again.
        CameraPrefs.putBoolean("touchTakePicture", true);  // turned on in Settings, then back
        getInstrumentation().callActivityOnPause(a);
        getInstrumentation().callActivityOnResume(a);
        // Down and up at (100, 200), 50 ms apart and with no movement, so this is a tap.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
        Camera camera = CameraHelper.getCamera();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Reports a successful focus back to the camera's caller.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);

        // A 10x10 bitmap is enough, because the legacy canvas shadow records draw calls rather
        // than pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.camera_focus_view).draw(canvas);
        ShadowLegacyCanvas ring = Shadow.extract(canvas);
        // The focus ring is centred on the tap's x of 100 and drawn green after the successful
        // focus.
        assertEquals(100f, ring.getDrawnCircle(0).centerX, 0);
        assertEquals(Color.GREEN, ring.getDrawnCircle(0).paint.getColor());
        // The activity itself is the JPEG callback handed to takePicture, so the tap goes on to
        // take the picture once focus succeeds.
        assertSame(a, awaitTakePicture());
    }

    @Test
    public void captureIntentWritesExtraOutputReturnsOkAndKeepsTheNormalMode() throws Exception {
        // Stored mode 2 is not used for a capture intent, which opens the screen in mode 1.
        CameraPrefs.putInt("lastPosition", 2);
        Uri output = Uri.fromFile(new File(app.getCacheDir(), "other/app.jpg"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)).setup();
        MainActivity a = c.get();
        assertEquals(1, a.cameraMode);
        CameraScreenTest.tap(a, R.id.camera_img_take_photo);
        develop();

        // The JPEG is written to the path in EXTRA_OUTPUT and decodes there.
        assertNotNull(BitmapFactory.decodeFile(output.getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(output, shadowOf(a).getResultIntent().getData());
        // The output URI comes back twice: as the result's data and as an "output" extra.
        assertEquals(output, shadowOf(a).getResultIntent().getParcelableExtra("output"));
        assertTrue(a.isFinishing());
        // After the pause, lastPosition still holds the 2 from before the intent, and the intent's
        // mode 1 went to lastPosition2, so a capture leaves the normal mode alone.
        c.pause();
        assertEquals(2, CameraPrefs.getInt("lastPosition"));
        assertEquals(1, CameraPrefs.getInt("lastPosition2"));
    }

    @Test
    public void noSdCardDialogClosesTheScreen() {
        // With external storage removed, setup alone is enough to bring up the dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.camera_noSdCardTitle),
                ((TextView) dialog.findViewById(R.id.camera_dialog_buttom_title)).getText().toString());
        assertEquals(a.getString(R.string.camera_noSdCardContent),
                ((TextView) dialog.findViewById(R.id.camera_dialog_buttom_content)).getText().toString());
        // Confirming closes the dialog and finishes the camera screen.
        dialog.findViewById(R.id.camera_btn_no_sdcard_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveWithNoSpaceLeftShowsTheToast() throws Exception {
        // The save path names a regular file, not a folder, so the save finds no usable space.
        File full = new File(app.getFilesDir(), "full");  // a save folder that holds nothing: no usable space
        assertTrue(full.createNewFile());
        CameraPrefs.putString("savePicturePath", full.getPath());
        MainActivity a = CameraScreenTest.start();
        CameraScreenTest.tap(a, R.id.camera_img_take_photo);
        develop();
        // The failed save is reported by this toast rather than by an exception.
        assertEquals(a.getString(R.string.camera_storageNotEnght), ShadowToast.getTextOfLatestToast());
    }
}
