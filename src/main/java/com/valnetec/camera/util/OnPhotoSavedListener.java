/*
 * Single callback that receives a file together with the mime type string that goes with it.
 */
package com.valnetec.camera.util;

import java.io.File;

/**
 * Told of the newest saved photo or video (LoadLatestPhotoTask), with its mime type.
 */
public interface OnPhotoSavedListener {
    void onPhotoSaved(File file, String mimeType);
}
