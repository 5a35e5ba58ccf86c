/*
 * After a picture is saved, it updates the thumbnail on the UI thread, unless the activity is
 * serving an image-capture request. It then checks the saved file in the external cache against
 * the application registry.
 */
package com.valnetec.camera;

import android.graphics.Bitmap;

import com.valnetec.camera.callback.CaptureCallback;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraUtils;

import java.io.File;

final class PictureSaveCallback implements CaptureCallback {
    final MainActivity activity;

    PictureSaveCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureSaved(Bitmap thumb, String filename) {
        if (!CameraUtils.isImageCaptureIntent(this.activity)) {
            ApplicationScreen.instance.runOnUiThread(new ThumbnailUpdater(this.activity.cameraController, thumb));
        }
        String path = CameraUtils.getExternalCachePath(null) + "/" + filename;
        File file = new File(path);

        // A registered name is remembered as the last saved file. An unregistered name that exists
        // as a regular file is deleted and then unregistered.
        if (CameraApplication.getRegistry().contains(filename)) {
            CameraPrefs.putString("lastSaveFilePath", file.getAbsolutePath());
        } else if (file.exists() && file.isFile()) {
            file.delete();
            CameraApplication.unregister(filename);
        }
    }
}
