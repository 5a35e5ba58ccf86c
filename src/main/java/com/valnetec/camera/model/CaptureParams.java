/*
 * Value object for one capture: the constructor fixes the bytes and the save settings, and
 * latitude and longitude are public fields a caller fills in afterwards. Getters return the stored
 * references as they are. The byte array is not copied, so any change a caller makes to it after
 * construction is what the saver later reads. filterParam has no setter, so it keeps its default
 * of 0.
 */
package com.valnetec.camera.model;

import android.net.Uri;

/**
 * One capture handed to MediaSaveService: the JPEG bytes and how to save them (file name or
 * EXTRA_OUTPUT uri, crop mode 1 = square, filter type 4 = none, camera id and orientation for
 * EXIF, optional GPS text).
 */
public final class CaptureParams {
    private final byte[] data;
    private final String fileName;
    private final int cameraId;
    private final int orientation;
    private final int cropMode;
    private final int filterType;
    private final Uri saveUri;
    /** The filter's extra parameter; the nine looks of ImageUtils take none, so it stays 0. */
    private int filterParam;
    /**
     * Public and not final, so they can be set after construction; they stay null when no caller
     * sets them.
     */
    public String latitude;
    public String longitude;

    public CaptureParams(byte[] data, String fileName, int cameraId, int orientation, int cropMode,
                         int filterType, Uri saveUri) {
        this.data = data;
        this.fileName = fileName;
        this.cameraId = cameraId;
        this.orientation = orientation;
        this.cropMode = cropMode;
        this.filterType = filterType;
        this.saveUri = saveUri;
    }

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getCropMode() {
        return cropMode;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getFilterParam() {
        return filterParam;
    }

    public Uri getSaveUri() {
        return saveUri;
    }
}
