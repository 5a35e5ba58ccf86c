/*
 * Static state around one android.hardware.Camera: open and switch set the id and facing, reload
 * the flash mode and apply the stored picture size, flash and continuous focus. Size getters
 * prefer a size stored in CameraPrefs for the back camera and otherwise fall back to the camera's
 * current parameters, so a camera must be open first. The video helpers build an output path next
 * to the photos and undo a failed MediaRecorder start. Nothing is synchronised; every caller reads
 * and writes the same static fields.
 */
package com.valnetec.camera.util;

import android.content.res.Resources;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Holds the one open camera and what the camera code needs to know about it: its id and facing
 * (the same number: id 0 back, id 1 front), the flash mode, the sizes taken from the stored
 * settings and the screen size. CameraPrefs.getInstance(context) must have run before a camera is
 * opened.
 */
public final class CameraHelper {
    /**
     * Null until openCamera or switchCamera succeeds, and null again after releaseCamera.
     */
    private static Camera camera;
    public static int cameraId;
    public static int facing;
    /** "on", "off" or "auto"; never null, so it can be handed to Parameters.setFlashMode. */
    public static String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /** 0: the square crop sits under the top bar (ImageSaveTask). */
    public static int layoutMode;
    /** 0 portrait, 1 landscape. */
    public static int orientation;
    /**
     * Read once, when the class loads, from the system display metrics; these values are not
     * updated later.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** The open camera, or null while none is open. */
    public static Camera getCamera() {
        return camera;
    }

    /** Opens the camera stored as "lastCameralId" (default 0) unless one is open already. */
    public static Camera openCamera() {
        if (camera == null) {
            open(CameraPrefs.getInt("lastCameralId", 0));
        }
        return camera;
    }

    /** Releases the open camera and opens the next one; throws if it cannot be opened. */
    public static Camera switchCamera() {
        // Cycles through the ids: with two cameras, id 1 becomes (1 + 1) % 2 = 0; with one camera
        // the same id is opened again.
        int next = (cameraId + 1) % Camera.getNumberOfCameras();
        // The held camera is released first, because Camera.open fails on a camera that is still
        // held.
        releaseCamera();
        open(next);
        // Stored only after open has returned, so a failed open leaves the stored id unchanged.
        CameraPrefs.putInt("lastCameralId", cameraId);
        return camera;
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static void open(int id) {
        cameraId = id;
        // The id doubles as the facing value, matching CameraInfo's constants of 0 for back and 1
        // for front.
        facing = id;
        // Camera.open throws a RuntimeException when the camera is busy or missing; the static
        // fields set above stay as they are.
        camera = Camera.open(id);
        // Where the camera can, its own shutter sound is off: the app plays its click when
        // "isShutterEnable" is set (MainActivity.onShutter).
        camera.enableShutterSound(false);
        // Reloaded before resetViews, which applies flashMode to the new camera.
        flashMode = CameraPrefs.getString("flashLightSate", Camera.Parameters.FLASH_MODE_AUTO);
        resetViews();
        setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /** "1920x1080" -> {1920, 1080}. */
    public static int[] parseSize(String size) {
        // No checks: a string without "x" throws ArrayIndexOutOfBoundsException, and non-numbers
        // throw NumberFormatException.
        String[] parts = size.split("x");
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
    }

    /** The back camera's chosen picture size ("backCameraSize"), else the camera's own. */
    public static int[] getPictureSize() {
        // Needs an open camera, otherwise this throws a NullPointerException.
        return storedSize("backCameraSize", camera.getParameters().getPictureSize());
    }

    /** The back camera's preview size matching the picture ("backPreviewSize"), else the camera's own. */
    public static int[] getPreviewSize() {
        return storedSize("backPreviewSize", camera.getParameters().getPreviewSize());
    }

    private static int[] storedSize(String key, Camera.Size own) {
        String stored = CameraPrefs.getString(key);
        // A stored size is used only for the back camera; the front camera always gets its current
        // parameters, and an empty or missing stored value falls back the same way.
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && !TextUtils.isEmpty(stored)) {
            return parseSize(stored);
        }
        return new int[]{own.width, own.height};
    }

    /**
     * The frame size of the stored video quality ("defaultVideoSize", a CamcorderProfile quality).
     * Null when none is stored, the camera has no such profile, or a start with it failed
     * ("shouldSetVideoSize" false): the recorder then keeps its default size.
     */
    public static int[] getVideoSize() {
        String quality = CameraPrefs.getString("defaultVideoSize");
        // The quality is parsed as an int before the profile check, so a non-numeric stored value
        // throws NumberFormatException.
        if (TextUtils.isEmpty(quality) || !CameraPrefs.getBoolean("shouldSetVideoSize", true)
                || !CamcorderProfile.hasProfile(cameraId, Integer.parseInt(quality))) {
            return null;
        }
        CamcorderProfile profile = CamcorderProfile.get(cameraId, Integer.parseInt(quality));
        return new int[]{profile.videoFrameWidth, profile.videoFrameHeight};
    }

    /** A new .mp4 path in the save folder, named like the photos. */
    public static String getVideoOutputPath() {
        // Takes a new photo file name and swaps its ".jpg" for ".mp4", so a photo and a video
        // created at the same moment share a stem.
        String fileName = CameraUtils.newPhotoFileName().replace(".jpg", ".mp4");
        return new File(CameraUtils.getSavePictureDir(), fileName).getAbsolutePath();
    }

    /** Frees a recorder that failed and gives the camera back to this app. */
    public static void releaseRecorder(MediaRecorder recorder, Camera camera) {
        // reset comes before release, putting the recorder back to its idle state before it is
        // freed.
        recorder.reset();
        recorder.release();
        if (camera != null) {
            // The recorder can use the camera only after camera.unlock, so lock returns control of
            // the camera to this process.
            camera.lock();
        }
    }

    public static void setFocusMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // A mode the camera does not list is skipped without an error, and the current focus mode
        // stays in place.
        if (focusModes != null && focusModes.contains(mode)) {
            params.setFocusMode(mode);
            camera.setParameters(params);
        }
    }

    /** Leaving video mode: the recording hint is cleared. */
    public static void resetState() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setRecordingHint(false);
            camera.setParameters(params);
        }
    }

    /** The photo settings (stored picture size, flash mode) applied to the open camera. */
    public static void resetViews() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            // With no stored size, this reads the current picture size through a separate
            // getParameters call and sets that same size again.
            int[] pictureSize = getPictureSize();
            params.setPictureSize(pictureSize[0], pictureSize[1]);
            List<String> flashModes = params.getSupportedFlashModes();
            // A camera without flash returns null here, and its flash setting is left untouched.
            if (flashModes != null && flashModes.contains(flashMode)) {
                params.setFlashMode(flashMode);
            }
            camera.setParameters(params);
        }
    }
}
