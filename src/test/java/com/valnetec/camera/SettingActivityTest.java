/*
 * Checks that the settings screen offers the picture sizes found by the capability probe, and that
 * a choice reaches the next opened camera through prefs. The test first opens the shadow camera
 * once to get real Parameters and to check the shutter-sound handling, then releases it. It then
 * replaces the size lists and runs CameraCapabilityThread on the test thread, so the results are
 * stored before SettingActivity is built. Finally, clicks on the list by position exercise each
 * entry in turn.
 */
package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.widget.ListView;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.util.CameraCapabilityThread;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/** C15: the settings screen lists the sizes the camera probe found; the choice reaches the camera. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void pictureSizesComeFromTheProbeAndTheChoiceReachesTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraScreenTest.freshInstall(app, 0);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Registered before openCamera, so camera 0 reports that its shutter sound can be turned
        // off.
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, info);
        Camera.Parameters params = CameraHelper.openCamera().getParameters();
        assertFalse(shadowOf(CameraHelper.getCamera()).isShutterSoundEnabled());  // the app's click stands in
        // Released before the probe and the size choice, which open the camera again later.
        CameraHelper.releaseCamera();
        // The lists are out of order, include two near-equal 4:3 sizes and a 640x480 below 2 MP,
        // and so exercise the sorting, merging and dropping shown below.
        params.set("picture-size-values", "1920x1080,4128x3096,640x480,4160x3120");
        params.set("preview-size-values", "1920x1080,1440x1080,640x480");
        // run() and not start(): the probe works on the test thread, and its results are stored
        // when this returns.
        new CameraCapabilityThread(params, CameraPrefs.getInstance(app)).run();

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(((SwitchPreference) settings.findPreference("isShutterEnable")).isEnabled());
        ListPreference sizes = (ListPreference) settings.findPreference("backCameraSize");
        // The camera's own default picture size, which the list puts first under a default label.
        String camerasOwn = params.getPictureSize().width + "x" + params.getPictureSize().height;
        // Largest first, near-equal sizes once, under 2 MP dropped; the camera's own size first.
        assertEquals(Arrays.asList(camerasOwn, "4128x3096", "1920x1080"), Arrays.asList(sizes.getEntryValues()));
        assertEquals(settings.getString(R.string.camera_setting_pix_list_defaultSize), sizes.getEntries()[0]);
        assertTrue(sizes.getEntries()[1].toString().endsWith("(4:3)"));
        assertTrue(sizes.getEntries()[2].toString().endsWith("(16:9)"));

        // The user taps the entries: picture size, shutter sound, save path, about.
        ListView list = settings.getListView();
        // Position 1 is the picture-size entry; positions follow the preference list's row order.
        list.performItemClick(null, 1, 1);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 of the choices is 1920x1080, the third entry value above.
        choice.getListView().performItemClick(null, 2, 2);
        choice.dismiss();  // the tap posts this to the dialog's (here unattached) decor view
        // Runs the dismissal that the dialog posted before the prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1920x1080", CameraPrefs.getString("backCameraSize"));
        // The matching preview size is stored with it, and 1920x1080 is one of the preview sizes
        // given.
        assertEquals("1920x1080", CameraPrefs.getString("backPreviewSize"));
        // Opening the camera again applies the stored size to its parameters.
        Camera.Size next = CameraHelper.openCamera().getParameters().getPictureSize();
        assertEquals("1920x1080", next.width + "x" + next.height);
        CameraHelper.releaseCamera();
        // Position 0 is the shutter-sound switch, which was enabled above; the click stores true.
        list.performItemClick(null, 0, 0);
        assertTrue(CameraPrefs.getBoolean("isShutterEnable", false));  // MainActivity.onShutter reads it
        // Positions 6 and 7 open the folder picker and the about screen, each as the next started
        // activity.
        list.performItemClick(null, 6, 6);
        assertEquals(PathChoiceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 7, 7);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
