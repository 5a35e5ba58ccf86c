/*
 * LinearLayout holding the flash and camera icons, which are looked up after inflation. It is
 * shown only through the two rotate methods, which set rotation 0 or 180 and make it visible. The
 * camera icon has three states: visible, INVISIBLE while recording, and GONE once switching is
 * disabled, which is permanent.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynedex.camerastyleos.R;

/**
 * Side bar with the flash and camera-switch icons, shown in video mode while the device is held
 * landscape (the top bar is hidden then). Laid out for landscape; reverse landscape turns it over.
 */
public class StatusSlideBarView extends LinearLayout {
    ImageView flashIcon;
    ImageView cameraIcon;
    /**
     * Once false it stays false, because no method sets it back to true; after disableCameraSwitch
     * the icon never reappears.
     */
    boolean cameraSwitchEnabled = true;

    public StatusSlideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both fields stay null until this runs, so setFlashIcon and setOnClickListener must not
        // be called before inflation finishes.
        flashIcon = (ImageView) findViewById(R.id.camera_item_img_icon_flash);
        cameraIcon = (ImageView) findViewById(R.id.camera_item_img_icon_camera);
    }

    /**
     * @param resId the flash-mode icon
     * @param enabled false for a camera without flash
     */
    public final void setFlashIcon(int resId, boolean enabled) {
        flashIcon.setImageResource(resId);
        flashIcon.setEnabled(enabled);
    }

    public final void rotateToLandscape() {
        setRotation(0.0f);
        setVisibility(View.VISIBLE);
    }

    public final void rotateToReverseLandscape() {
        setRotation(180.0f);
        setVisibility(View.VISIBLE);
    }

    /**
     * The camera cannot be switched while recording.
     */
    public final void onRecordingStarted() {
        // INVISIBLE keeps the icon's space, so the flash icon does not shift while recording.
        cameraIcon.setVisibility(View.INVISIBLE);
    }

    public final void onRecordingStopped() {
        if (cameraSwitchEnabled) {
            cameraIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void disableCameraSwitch() {
        cameraSwitchEnabled = false;
        // Unlike the recording case, GONE also removes the icon's space from the layout.
        cameraIcon.setVisibility(View.GONE);
    }

    /**
     * The listener goes to both icons, which it tells apart by id. A null listener is ignored.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (l != null) {
            flashIcon.setOnClickListener(l);
            cameraIcon.setOnClickListener(l);
        }
    }
}
