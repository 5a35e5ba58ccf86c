/*
 * Runs on the activity's handler and acts on message codes 4 and 5, which the activity's listeners
 * send. It reads and writes layout state through the activity's fields. For the crop-mode layout,
 * it updates the bottom bar and the GUI visibility before it positions the grid. It stores the
 * grid's top offset in the activity's touchOffsetY as well as in the layout margin.
 */
package com.valnetec.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnetec.camera.util.CameraSettings;
import com.cynedex.camerastyleos.R;

/**
 * Message 4 lays out the filter grid over the cells the preview draws, or hides it, and hides or
 * shows the controls it covers. Message 5 opens the sleep screen.
 */
final class CameraHandler extends Handler {
    final MainActivity activity;

    CameraHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            this.activity.cameraController.bottomView.setCropMode(CameraSettings.getInstance().isCropMode());
            this.activity.cameraController.refreshGuiVisibility();
            if (CameraSettings.getInstance().isCropMode()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) this.activity.getResources().getDimension(R.dimen.grideViewWidth), RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The height is four thirds of the first preview dimension, so a value of 1080
                // gives 1440.
                float height = (this.activity.computePreviewSize()[0] * 4) / 3;
                float offset = 0.0f;
                // Modes 1 and 2 each subtract a different dimension resource before the value is
                // halved. Any other mode uses no offset, so the margin uses half the full height.
                if (this.activity.cameraMode == 1) {
                    offset = this.activity.getResources().getDimension(R.dimen.dime420);
                } else if (this.activity.cameraMode == 2) {
                    offset = this.activity.getResources().getDimension(R.dimen.dime320);
                }
                int topBarHeight = (int) this.activity.getResources().getDimension(R.dimen.topBarHeight);
                // Top margin = topBarHeight + (height - offset) / 2. For example, a bar of 100, a
                // height of 1440 and an offset of 420 give 100 + 510 = 610, and touchOffsetY gets
                // the same value.
                params.setMargins(0, (int) (topBarHeight + ((height - offset) / 2.0f)), 0, 0);
                this.activity.touchOffsetY = (int) (((height - offset) / 2.0f) + topBarHeight);
                this.activity.filterGridView.setLayoutParams(params);
            } else {
                // Outside crop mode the grid is set to GONE, so it takes up no layout space.
                this.activity.filterGridView.setVisibility(View.GONE);
            }
        } else if (msg.what == 5) {
            // Go to sleep screen unless a video is being recorded
            if (this.activity.hasWindowFocus() && (this.activity.cameraMode != 0 || (this.activity.cameraMode == 0 && !VideoRecorder.getInstance().isRecording()))) {
                // The sleep screen also needs window focus, so it does not open while another
                // window, such as a dialog, has the focus.
                AppSleepActivity.start(this.activity);
            }
        }
    }
}
