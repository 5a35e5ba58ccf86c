package com.valnetec.camera;

import static org.junit.Assert.*;

import android.app.Application;
import android.hardware.Camera;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import com.cynedex.camerastyleos.R;
import com.valnetec.camera.util.CameraCapabilityThread;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** C15: the settings screen lists the sizes the camera probe found and stores the choice. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void pictureSizesComeFromTheProbeAndAChoiceStoresAMatchingPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field prefs = CameraPrefs.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        CameraPrefs.getInstance(app);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, info);
        Camera.Parameters params = CameraHelper.openCamera().getParameters();
        CameraHelper.releaseCamera();
        params.set("picture-size-values", "1920x1080,4128x3096,640x480,4160x3120");
        params.set("preview-size-values", "1920x1080,1440x1080,640x480");
        new CameraCapabilityThread(params, CameraPrefs.getInstance(app)).run();

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(((SwitchPreference) settings.findPreference("isShutterEnable")).isEnabled());
        ListPreference sizes = (ListPreference) settings.findPreference("backCameraSize");
        String camerasOwn = params.getPictureSize().width + "x" + params.getPictureSize().height;
        // Largest first, near-equal sizes once, under 2 MP dropped; the camera's own size first.
        assertEquals(Arrays.asList(camerasOwn, "4128x3096", "1920x1080"), Arrays.asList(sizes.getEntryValues()));
        assertEquals(settings.getString(R.string.camera_setting_pix_list_defaultSize), sizes.getEntries()[0]);

        assertTrue(sizes.getOnPreferenceChangeListener().onPreferenceChange(sizes, "1920x1080"));
        assertEquals("1920x1080", CameraPrefs.getString("backPreviewSize"));
    }
}
