/*
 * Static holder for two size pairs, the preview size and the crop size, each written by its own
 * setter and read through package-private fields by code in this package.
 */
package com.valnetec.camera.c;

/**
 * The preview size in pixels, as laid out by GLCameraPreview.onSurfaceChanged.
 */
public final class PreviewConfig {
    static int previewWidth;
    static int previewHeight;
    static int cropWidth;
    static int cropHeight;

    private PreviewConfig() {
    }

    public static void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public static void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }
}
