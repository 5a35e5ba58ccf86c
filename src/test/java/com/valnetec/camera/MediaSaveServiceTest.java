package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import com.valnetec.camera.callback.MediaResultListener;
import com.valnetec.camera.model.CaptureParams;
import com.valnetec.camera.util.CameraPrefs;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** C6/C7's save: a filter photo is written filtered (in crop mode square), tagged and announced. */
@RunWith(RobolectricTestRunner.class)
public class MediaSaveServiceTest {
    private final String[] saved = new String[2];

    private Bitmap save(MediaSaveService service, byte[] jpeg, String name, int cropMode) {
        CameraApplication.register(name);
        service.saveImage(new CaptureParams(jpeg, name, 0, 0, cropMode, 7, null),
                new MediaResultListener() {
                    public void onSaveStart(String msg) {
                    }

                    public void onSaved(String mimeType, String path) {
                        saved[0] = mimeType;
                        saved[1] = path;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("image/*", saved[0]);
        assertFalse(CameraApplication.getRegistry().contains(name));
        return BitmapFactory.decodeFile(saved[1]);
    }

    @Test
    public void filterPhotoIsSavedFilteredAndSquareInCropMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field prefs = CameraPrefs.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        CameraPrefs.getInstance(app);
        File dir = new File(app.getFilesDir(), "photos");
        CameraPrefs.putString("savePicturePath", dir.getPath());
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);

        Bitmap out = save(service, jpeg.toByteArray(), "p.jpg", 0);
        assertEquals(new File(dir, "p.jpg").getAbsolutePath(), saved[1]);
        assertEquals(40, out.getWidth());
        int pixel = out.getPixel(20, 15);
        assertTrue(Color.red(pixel) < 40 && Color.green(pixel) > 215);  // Invert: red became cyan
        assertEquals("U CAMERA", new ExifInterface(saved[1]).getAttribute(ExifInterface.TAG_MAKE));

        out = save(service, jpeg.toByteArray(), "q.jpg", 1);
        assertEquals(30, out.getWidth());
        assertEquals(30, out.getHeight());
        assertTrue(Color.red(out.getPixel(15, 15)) < 40);
        assertEquals(0, service.pendingSaveCount);
    }
}
