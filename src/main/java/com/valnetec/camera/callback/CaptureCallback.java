/*
 * Single callback receiving a captured picture's thumbnail bitmap together with its file name.
 */
package com.valnetec.camera.callback;

import android.graphics.Bitmap;

/**
 * Told when a picture has been captured, with its thumbnail and file name.
 */
public interface CaptureCallback {
    void onPictureSaved(Bitmap thumb, String name);
}
