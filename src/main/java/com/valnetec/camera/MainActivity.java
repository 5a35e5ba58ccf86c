/*
 * onCreate wires everything once: the preferences, the capture intent's output URI, the handler,
 * the camera controller with its saved mode, look and filter page, the preview and its listeners,
 * the filter grid, a capability probe, the shutter sound, and a save service that is both started
 * and bound. It warns when external storage is not mounted. onResume and onPause get and release
 * the camera around the preview. Touches, the mode and filter controls and captures all come back
 * to this class, and each capture's bytes go to the save service under a fresh file name.
 */
package com.valnetec.camera;

import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.valnetec.camera.model.CaptureParams;
import com.valnetec.camera.util.CameraCapabilityThread;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.CameraUtils;
import com.valnetec.camera.views.CameraFilterChoiceGrideView;
import com.valnetec.camera.views.CameraPreview;
import com.valnetec.camera.views.DrawingView;
import com.cynedex.camerastyleos.R;

/**
 * The camera screen. It builds MainCameraView and hands its own listener classes to the preview,
 * the filter grid, the camera and the save service. cameraMode is CameraSettings' last position:
 * 0 video, 1 photo, 2 filter (square) photo.
 */
public class MainActivity extends ApplicationScreen implements Camera.ShutterCallback, Camera.PictureCallback {

    /**
     * Idle time after which message 5 opens the sleep screen.
     */
    private static final int HIDE_DELAY = 60000;

    MainCameraView cameraController;
    CameraPreview cameraPreview;
    DrawingView touchFocusView;
    CameraFilterChoiceGrideView filterGridView;
    Handler handler;
    MediaSaveService cameraService;
    /**
     * Set only when an image-capture intent started the activity; otherwise null. Every capture's
     * CaptureParams carries it.
     */
    Uri outputUri;
    int cameraMode;
    /**
     * The look index given to the preview and to each capture outside video mode.
     */
    int filterType;
    /**
     * 0 or 1; switchFilterPage flips it and writes it back to CameraSettings.
     */
    int filterPageNum;
    /**
     * Subtracted from a tap's y to reach the grid's own coordinates.
     */
    int touchOffsetY;
    int countDownTime;
    boolean touchTakePicture;
    /**
     * Set when a tap starts autofocus; cancelTouchFocus clears it.
     */
    boolean isFocusing;
    /**
     * True between onResume and onPause.
     */
    boolean isResumed;
    /**
     * onShutter plays the click only once this is true.
     */
    boolean soundLoaded;
    boolean isNavigationVisible;
    private CameraServiceConnection connection;
    private SoundPool soundPool;
    /**
     * The id that SoundPool.load returns, before loading has finished.
     */
    private int soundId;
    /**
     * x of the last ACTION_DOWN, the start point a swipe is measured from on ACTION_UP.
     */
    private float touchDownX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        immersive = true;
        CameraUtils.getExternalCachePath(this);
        CameraPrefs.getInstance(this);
        setContentView(R.layout.camera_main);
        // Only an image-capture request carries EXTRA_OUTPUT; on a normal launch outputUri stays
        // null.
        if (CameraUtils.isImageCaptureIntent(this)) {
            outputUri = (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        handler = new CameraHandler(this);

        cameraController = new MainCameraView();
        cameraController.initCamera();
        cameraController.initViews();
        cameraController.updateFlashLightIcon();
        cameraMode = CameraSettings.getInstance().getLastPosition();
        filterType = CameraSettings.getInstance().getFilterType();
        filterPageNum = CameraSettings.getInstance().getFilterPageNum();
        // The grid has two pages, matching the 0/1 flip in switchFilterPage.
        cameraController.setFilterPageCount(2);
        cameraController.setFilterPage(filterPageNum);

        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
        // The preview starts in the saved mode with the saved look, so it agrees with cameraMode
        // before any swipe.
        cameraPreview.setPreviewMode(cameraMode);
        cameraPreview.setEffect(filterType);
        cameraPreview.setCameraListener(new PhotoControlListener(this));
        cameraPreview.setFilterListener(new PictureSaveCallback(this));
        cameraPreview.setTransitionListener(new CaptureListener(this));
        cameraPreview.setCaptureStateListener(new ControlPanelListener(this));
        cameraPreview.setLifecycleListener(new PanelToggleListener(this));
        filterGridView = (CameraFilterChoiceGrideView) findViewById(R.id.camera_filter_grid);
        filterGridView.setItemSelectionListener(new FilterSelectListener(this));
        touchFocusView = (DrawingView) findViewById(R.id.camera_focus_view);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));

        // The settings screen reads what the camera offers; the probe itself runs only once.
        Camera camera = CameraHelper.openCamera();
        // With no camera, the probe is skipped.
        if (camera != null) {
            new CameraCapabilityThread(camera.getParameters(), CameraPrefs.getInstance(this)).start();
        }

        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        // load returns at once and the sample finishes loading later, which SoundLoadListener is
        // told about.
        soundId = soundPool.load("/system/media/audio/ui/camera_click.ogg", 1);

        Intent service = new Intent(this, MediaSaveService.class);
        startService(service);
        connection = new CameraServiceConnection(this);
        // Binding finishes later, through connection, not inside bindService.
        bindService(service, connection, BIND_AUTO_CREATE);

        // This only warns; all the setup above has already run.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleAndContent(getString(R.string.camera_noSdCardTitle), getString(R.string.camera_noSdCardContent));
            dialog.setButtonListener(new CloseDialogClickListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        touchTakePicture = CameraPrefs.getBoolean("touchTakePicture", false);  // may have changed in Settings
        // onPause releases the camera, so each resume asks CameraHelper for it again before the
        // controller and the preview resume.
        Camera camera = CameraHelper.openCamera();
        if (camera != null) {
            camera.setAutoFocusMoveCallback(new AutoFocusMoveListener(this));
        }
        cameraController.onResume();
        cameraPreview.resumePreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // The countdown is cancelled first, then the controller and the preview pause, and the
        // camera is released last.
        onPreviewPaused();
        cameraController.onPause();
        cameraPreview.pausePreview();
        CameraHelper.releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the same connection that onCreate bound; after release, soundPool cannot play.
        unbindService(connection);
        soundPool.release();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open settings dialog first, and leaves the screen only when none is
        // shown.
        if (cameraController.isSettingDialogShown()) {
            cameraController.hideSettingDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key restarts the idle timer from zero.
        scheduleHideTimer();
    }

    /**
     * Touches the views leave: a sideways swipe over the filter grid turns its page, a tap on it
     * picks the cell under the finger (the grid takes no touches itself), a sideways swipe elsewhere
     * changes the mode (not while recording or while the preview is still changing), and a tap
     * elsewhere focuses there outside video mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP count; MOVE events are ignored, so a swipe is judged only by where the
        // finger lifts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The threshold is dpToPx(50); on a screen where that gives 100 px, lifting 120 px
            // from the down point is a swipe and 80 px is a tap.
            boolean swipe = Math.abs(event.getX() - touchDownX) > CameraUtils.dpToPx(50, this);
            if (CameraSettings.getInstance().isCropMode()) {
                if (swipe) {
                    switchFilterPage();
                } else {
                    // Screen coordinates are shifted into the grid's own: its left edge is taken
                    // off x and touchOffsetY off y.
                    int position = filterGridView.pointToPosition((int) event.getX() - filterGridView.getLeft(),
                            (int) event.getY() - touchOffsetY);
                    // A negative position, off every cell, picks nothing.
                    if (position >= 0) {
                        filterGridView.performItemClick(filterGridView.getChildAt(position), position, position);
                    }
                }
            } else if (swipe && !cameraController.isRecording && cameraPreview.canSwitchCamera()) {
                // A swipe to the right (x grows) asks for the previous mode, one to the left for
                // the next. In video mode (0) a right swipe asks for -1, which switchMode ignores.
                switchMode(event.getX() > touchDownX ? cameraMode - 1 : cameraMode + 1);
            } else if (!swipe && cameraMode != 0) {
                // getCamera, not openCamera: a tap never opens the camera, and with none open it
                // is ignored.
                Camera camera = CameraHelper.getCamera();
                if (camera != null) {
                    // The flag is set before autoFocus starts, and the marker sits at the raw
                    // touch point.
                    isFocusing = true;
                    touchFocusView.setPosition(new PointF(event.getX(), event.getY()));
                    camera.autoFocus(new AutoFocusListener(this));
                }
            }
        }
        return true;
    }

    /**
     * A swipe to the right brings the scroller's previous mode (video 0, photo 1, filter 2) to the
     * centre, a swipe to the left the next one; the preview and the controls follow.
     */
    private void switchMode(int mode) {
        // The bounds check keeps cameraMode at 0, 1 or 2.
        if (mode < 0 || mode > 2) {
            return;
        }
        // Going back animates the preview into the new mode, while going forward switches it
        // directly.
        if (mode < cameraMode) {
            cameraController.selectPreviousMode();
            cameraPreview.animateModeChange(mode);
        } else {
            cameraController.selectNextMode();
            cameraPreview.switchMode(mode);
        }
        // cameraMode changes only after the comparison above, which needs the old value.
        cameraMode = mode;
        cameraController.setCameraState(mode);
    }

    void cancelTouchFocus() {
        // The flag is cleared even with no camera open; cancelAutoFocus runs only when one is.
        isFocusing = false;
        Camera camera = CameraHelper.getCamera();
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    int[] computePreviewSize() {
        // {width, height} of the preview view in pixels; both are 0 before its first layout.
        return new int[]{cameraPreview.getWidth(), cameraPreview.getHeight()};
    }

    void onSaveStart(String message) {
        // SaveStartTask calls this on the UI thread.
        showToast(message);
    }

    void onNavigationVisible() {
        enableImmersiveMode();
    }

    void cancelHideTimer() {
        // Drops the pending idle message without queueing a new one; the next interaction starts
        // it again.
        handler.removeMessages(5);
    }

    void scheduleHideTimer() {
        // Removing first keeps at most one message 5 queued, so the minute always counts from the
        // latest interaction.
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5, HIDE_DELAY);
    }

    @Override
    public void onShutter() {
        // The preference defaults to off, so the click plays only when it was turned on and the
        // sample has loaded.
        if (soundLoaded && CameraPrefs.getBoolean("isShutterEnable", false)) {
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }

    /**
     * The file name stays registered until ImageSaveTask has written it; meanwhile the preview's
     * snapshot under the same name serves as the thumbnail (PictureSaveCallback). A still taken
     * while recording gets no look (4), as the video preview shows none.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The camera stops its preview to take a picture, so the preview restarts at once, before
        // the slower saving work.
        camera.startPreview();
        String fileName = CameraUtils.newPhotoFileName();
        CameraApplication.register(fileName);
        CameraApplication.addLocked(fileName);
        cameraPreview.applyFilter(fileName);
        // The orientation is the controller's at shutter time. The fifth argument is 1 only in
        // filter mode; for example, photo mode with filterType 2 gives 0 and look 2, and filter
        // mode gives 1 and filterType.
        CaptureParams params = new CaptureParams(data, fileName, CameraHelper.cameraId,
                cameraController.getOrientation(), cameraMode == 2 ? 1 : 0, cameraMode == 0 ? 4 : filterType, outputUri);
        // Uses the bound service directly, so binding must have finished before the first capture.
        cameraService.saveImage(params, new MediaSaveListener(this));
    }

    @Override
    public void takePicture() {
        // The shutter work runs on a TakePictureThread, off the UI thread.
        new TakePictureThread(this).start();
    }

    /**
     * Runs on the calling thread so that a failure reaches MainCameraView's catch.
     */
    @Override
    public void captureWhileRecording() {
        // This activity is both the shutter callback and the JPEG callback; the raw callback is
        // null.
        CameraHelper.getCamera().takePicture(this, null, this);
    }

    @Override
    public void switchCamera() {
        // Ignored unless the preview reports that it can switch; restartPreview then does the
        // switch.
        if (cameraPreview.canSwitchCamera()) {
            cameraPreview.restartPreview();
        }
    }

    /**
     * The filter button shrinks the preview into the 3x3 grid, or with the grid shown, zooms the
     * current filter back to the full preview.
     */
    @Override
    public void toggleFilter() {
        if (CameraSettings.getInstance().isCropMode()) {
            // Leaving the grid clears crop mode and lets the preview capture again.
            CameraSettings.getInstance().setCropMode(false);
            cameraPreview.setCaptureEnabled(true);
        } else {
            cameraPreview.setCaptureEnabled(false);
        }
    }

    /**
     * Shows the grid's other page of filter names.
     */
    @Override
    public void switchFilterPage() {
        // 1 - n flips the page: 0 becomes 1 and 1 becomes 0.
        filterPageNum = 1 - filterPageNum;
        CameraSettings.getInstance().setFilterPageNum(filterPageNum);
        cameraController.setFilterPage(filterPageNum);
        // The grid is hidden before it is refilled for the current mode and page.
        filterGridView.setVisibility(View.INVISIBLE);
        filterGridView.showFilters(cameraMode, filterPageNum);
    }

    @Override
    public void startCountdownCapture() {
        cameraController.onShutterPressed();
    }

    @Override
    public void onPreviewPaused() {
        // onPause calls this too, so leaving the screen cancels any countdown in progress.
        cameraController.cancelCountDown();
    }

    /**
     * Receives the countdown seconds from MainCameraView and after a camera switch.
     */
    @Override
    public void setCountDownTime(int seconds) {
        countDownTime = seconds;
    }

    /**
     * Shows or hides the composition lines over the preview.
     */
    @Override
    public void setCompositionLineVisible(boolean show) {
        // GONE rather than INVISIBLE, so hidden lines take no layout space.
        findViewById(R.id.camera_confactorLine).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
