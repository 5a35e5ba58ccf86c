/*
 * Applies one camera mode (0 video, 1 photo, 2 filter, per the inline comments) to
 * MainCameraView's widgets as a Runnable. setCameraState stores the mode in CameraSettings first
 * and then posts this through runOnUiThread. The video branch lazily inflates the horizontal slide
 * bar and lays out widgets by the view's orientation. The photo and filter branches hide the slide
 * bar only if it exists. Every state, including an unknown one, ends by hiding the filter page
 * indicator and passing the state to the bottom view.
 */
package com.valnetec.camera;

import android.hardware.Camera;
import android.view.View;

import com.valnetec.camera.views.StatusSlideBarView;
import com.cynedex.camerastyleos.R;

final class GuiStateUpdater implements Runnable {
    final MainCameraView outer;
    final int state;

    GuiStateUpdater(MainCameraView outer, int state) {
        this.outer = outer;
        this.state = state;
    }

    @Override
    public final void run() {
        // The stub is inflated once. A second inflate would throw, because the stub leaves the
        // hierarchy. setInflatedId is reused only as the done marker, since it starts at
        // View.NO_ID.
        if (state == 0) { // 视频拍摄模式
            if (outer.horizontalBarStub.getInflatedId() == View.NO_ID) { //如果ViewStub没被inflate
                outer.horizontalBarStub.inflate(); //inflate布局
                outer.horizontalBarStub.setInflatedId(outer.horizontalBarStub.getId()); //置已inflate标记
                // This is the only assignment of slideBarView shown, so it stays null until video
                // mode is entered once, and other code null-checks it.
                outer.slideBarView = (StatusSlideBarView) outer.rootView.findViewById(R.id.camera_customer_slideBar);
                outer.slideBarView.setOnClickListener(outer);
                if (Camera.getNumberOfCameras() < 2) { //如果没有多个摄像头，比如 如果不能前后置摄像头切换的机型
                    outer.slideBarView.disableCameraSwitch();
                }
                // Called only after slideBarView is set, so the flash icon is pushed to both the
                // top button and the new slide bar.
                outer.updateFlashLightIcon();
            }
            // Orientation 90 shows the slide bar in place of the top bar. 270 rotates it without
            // setting visibility. Any other value keeps portrait with the timer shown.
            if (outer.orientation == 90) {
                outer.slideBarView.setVisibility(View.VISIBLE);
                outer.topBar.setVisibility(View.GONE);
            } else if (outer.orientation == 270) {
                outer.slideBarView.rotateToReverseLandscape();
                outer.topBar.setVisibility(View.GONE);
            } else {
                outer.slideBarView.setVisibility(View.INVISIBLE);
                outer.timerView.setVisibility(View.VISIBLE);
            }
            // Hides the setting and countdown buttons, so neither can be used in video mode.
            outer.setGuiVisibility(View.INVISIBLE);
        } else if (state == 1) { // 普通拍摄模式
            if (outer.slideBarView != null && outer.slideBarView.getVisibility() == View.VISIBLE) {
                outer.slideBarView.setVisibility(View.GONE);
            }
            outer.timerView.setVisibility(View.GONE);
            outer.topBar.setVisibility(View.VISIBLE);
            // Photo mode restores the top bar, setting and countdown buttons, and flash button
            // that video mode may have hidden.
            outer.setGuiVisibility(View.VISIBLE);
            outer.flashLightButton.setVisibility(View.VISIBLE);
        } else if (state == 2) { // Filter 拍摄模式
            if (outer.slideBarView != null && outer.slideBarView.getVisibility() == View.VISIBLE) {
                outer.slideBarView.setVisibility(View.GONE);
            }
            // Filter mode hides only the video widgets and leaves the top bar and GUI buttons as
            // they were.
            outer.timerView.setVisibility(View.GONE);
        }
        // Hidden for every state. It is shown again only through the MSG_SHOW_FILTER_INDICATOR
        // message.
        outer.filterPageIndicator.setVisibility(View.INVISIBLE);
        // 设置bottom view状态
        outer.bottomView.setControlState(state);
    }
}
