/*
 * Handles GUI messages for a MainCameraView on the looper of the thread that creates it. Each
 * message reads the current crop mode from the CameraSettings singleton and applies it. The
 * numeric cases match the MSG_ constants that MainCameraView sends through its handler field. Any
 * other message value is ignored.
 */
package com.valnetec.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.CameraUtils;
import com.cynedex.camerastyleos.R;

final class GuiHandler extends Handler {
    final MainCameraView outer;

    GuiHandler(final MainCameraView outer) {
        this.outer = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Read once per message, so each case acts on the crop mode in effect when the message is
        // handled, not when it was sent.
        boolean cropMode = CameraSettings.getInstance().isCropMode();
        switch (msg.what) {
            case 4: { // MSG_HIDE_GUI
                // Although labelled as hiding the GUI, this case only passes the current crop mode
                // to the bottom view.
                outer.bottomView.setCropMode(cropMode);
                break;
            }
            case 5: { // MSG_SHOW_GUI
                outer.setGuiVisibility(View.VISIBLE);
                break;
            }
            case 6: { // MSG_SHOW_FILTER_INDICATOR
                if (cropMode) {
                    // 指示器放在预览区域下方
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) outer.filterPageIndicator.getLayoutParams();
                    // The root view's width is used as the preview width, so this gives a correct
                    // result only after layout has run.
                    int screenWidth = outer.rootView.getWidth();
                    float topBarHeight = ApplicationScreen.instance.getResources().getDimension(R.dimen.topBarHeight);
                    float previewHeight = ApplicationScreen.instance.getResources().getDimension(R.dimen.dime420);
                    // screenWidth * 4 / 3 is integer math before the float subtraction: width 1080
                    // gives 1440, and a previewHeight of 1260 px leaves a gap of 180.
                    float buttonGap = screenWidth * 4 / 3 - previewHeight;
                    // Top margin is half the gap + top bar + preview + 16 dp, which puts the
                    // indicator below the preview, e.g. 90 + topBar + 1260 + 16 dp.
                    lp.setMargins(0, (int) (buttonGap / 2.0f + topBarHeight + previewHeight + CameraUtils.dpToPx(16.0f, ApplicationScreen.instance)), 0, 0);
                    outer.filterPageIndicator.setLayoutParams(lp);
                    outer.filterPageIndicator.setVisibility(View.VISIBLE);
                } else {
                    outer.filterPageIndicator.setVisibility(View.INVISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }
}
