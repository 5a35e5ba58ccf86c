package com.valnetec.camera.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.MainActivity;
import com.valnetec.camera.MediaSaveService;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The filter button shrinks the GL preview into the 3x3 filter grid; a picked cell zooms back. */
@RunWith(RobolectricTestRunner.class)
public class GLCameraPreviewTest {

    /** Plays the GL thread's part: a few frames, then the main looper past the 250 ms zoom. */
    private static void frames(GLCameraPreview gl) {
        for (int i = 0; i < 3; i++) {
            gl.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        gl.onDrawFrame(null);
    }

    @Test
    public void filterButtonEntersTheGridAndAPickedFilterZoomsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraHelper.releaseCamera();  // statics outlive a test in Robolectric: start from a fresh install
        for (Class<?> c : new Class<?>[]{CameraPrefs.class, CameraSettings.class}) {
            for (String name : new String[]{"preferences", "instance"}) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(null, null);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        CameraPrefs.getInstance(app);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaSaveService.class), service.onBind(null));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        GLCameraPreview gl = a.findViewById(R.id.camera_glcamerapreview);
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 1080, 1920);
        frames(gl);
        assertEquals(1, gl.getDisplayRotation());  // photo mode: the 3:4 preview, no filter

        a.findViewById(R.id.camera_img_filter).performClick();
        frames(gl);
        assertEquals(2, gl.getDisplayRotation());  // nine filtered cells
        CameraFilterChoiceGrideView grid = a.findViewById(R.id.camera_filter_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());

        grid.performItemClick(null, 7, 7);  // what the activity does for a tap on a cell
        frames(gl);
        assertEquals(1, gl.getDisplayRotation());
        assertEquals(7, gl.getSelectedIndex());
        assertEquals(7, CameraSettings.getInstance().getFilterType());
        assertTrue(grid.getVisibility() != View.VISIBLE);
    }
}
