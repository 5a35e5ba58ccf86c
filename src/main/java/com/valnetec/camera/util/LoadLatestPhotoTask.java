/*
 * AsyncTask that scans the save folder on a worker thread, picks one item using
 * PhotoDateComparator, and on the UI thread hands its file and a wildcard mime type to the
 * listener. The task holds the context and the listener until it ends.
 */
package com.valnetec.camera.util;

import android.content.Context;
import android.os.AsyncTask;

import com.cynedex.camerastyleos.model.PhotoInfo;
import com.cynedex.camerastyleos.util.PhotoDateComparator;
import com.cynedex.camerastyleos.util.PhotoScanner;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Finds the newest photo or video in the save folder off the UI thread (as the gallery lists them)
 * and hands it to the listener on the UI thread. Nothing is reported when the folder holds none.
 */
public final class LoadLatestPhotoTask extends AsyncTask<String, Void, PhotoInfo> {
    private final OnPhotoSavedListener listener;
    private final Context context;

    public LoadLatestPhotoTask(OnPhotoSavedListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected PhotoInfo doInBackground(String... params) {
        // Sets up CameraPrefs with the context before the save folder is looked up on this
        // background thread.
        CameraPrefs.getInstance(context);
        List<PhotoInfo> items = PhotoScanner.scanPhotos(CameraUtils.getSavePictureDir().getPath());
        // The minimum under PhotoDateComparator is taken as the newest, so that comparator's order
        // decides which item wins; a null or empty scan yields null.
        return items == null || items.isEmpty() ? null : Collections.min(items, new PhotoDateComparator());
    }

    @Override
    protected void onPostExecute(PhotoInfo item) {
        // A null result means the listener is never called.
        if (item != null) {
            listener.onPhotoSaved(new File(item.path), item.isPhoto ? "image/*" : "video/*");
        }
    }
}
