/*
 * Drives the camera screen's GUI and reacts to clicks, countdown completion and video-recording
 * callbacks. initCamera must run before initViews, because initViews looks up widgets under the
 * rootView that initCamera finds. onPause and onResume need initViews to have created the
 * orientation listener. The current mode (0 video, 1 photo, 2 filter) lives in the CameraSettings
 * singleton as lastPosition and is read on each click. Mode changes go through setCameraState to a
 * GuiStateUpdater on the UI thread, and crop or filter-indicator updates go as messages to a
 * GuiHandler. Flash state, countdown and last mode are persisted in CameraPrefs.
 */
package com.valnetec.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnetec.camera.callback.PhotoSaveListener;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.CameraUtils;
import com.valnetec.camera.views.BlinkTimerView;
import com.valnetec.camera.views.BottomView;
import com.valnetec.camera.views.CountDownView;
import com.valnetec.camera.views.CountdownFinishListener;
import com.valnetec.camera.views.FilterPageIndicator;
import com.valnetec.camera.views.RotateImageView;
import com.valnetec.camera.views.StatusSlideBarView;
import com.cynedex.camerastyleos.R;
import com.cynedex.camerastyleos.ui.MainActivity;

import java.io.File;

public final class MainCameraView implements View.OnClickListener, PhotoSaveListener, CountdownFinishListener {

	/**
	 * Set in initCamera. Every later view lookup goes through it.
	 */
	View rootView;
	private CountDownView countDownView;
	ViewStub horizontalBarStub;
	/**
	 * Null until GuiStateUpdater first inflates the horizontal bar in video mode.
	 */
	StatusSlideBarView slideBarView;
	RelativeLayout topBar;
	BlinkTimerView timerView;
	RotateImageView flashLightButton;
	RotateImageView backCameraButton;
	RotateImageView settingButton;
	RotateImageView countDownButton;
	LinearLayout settingDialog;
	FilterPageIndicator filterPageIndicator;
	BottomView bottomView;
	/**
	 * Only 90 and 270 choose landscape layouts. Every other value is handled as portrait.
	 */
	int orientation;
    private CameraPrefs prefs;
    /**
     * The countdown button cycles it through 0, 3 and 5 seconds. It is restored from the
     * "countDownTime" pref in initViews.
     */
    private int countDownTime;
    /**
     * Uptime of the last video recording start. It is used to ignore stop taps within 1500 ms.
     */
    private long lastShutterTime; //上次按快门时间
	private OrientationListener orientationListener;

	/**
	 * Set by onRecordStart. Cleared by onVideoRecorded or when a recording fails to start.
	 */
	boolean isRecording = false;
	/**
	 * These values must match the cases in GuiHandler.handleMessage.
	 */
	private final int MSG_HIDE_GUI = 4;
	private final int MSG_SHOW_GUI = 5;
	private final int MSG_SHOW_FILTER_INDICATOR = 6;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs this
	 * object.
	 */
	private Handler handler = new GuiHandler(this);

	public MainCameraView() {
	}

	/**
	 * Null-safe because the slide bar exists only after video mode has inflated it.
	 */
	private void updateSlideBar(int flashModeResId, boolean animate) {
        if (slideBarView != null) {
            slideBarView.setFlashIcon(flashModeResId, animate);
        }
    }

    /**
     * Stores and persists the countdown and sets the button icon. For example, 3 gives the 3 s
     * icon, and any value other than 3 or 5 gives the "none" icon while still being stored as
     * given.
     */
    private void applyCountDown(int countdown, boolean animate) {
        countDownTime = countdown;
        if (countdown == 5) {
            countDownButton.setImageResource(R.drawable.camera_selector_time_5s);
        } else if (countdown == 3) {
            countDownButton.setImageResource(R.drawable.camera_selector_time_3s);
        } else {
            countDownButton.setImageResource(R.drawable.camera_selector_time_none);
        }
        CameraPrefs.putInt("countDownTime", countdown);
        // In video mode only the stored value changes. The countdown view and ApplicationScreen
        // are updated only for photo and filter modes.
        if (CameraSettings.getInstance().getLastPosition() != 0) {
            countDownView.setCountdown(countDownTime, animate);
            ApplicationScreen.instance.setCountDownTime(countdown);
        }
    }

    // 视频模式下，根据屏幕方向调整侧边栏与顶栏
    void updateSlideBarOrientation() {
        // Acts only in video mode and after the slide bar exists. Otherwise it is a no-op.
        if (CameraSettings.getInstance().getLastPosition() == 0 && slideBarView != null) {
            if (orientation == 90) {
                slideBarView.rotateToLandscape();
                topBar.setVisibility(View.GONE);
            } else if (orientation == 270) {
                slideBarView.rotateToReverseLandscape();
                topBar.setVisibility(View.GONE);
            } else {
                slideBarView.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                timerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A zero countdown disables the shutter and captures at once. Otherwise the countdown view
     * starts, and onFinished takes the picture when it ends.
     */
    private void performCapture() {
        if (countDownTime == 0) {
            setShutterEnabled(false);
            ApplicationScreen.instance.takePicture();
        } else {
            if (countDownView != null) {
                countDownView.startCountdown();
            }
        }
    }
    
    public final int getOrientation() {
        return orientation;
    }
    
    public final void setCameraState(int state) {
    	// The mode is stored before the UI update is posted, so clicks handled in between already
    	// see the new mode.
    	CameraSettings.getInstance().setLastPosition(state);
    	ApplicationScreen.instance.runOnUiThread(new GuiStateUpdater(this, state));
    }

    public final void showThumbnail(String filePath) {
        bottomView.showSavedPreview(filePath);
    }

    public final void setGalleryEnabled(boolean enabled) {
        bottomView.setGalleryEnabled(enabled);
    }

    public final void setFilterType(int filterType) {
        CameraSettings.getInstance().setFilterType(filterType);
        // Message 4 makes the GuiHandler push the current crop mode to the bottom view.
        handler.sendEmptyMessage(MSG_HIDE_GUI);
    }

    public final void setShutterEnabled(boolean enabled) {
        bottomView.setShutterEnabled(enabled);
    }

    public final boolean isSettingDialogShown() {
        if (settingDialog.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }
    @Override
    public final boolean onVideoRecorded(String fileName) {
        if (slideBarView != null && slideBarView.getVisibility() == View.VISIBLE) {
            slideBarView.onRecordingStopped();
        } else {
            timerView.stopBlink();
            flashLightButton.setVisibility(View.VISIBLE);
            backCameraButton.setVisibility(View.VISIBLE);
        }
        // Records the video as the latest output with a video MIME type, for readers of
        // CameraSettings.
        CameraSettings.getInstance().setOutputUri(Uri.parse("file://" + fileName));
        CameraSettings.getInstance().setMimeType("video/*");
        bottomView.showSavedPreview(fileName);
        // 通知媒体库
        if (!TextUtils.isEmpty(fileName)) {
            CameraUtils.scanMediaFile(ApplicationScreen.instance.getApplicationContext(), new File(fileName));
        }
        bottomView.stopRecordingUi();
        isRecording = false;
        return true;
    }

    public final void hideSettingDialog() {
    	settingDialog.setVisibility(View.GONE);
    }

    public final void setGuiVisibility(int visibility) {
        if (settingButton != null) {
            settingButton.setVisibility(visibility);
        }
        if (countDownButton != null) {
            countDownButton.setVisibility(visibility);
        }
    }

    /**
     * The setting and countdown buttons are visible only in a non-video mode with crop mode off.
     */
    public final void refreshGuiVisibility() {
        if (CameraSettings.getInstance().getLastPosition() == 0) {
            setGuiVisibility(View.INVISIBLE);
        } else {
            if (CameraSettings.getInstance().isCropMode()) {
                setGuiVisibility(View.INVISIBLE);
            } else {
                setGuiVisibility(View.VISIBLE);
            }
        }
    }

    public final void setFilterPage(int page) {
        filterPageIndicator.setCurrentPage(page);
    }

    public final void scheduleShowFilterIndicator() {
        handler.sendEmptyMessage(MSG_SHOW_FILTER_INDICATOR);
    }

    public final void setFilterPageCount(int count) {
        filterPageIndicator.setPageCount(count);
    }

    public final void initCamera() {
        // prefs must be set here before updateFlashLightIcon or onClick use it.
        prefs = CameraPrefs.getInstance(ApplicationScreen.instance);
        CameraSettings.getInstance().load();

        rootView = ApplicationScreen.instance.findViewById(R.id.camera_main_gui);
        horizontalBarStub = (ViewStub) rootView.findViewById(R.id.camera_stub_horizontal_bar);
    }

    /**
     * Order matters here. countDownButton and countDownView must be found before applyCountDown.
     * bottomView and filterPageIndicator must exist before setCameraState, because runOnUiThread
     * can run GuiStateUpdater at once when called on the UI thread.
     */
    public final void initViews() {
        topBar = (RelativeLayout) rootView.findViewById(R.id.camera_top_bar);
        timerView = (BlinkTimerView) rootView.findViewById(R.id.camera_timerView_vertical);
        flashLightButton = (RotateImageView) rootView.findViewById(R.id.camera_img_flash_light);
        flashLightButton.setOnClickListener(this);
        backCameraButton = (RotateImageView) rootView.findViewById(R.id.camera_img_font_back_camera_change);
        backCameraButton.setOnClickListener(this);
        if (Camera.getNumberOfCameras() < 2) {
            backCameraButton.setEnabled(false);
        }
        settingButton = (RotateImageView) rootView.findViewById(R.id.camera_img_setting);
        settingButton.setOnClickListener(this);
        countDownButton = (RotateImageView) rootView.findViewById(R.id.camera_img_timer_countdown);
        countDownButton.setOnClickListener(this);
        countDownView = (CountDownView) rootView.findViewById(R.id.camera_timer_count);
        countDownView.setCountListener(this); 
        // 恢复上次的倒计时
        countDownTime = CameraPrefs.getInt("countDownTime", 0);
        // Also rewrites the same value back to prefs, and it skips the countdown view if the saved
        // mode is video.
        applyCountDown(countDownTime, false);
        settingDialog = (LinearLayout) rootView.findViewById(R.id.camera_setting_dialog);
        bottomView = (BottomView) rootView.findViewById(R.id.camera_bottom_view);
        // 初始化bottomView.
        bottomView.initViews();
        bottomView.setOnClickListener(this);

        filterPageIndicator = (FilterPageIndicator) rootView.findViewById(R.id.camera_filter_page_indicator);
        filterPageIndicator.init();

        // Replays the saved mode so the widgets match it on start.
        setCameraState(CameraSettings.getInstance().getLastPosition());
        // Created here, so onPause and onResume fail with a null listener if initViews has not
        // run.
        orientationListener = new OrientationListener(this, ApplicationScreen.instance);

        bottomView.loadLastPhoto();

        // 如果是第一次运行，展示 进动画
        if (CameraPrefs.getBoolean("isFirstRun", true)) {
            bottomView.playFlipAnimation();
            CameraPrefs.putBoolean("isFirstRun", false);
        }
    }

    /**
     * The mode is saved under "lastPosition2" when launched by an image-capture intent and under
     * "lastPosition" otherwise, so the two entry paths keep separate modes. A recording still in
     * progress is stopped.
     */
    public final void onPause() {
        orientationListener.disable();

        CameraPrefs.putInt(CameraUtils.isImageCaptureIntent(ApplicationScreen.context) ? "lastPosition2" : "lastPosition",
                CameraSettings.getInstance().getLastPosition());
        CameraPrefs.putInt("filterPageNum", CameraSettings.getInstance().getFilterPageNum());

        if (VideoRecorder.getInstance().isRecording()) {
            VideoRecorder.getInstance().stopRecording();
        }
    }

    public final void onResume() {
        orientationListener.enable();

        // Re-sending the stored filter type also queues message 4, which refreshes the bottom
        // view's crop mode.
        setFilterType(CameraSettings.getInstance().getFilterType());

        refreshGuiVisibility();
    }

    /**
     * Reads the saved flash mode, defaulting to "auto". For the front camera the button is
     * disabled and the slide bar icon is set without animation. An unknown saved string leaves
     * both icons unchanged.
     */
    public final void updateFlashLightIcon() {
        String flashLightState = prefs.getString("flashLightSate", "auto"); //读取闪光灯状态
        //前置摄像头不可用闪光灯，当读取用户配置时，需再固定一下
        if (prefs.getInt("lastCameralId") == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            flashLightButton.setEnabled(false);
            if ("off".equals(flashLightState)) {
                flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_off); //icon
                updateSlideBar(R.drawable.camera_selector_flash_light_off, false);
            } else if ("auto".equals(flashLightState)) {
                flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_auto);
                updateSlideBar(R.drawable.camera_selector_flash_light_auto, false);
            } else if ("on".equals(flashLightState)) {
                flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_on);
                updateSlideBar(R.drawable.camera_selector_flash_light_on, false);
            }
        } else {
            flashLightButton.setEnabled(true);
            if ("off".equals(flashLightState)) {
                flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_off);
                updateSlideBar(R.drawable.camera_selector_flash_light_off, true);
            } else if ("auto".equals(flashLightState)) {
                flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_auto);
                updateSlideBar(R.drawable.camera_selector_flash_light_auto, true);
            } else if ("on".equals(flashLightState)) {
                flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_on);
                updateSlideBar(R.drawable.camera_selector_flash_light_on, true);
            }
        }
    }

    public final void selectPreviousMode() {
        bottomView.selectPreviousFilter();
    }

    public final void selectNextMode() {
        bottomView.selectNextFilter();
    }

    @Override
    public final boolean onRecordStart() {
    	isRecording = true;
        return true;
    }

    @Override
    public final void onFinished() {
        ApplicationScreen.instance.takePicture();
    }

    public final void cancelCountDown() {
        // 取消倒计时
        if (countDownView != null) {
            countDownView.stopCountdown();
        }
    }

    /**
     * Dispatches by view id. The camera is fetched once and may be null, so the flash and shutter
     * branches do nothing without it.
     */
    @Override
    public final void onClick(View view) {

        int id = view.getId();
        int cameraState = CameraSettings.getInstance().getLastPosition();
        if (settingDialog.getVisibility() == View.VISIBLE
                && (id != R.id.camera_setting_dialog_checkbox_factor // 构图线
                || id != R.id.camera_setting_dialog_txt_more)) {
            settingDialog.setVisibility(View.GONE);
        } else {
            final Camera camera = CameraHelper.getCamera();
            // Cycles on → off → auto → on. A current mode matching none of these is written back
            // unchanged. The result is saved under "flashLightSate", the same key
            // updateFlashLightIcon reads.
            if (id == R.id.camera_img_flash_light || id == R.id.camera_item_img_icon_flash) { //如果点击闪光灯
                if (camera != null) {
                    Camera.Parameters params = camera.getParameters();
                    if ("on".equals(CameraHelper.flashMode)) {
                        CameraHelper.flashMode = "off";
                        updateSlideBar(R.drawable.camera_selector_flash_light_off, true);
                        flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_off);
                    } else if ("off".equals(CameraHelper.flashMode)) {
                        CameraHelper.flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                        updateSlideBar(R.drawable.camera_selector_flash_light_auto, true);
                        flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_auto);
                    } else if ("auto".equals(CameraHelper.flashMode)) {
                        CameraHelper.flashMode = Camera.Parameters.FLASH_MODE_ON;
                        flashLightButton.setImageResource(R.drawable.camera_selector_flash_light_on);
                        updateSlideBar(R.drawable.camera_selector_flash_light_on, true);
                    }
                    params.setFlashMode(CameraHelper.flashMode);
                    camera.setParameters(params);
                    CameraPrefs.putString("flashLightSate", CameraHelper.flashMode);
                }
            } else if (id == R.id.camera_img_font_back_camera_change
                    || id == R.id.camera_item_img_icon_camera) { //如果点击前后置摄像头
                // Switching needs two or more cameras and is blocked only while recording in video
                // mode.
                if (Camera.getNumberOfCameras() >= 2) {
                    if (!isRecording || cameraState != 0) {
                        ApplicationScreen.instance.switchCamera();
                    }
                }
            } else if (id == R.id.camera_img_setting) {
            	settingDialog.setVisibility(View.VISIBLE);
                AlphaAnimation ani = new AlphaAnimation(0, 1);
                ani.setDuration(250);
                settingDialog.startAnimation(ani);
                // The dialog's checkbox state and listeners are reset each time it opens, from the
                // "hasCompositionLine" pref.
                boolean isShowCompositionLine = CameraPrefs.getBoolean("hasCompositionLine", false);
                final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.camera_setting_dialog_checkbox_factor); // 构图线
                checkBox.setChecked(isShowCompositionLine);
                checkBox.setOnCheckedChangeListener(new CompositionLineCheckListener(this));
                // 更多设置按钮
                View moreButton = rootView.findViewById(R.id.camera_setting_dialog_txt_more);
                moreButton.setOnClickListener(new SettingClickListener(this));
            } else if (id == R.id.camera_img_timer_countdown) {
                // Cycles 0 → 3 → 5 → 0 outside video mode. Any other stored value leaves it
                // unchanged.
                if (cameraState != 0) { // 如果不是视频模式
                    if (countDownTime == 5) {
                        applyCountDown(0, true);
                    } else if (countDownTime == 0) {
                        applyCountDown(3, true);
                    } else if (countDownTime == 3) {
                        applyCountDown(5, true);
                    }
                }
            } else if (id == R.id.camera_img_filter) {// 切换滤镜 button
                // Toggling is skipped while the shutter is disabled or the countdown has changed.
                // The first-click badge is cleared either way.
                if (bottomView.isShutterEnabled() && !countDownView.isCountChanged()) {

                    ApplicationScreen.instance.toggleFilter();
                }
                if (prefs.getBoolean("isFirstClickFilter", true)) {
                    bottomView.hideNewFilterBadge();
                    prefs.putBoolean("isFirstClickFilter", false);
                }
            } else if (id == R.id.camera_img_gallery_preview) {
                // While recording in video mode, the gallery button instead captures a still. The
                // button is disabled during capture and re-enabled only if the capture throws.
                if (isRecording && cameraState == 0) {
                    if (camera != null) {
                        try {
                            setGalleryEnabled(false);
                            ApplicationScreen.instance.captureWhileRecording();
                        } catch (Exception e) {
                            setGalleryEnabled(true);
                            ApplicationScreen.instance.showToast(ApplicationScreen.instance.getResources().getString(R.string.camera_errorWhenRecordVideo));
                        }
                    }
                } else {
                    // Otherwise it opens the gallery activity with the saved picture path, falling
                    // back to the default save directory.
                    if (bottomView.canTakePhoto()) {
                        Intent intent = new Intent(ApplicationScreen.instance, MainActivity.class);
                        intent.putExtra("com.vis.camera.GalleryPath", prefs.getString("savePicturePath", CameraUtils.getSavePictureDir().getPath()));
                        ApplicationScreen.instance.startActivity(intent);
                    }
                }
            } else if (id == R.id.camera_img_take_photo) {
                if (camera != null) {
                    if (cameraState == 0) { // 视频录像模式
						final VideoRecorder recorder = VideoRecorder.getInstance();
                        recorder.setListener(this);
                        // The listener is set before every start or stop, so callbacks always
                        // reach this view.
                        if (recorder.isRecording()) { // 停止视频录像
                            long now = SystemClock.uptimeMillis();
                            // Stops only 1500 ms or more after the start. For a start at 10000, a
                            // tap at 11200 is ignored and a tap at 11600 stops recording.
                            if (now - lastShutterTime >= 1500) {
                                recorder.stopRecording();
                            }
                        } else { // 开启视频录像
                            lastShutterTime = SystemClock.uptimeMillis();
                            // 开启视频录像.
                            if (recorder.startRecording()) {
                            	if (slideBarView.getVisibility() == View.VISIBLE) {
                            		slideBarView.onRecordingStarted();
                                } else {
                                    timerView.startBlink();
                                    flashLightButton.setVisibility(View.INVISIBLE);
                                    backCameraButton.setVisibility(View.INVISIBLE);
                                }
                                bottomView.startRecordingUi();
                            } else {
                                // A failed start clears the flag so later taps try again to start
                                // instead of stopping.
                                isRecording = false;
                                ApplicationScreen.instance.showToast(ApplicationScreen.instance.getResources().getString(R.string.camera_recorderOpenError));
                            }
                        }
                    } else if (cameraState == 1) { // 拍照模式
                        try {
                            // For this one product name, the current parameters are written back
                            // before capture. Any exception is swallowed so capture still goes
                            // ahead.
                            if ("GT-I9100G".equals(Build.PRODUCT)) {
                                camera.setParameters(camera.getParameters());
                            }
                        } catch (Exception e) {
                        }
                        performCapture();
                    } else if (cameraState == 2) { // Filter拍照模式
                        performCapture();
                    }
                }
            }
        }
    }

    /**
     * Like performCapture, but it does not disable the shutter, and it captures at once if the
     * countdown view is missing.
     */
    public final void onShutterPressed() {
        if (countDownTime == 0 || countDownView == null) {
            ApplicationScreen.instance.takePicture();
        } else {
            countDownView.startCountdown();
        }
    }

}
