/*
 * Exercises three secondary screens: the folder picker for the save path, the two about screens,
 * and the sleep screen the camera screen opens after idle time. The open helper drives the picker
 * by label, finding a row through the text in its adapter's items array. The sleep tests need a
 * focused camera screen, and startFocused gets one by delivering the window-focus change itself
 * before the main looper's clock is advanced. Both sleep tests count on a minute of idle time: one
 * sees the sleep screen start, the other sees none while a video records.
 */
package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraUtils;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** C16 save path, C17 about screens, C18 sleep screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CameraScreenTest.freshInstall(app, 1);
    }

    /**
     * Clicks the row whose label in the adapter's items equals name; the row index is the label's
     * position in that array, and the id is passed as 0.
     */
    private static void open(ListView list, String name) {
        String[] items = ((StringListAdapter) list.getAdapter()).items;
        list.performItemClick(null, Arrays.asList(items).indexOf(name), 0);
    }

    @Test
    public void aFolderTwoLevelsDownIsConfirmedAndUsedByTheNextSave() {
        File storage = Environment.getExternalStorageDirectory();
        File mine = new File(storage, "Mine");
        // mkdirs returns false when the folder already exists, so this also checks that storage
        // starts without it.
        assertTrue(mine.mkdirs());
        PathChoiceActivity p = Robolectric.setupActivity(PathChoiceActivity.class);
        View confirm = p.findViewById(R.id.camera_pathChoice_confirm);
        ListView list = p.findViewById(R.id.camera_path_list);
        open(list, storage.getName());
        // One level down, at the storage folder, confirm stays hidden.
        assertEquals(View.GONE, confirm.getVisibility());
        open(list, "Mine");
        // Two levels down, inside Mine, confirm appears.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Back goes up one level to the storage folder and hides confirm again.
        p.findViewById(R.id.camera_path_back).performClick();
        assertEquals(storage.getAbsolutePath(), ((TextView) p.findViewById(R.id.camera_pathChoice_path)).getText());
        assertEquals(View.GONE, confirm.getVisibility());
        open(list, "Mine");
        // Confirm stores the current folder as the save folder and closes the picker.
        confirm.performClick();
        assertTrue(p.isFinishing());
        // The save folder the next photo uses now resolves to Mine.
        assertEquals(mine.getAbsolutePath(), CameraUtils.getSavePictureDir().getAbsolutePath());

        p = Robolectric.setupActivity(PathChoiceActivity.class);  // Back at the top closes it where it is
        CharSequence top = ((TextView) p.findViewById(R.id.camera_pathChoice_path)).getText();
        // At the top level, Back finishes the screen and leaves the shown path as it was.
        p.onBackPressed();
        assertTrue(p.isFinishing());
        assertEquals(top, ((TextView) p.findViewById(R.id.camera_pathChoice_path)).getText());
    }

    @Test
    public void aboutScreensShowTheVersionToastsTheEntriesAndOpenTheLink() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.camera_about_txt_version)).getText());
        ListView entries = about.getListView();
        // Each of the first two entries shows one toast, so the count rises by one per click.
        for (int i = 0; i < 2; i++) {
            entries.performItemClick(null, i, i);
            assertEquals(i + 1, ShadowToast.shownToastCount());
        }
        // One of those two clicks also queued a VIEW intent, which is read here.
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());  // the follow entry
        about.findViewById(R.id.camera_about_btn_follow_facebook).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https", link.getData().getScheme());

        AboutUsActivityOld old = Robolectric.setupActivity(AboutUsActivityOld.class);
        assertEquals("Version 1.0", ((TextView) old.findViewById(R.id.camera_about_txt_version)).getText());
        ImageView channel = old.findViewById(R.id.camera_about_us_channel_name);
        // The old screen's channel image must be built from this drawable resource.
        assertEquals(R.drawable.carema_index_setting_about_pic_myapp, shadowOf(channel.getDrawable()).getCreatedFromResId());
    }

    /** The window manager gives the shown screen focus; Robolectric's setup does not. */
    private static MainActivity startFocused() {
        MainActivity a = CameraScreenTest.start();
        ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void sleepScreenOpensAfterAMinuteIdleAndItsButtonClosesIt() {
        MainActivity a = startFocused();
        // Fifty seconds of idle time is still short of the minute, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Eleven more seconds bring the idle time to 61 s, past the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent sleep = shadowOf(a).getNextStartedActivity();
        assertEquals(AppSleepActivity.class.getName(), sleep.getComponent().getClassName());

        // Built from the same intent the camera screen sent.
        AppSleepActivity s = Robolectric.buildActivity(AppSleepActivity.class, sleep).setup().get();
        s.findViewById(R.id.camera_wakeup_button).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void noSleepScreenWhileAVideoRecords() {
        // Gives camera 0 a QUALITY_HIGH profile, 1280x720 video at 30 fps, for the recorder to
        // use.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile
                .createProfile(0, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 48000, 2));
        // Mode 0 is where the shutter button starts a video.
        CameraPrefs.putInt("lastPosition", 0);
        MainActivity a = startFocused();
        CameraScreenTest.tap(a, R.id.camera_img_take_photo);
        assertTrue(VideoRecorder.getInstance().isRecording());
        // Sixty-one seconds, more than the minute that opens the sleep screen when nothing
        // records.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A second tap on the same button stops the recording.
        CameraScreenTest.tap(a, R.id.camera_img_take_photo);
        assertFalse(VideoRecorder.getInstance().isRecording());
    }
}
