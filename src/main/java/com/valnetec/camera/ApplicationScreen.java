/*
 * Abstract base for the camera screen: subclasses implement capture, countdown, filter and
 * camera-switch operations. This class keeps a static instance pointing at the screen last
 * created, restarted or started and, when immersive is true, hides the navigation bar on every
 * onStart.
 */
package com.valnetec.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public abstract class ApplicationScreen extends BaseActivity {

    /**
     * Never cleared here, so after the screen is destroyed it still refers to it until another
     * screen runs onCreate, onRestart or onStart.
     */
    public static ApplicationScreen instance;
    /**
     * The camera screen, set in its onCreate; CameraSettings casts it to an Activity.
     */
    public static Context context;
    protected boolean immersive = false;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void enableImmersiveMode() {
        int uiOptions = 0;
        // Flags depend on API level: 19 or above gives HIDE_NAVIGATION plus IMMERSIVE_STICKY, 14
        // to 18 gives only HIDE_NAVIGATION, and below 14 gives zero, which clears any flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public abstract void startCountdownCapture();

    public abstract void onPreviewPaused();

    public abstract void setCountDownTime(int seconds);

    public abstract void setCompositionLineVisible(boolean show);

    public abstract void takePicture();

    public abstract void switchFilterPage();

    public abstract void switchCamera();

    public abstract void captureWhileRecording();

    public abstract void toggleFilter();

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        instance = this;
        if (immersive) {
            enableImmersiveMode();
        }
    }
}
