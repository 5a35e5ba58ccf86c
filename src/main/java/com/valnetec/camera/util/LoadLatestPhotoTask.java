package com.valnetec.camera.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Finds the newest photo (.jpg) or video (.mp4) in the save folder off the UI thread and hands it
 * to the listener on the UI thread. Nothing is reported when the folder holds none.
 */
public final class LoadLatestPhotoTask extends AsyncTask<String, Void, File> {
    private final OnPhotoSavedListener listener;
    private final Context context;

    public LoadLatestPhotoTask(OnPhotoSavedListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected File doInBackground(String... params) {
        CameraPrefs.getInstance(context);
        File[] files = CameraUtils.getSavePictureDir().listFiles();
        File latest = null;
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".mp4"))
                        && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            listener.onPhotoSaved(file, file.getName().endsWith(".mp4") ? "video/*" : "image/*");
        }
    }
}
