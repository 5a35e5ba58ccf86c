/*
 * Decides what happens after media is saved. When the activity was started with an output URI, it
 * returns that URI to the caller and finishes. Otherwise it records the saved file as the latest
 * output in the shared settings. Save-start messages are passed to the UI thread.
 */
package com.valnetec.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valnetec.camera.callback.MediaResultListener;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.CameraUtils;

final class MediaSaveListener implements MediaResultListener {
    final MainActivity activity;

    MediaSaveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveStart(String message) {
        this.activity.runOnUiThread(new SaveStartTask(this, message));
    }

    @Override
    public void onSaved(String mimeType, String path) {
        if (this.activity.outputUri != null) {
            // If the activity is not resumed, nothing is returned and the activity stays open.
            if (this.activity.isResumed) {
                if (CameraUtils.isImageCaptureIntent(this.activity)) {
                    this.activity.cameraController.showThumbnail(path);
                    this.activity.cameraController.setShutterEnabled(true);
                }
                // The output URI is set as the intent data, as an "output" extra and again in an
                // extras bundle under the same key, so the caller finds it in either place.
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                intent.setData(this.activity.outputUri);
                intent.putExtra("output", this.activity.outputUri);
                extras.putParcelable("output", this.activity.outputUri);
                intent.putExtras(extras);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        } else {
            CameraSettings.getInstance().setOutputUri(Uri.parse("file://" + path));
            // Mode 0 only enables the gallery button. Other modes also store the MIME type, and
            // the path under "lastSaveFilePath".
            if (this.activity.cameraMode == 0) {
                this.activity.cameraController.setGalleryEnabled(true);
            } else {
                CameraSettings.getInstance().setMimeType(mimeType);
                CameraPrefs.putString("lastSaveFilePath", path);
            }
        }
    }
}
