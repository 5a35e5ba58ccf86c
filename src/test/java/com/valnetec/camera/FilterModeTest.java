/*
 * Drives the camera screen under Robolectric with native graphics to check the filter grid and the
 * mode swipes from the user's side. Each test starts the activity through the CameraScreenTest
 * helpers and feeds it touches and camera JPEGs. No GL thread runs, so frames pumps the preview by
 * hand. The Gpu shadow keeps one static set of live texture names for the whole run, which lets
 * the swipe test see whether textures are let go. setUp empties that set, points saves at the
 * app's files folder and runs AsyncTasks inline, so a saved photo exists as soon as the main
 * looper idles.
 */
package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.views.GLCameraPreview;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** C7 filter grid and pick, C8 mode swipes, from the camera screen; real pixels for the GL read-backs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = FilterModeTest.Gpu.class)
public class FilterModeTest {
    /**
     * The Robolectric application, used for resources, the files folder and the fresh-install
     * reset.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The GPU's texture names: glGenTextures hands them out, glDeleteTextures takes them back. */
    @Implements(GLES20.class)
    public static class Gpu extends ShadowGLES20 {
        /**
         * Static, so it is shared by every instance and outlives each test until setUp clears it.
         * Because it is a set, a name added twice counts once, and removing a name never handed
         * out changes nothing. Its size is therefore the number of texture names generated and not
         * yet deleted.
         */
        static final Set<Integer> live = new HashSet<>();

        @Implementation
        protected static void glGenTextures(int n, int[] ids, int offset) {
            // The base shadow runs first, so the ids read back from the array below are the ones
            // it has just assigned.
            ShadowGLES20.glGenTextures(n, ids, offset);
            for (int i = 0; i < n; i++) {
                live.add(ids[offset + i]);
            }
        }

        @Implementation
        protected static void glDeleteTextures(int n, int[] ids, int offset) {
            // Only the bookkeeping is done here: each name from offset to offset+n-1 leaves the
            // set, and deleting a name twice leaves the set as it was.
            for (int i = 0; i < n; i++) {
                live.remove(ids[offset + i]);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        CameraScreenTest.freshInstall(app, 1);
        // The static set still holds names from the previous test, and those would raise the
        // baseline that the swipe test compares against.
        Gpu.live.clear();
        // Photos go to a folder under the app's files directory, and photo() later finds them
        // through the lastSaveFilePath pref.
        CameraPrefs.putString("savePicturePath", new File(app.getFilesDir(), "photos").getPath());
        // AsyncTasks run on the calling thread, so a save completes during onPictureTaken or the
        // next looper idle instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The GL thread's part past the 250 ms zoom and the 500 ms blur of a mode change. */
    private static void frames(GLCameraPreview gl) throws InterruptedException {
        // Eight rounds of a frame plus 100 ms of looper time give 800 ms on the main thread, which
        // is past both the 250 ms zoom and the 500 ms blur. The sleeps add about 8 x 80 = 640 ms
        // of wall time for the blur.
        for (int i = 0; i < 8; i++) {
            gl.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(80);  // the blur times itself by the wall clock
        }
        // One last frame after the final wait lets the preview see the animations' end and settle
        // its render state before the test reads it.
        gl.onDrawFrame(null);
    }

    /** A finger down at x0 and up at x1 on the camera screen. */
    private static void touch(MainActivity a, float x0, float x1, float y) {
        // Both events share down time t, and the up event comes 100 ms later. The gesture
        // therefore reads as a 100 ms move from x0 to x1 along one y; equal x values make it a
        // tap.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
        // Runs the work the gesture posted, such as mode or grid changes, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera hands the activity a 40x30 JPEG, left half red, right half blue. */
    private static Bitmap photo(MainActivity a) throws Exception {
        // Red fills columns 0-19 and blue fills columns 20-39, so a filter's effect can be checked
        // against two known colours.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                b.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG drift small, and the pixel checks still allow 12 levels per
        // channel.
        b.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The bytes go straight to the activity's picture callback, with no takePicture call on
        // the camera.
        a.onPictureTaken(jpeg.toByteArray(), CameraHelper.getCamera());
        // With AsyncTasks inline, this idle lets the save finish and lastSaveFilePath be written.
        shadowOf(Looper.getMainLooper()).idle();
        // The app's own saved file is read back by the path stored in the pref, so a save that
        // never happened fails here.
        byte[] saved = Files.readAllBytes(new File(CameraPrefs.getString("lastSaveFilePath")).toPath());
        return BitmapFactory.decodeByteArray(saved, 0, saved.length);
    }

    @Test
    public void filterButtonShowsTheGridAndAPickedCellFiltersTheNextSquarePhoto() throws Exception {
        // Set before start, so the screen opens in mode 2, where the filter button is shown.
        CameraPrefs.putInt("lastPosition", 2);  // filter (square) mode, as left last time
        MainActivity a = CameraScreenTest.start();
        GLCameraPreview gl = a.findViewById(R.id.camera_glcamerapreview);
        // Taken before any filter is picked, so it is the unfiltered reference for the comparison
        // at the end.
        Bitmap plain = photo(a);

        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_img_filter).getVisibility());
        CameraScreenTest.tap(a, R.id.camera_img_filter);
        // The preview must finish switching to the grid before its render state is read.
        frames(gl);
        assertEquals(102, gl.getRenderState());  // nine square cells
        assertTrue(CameraSettings.getInstance().isCropMode());
        assertEquals(View.GONE, a.findViewById(R.id.camera_img_filter_new).getVisibility());
        // Reading with a default of true shows that the first tap wrote false, which goes with the
        // hidden new-badge.
        assertFalse(CameraPrefs.getBoolean("isFirstClickFilter", true));
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_filter_page_indicator).getVisibility());
        assertEquals(View.VISIBLE, a.filterGridView.getVisibility());
        // While the grid covers the preview, none of these controls may be VISIBLE; GONE and
        // INVISIBLE both pass.
        int[] covered = {R.id.camera_img_take_photo, R.id.camera_img_gallery_preview, R.id.camera_rl_scroller,
                R.id.camera_img_setting, R.id.camera_img_timer_countdown};
        for (int id : covered) {
            assertNotEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // On page 0, each cell's label comes from filterNames, so child 7 shows entry 7 of that
        // array.
        assertEquals(app.getResources().getStringArray(R.array.filterNames)[7],
                ((TextView) a.filterGridView.getChildAt(7)).getText().toString());
        // A 250 px drag from right to left at y 300 turns the grid's page instead of picking a
        // cell.
        touch(a, 300, 50, 300);  // a swipe over the grid turns its page
        assertEquals(1, CameraSettings.getInstance().getFilterPageNum());
        // After the turn, the same child shows the second page's label from filterNames1.
        View cell = a.filterGridView.getChildAt(7);
        assertEquals(app.getResources().getStringArray(R.array.filterNames1)[7],
                ((TextView) cell).getText().toString());

        // The preview draws the 100dp cells 10dp apart, centred in the 4:3 area under the 50dp bar:
        // on this 360dp-wide screen cell 7 (row 2, column 1) spans 130-230dp across, 350-450dp down.
        float dp = app.getResources().getDisplayMetrics().density;
        // The layout gives these numbers. Three 100dp cells with two 10dp gaps take 320dp, leaving
        // 20dp each side of 360dp, so column 1 starts at 20+100+10 = 130dp. The 4:3 area is 480dp
        // tall from 50dp down, leaving (480-320)/2 = 80dp above the grid, so row 2 starts at
        // 50+80+220 = 350dp.
        int[] name = new int[2];
        cell.getLocationInWindow(name);
        // The label view's top-left matches the cell's top-left, so the text overlay lines up with
        // the GL-drawn cells.
        assertArrayEquals(new int[]{Math.round(130 * dp), Math.round(350 * dp)}, name);  // its name on it
        // Down and up fall at the same point, converted to pixels at cell 7's centre (180dp,
        // 400dp), so this counts as a tap and not a swipe.
        touch(a, 180 * dp, 180 * dp, 400 * dp);  // a tap on cell 7, the Invert look
        frames(gl);
        // After the tap the grid is closed, and the pick is checked along the whole chain, from
        // the GL index to the activity, the settings and the stored pref.
        assertEquals(101, gl.getRenderState());
        assertEquals(7, gl.getSelectedIndex());
        assertEquals(7, a.filterType);
        assertEquals(7, CameraSettings.getInstance().getFilterType());
        assertEquals(7, CameraPrefs.getInt("filterType"));
        assertFalse(CameraSettings.getInstance().isCropMode());
        assertNotEquals(View.VISIBLE, a.filterGridView.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_img_take_photo).getVisibility());

        // The same red and blue JPEG goes through the save path again, this time with filter 7
        // applied.
        Bitmap inverted = photo(a);
        // Thirty is the shorter side of the 40x30 frame. Centring cuts 5 columns from each side,
        // so square column 3 is frame column 8 (red) and column 26 is frame column 31 (blue).
        assertEquals(30, inverted.getWidth());  // the centred 30x30 square
        assertEquals(30, inverted.getHeight());
        for (int px : new int[]{3, 26}) {
            int p = plain.getPixel(px, 15);
            int q = inverted.getPixel(px, 15);
            // Those columns fall in the same colour halves in both photos, so inversion should map
            // each channel c to 255 - c. Twelve levels of slack cover the JPEG round trips.
            assertEquals(255 - Color.red(p), Color.red(q), 12);
            assertEquals(255 - Color.blue(p), Color.blue(q), 12);
        }
    }

    @Test
    public void swipesChangeTheModeAndItsControlsAndTheModeSurvivesARestart() throws Exception {
        MainActivity a = CameraScreenTest.start();  // photo mode
        GLCameraPreview gl = a.findViewById(R.id.camera_glcamerapreview);
        ViewGroup scroller = a.findViewById(R.id.camera_cameraScroller);
        int chosen = app.getResources().getColor(R.color.choicedTextColor);
        // Starting in mode 1, a rightward swipe goes to mode 0, and two leftward swipes then go to
        // 1 and 2. The loop ends in mode 2, which the restart below relies on.
        int[][] steps = {{1, 0, 1001}, {-1, 1, 1}, {-1, 2, 101}};  // finger to the right (1), mode, render state
        // Baseline texture count after start; no mode change may leave more than one extra name
        // live.
        int textures = Gpu.live.size();
        for (int[] step : steps) {
            // A direction of 1 drags from 80 to 280 and -1 drags from 280 to 80: a 200 px drag at
            // y 300.
            touch(a, 180 - 100 * step[0], 180 + 100 * step[0], 300);
            frames(gl);
            assertTrue(Gpu.live.size() <= textures + 1);  // one blurred frame kept, the others let go
            assertEquals(step[1], a.cameraMode);
            assertEquals(step[2], gl.getRenderState());
            // Only the scroller child at the new mode's index takes the chosen colour.
            assertEquals(chosen, ((TextView) scroller.getChildAt(step[1])).getCurrentTextColor());
            // Mode 0 hides the filter and setting buttons as INVISIBLE, so they keep their space;
            // modes 1 and 2 show them.
            int controls = step[1] == 0 ? View.INVISIBLE : View.VISIBLE;
            assertEquals(controls, a.findViewById(R.id.camera_img_filter).getVisibility());
            assertEquals(controls, a.findViewById(R.id.camera_img_setting).getVisibility());
        }

        // Pausing is what stores lastPosition, here 2, the mode the loop ended in.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        assertEquals(2, CameraPrefs.getInt("lastPosition"));
        a = CameraScreenTest.start();  // the next start
        gl = a.findViewById(R.id.camera_glcamerapreview);
        scroller = a.findViewById(R.id.camera_cameraScroller);
        View filterMode = scroller.getChildAt(2);
        assertEquals(2, a.cameraMode);
        assertEquals(101, gl.getRenderState());
        assertEquals(chosen, ((TextView) filterMode).getCurrentTextColor());
        // The chosen label is scrolled so that its centre meets the scroller's centre, within 1
        // px.
        assertEquals(scroller.getWidth() / 2f, filterMode.getLeft() + filterMode.getWidth() / 2f, 1);  // centred
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_img_filter).getVisibility());

        // A rightward swipe from mode 2 goes back one mode, to 1.
        touch(a, 80, 280, 300);
        touch(a, 80, 280, 300);  // a second swipe while the preview still changes is ignored
        frames(gl);
        assertEquals(1, a.cameraMode);
        assertEquals(1, gl.getRenderState());
        assertEquals(chosen, ((TextView) scroller.getChildAt(1)).getCurrentTextColor());
    }
}
