/*
 * Sets a bitmap on the given view's bottom bar, always marked as preview. Whoever posts this
 * Runnable chooses the thread it runs on.
 */
package com.valnetec.camera;

import android.graphics.Bitmap;

final class ThumbnailUpdater implements Runnable {
    final MainCameraView outer;
    final Bitmap bitmap;
    final boolean showAsPreview;

    ThumbnailUpdater(MainCameraView outer, Bitmap bitmap) {
        this.outer = outer;
        this.bitmap = bitmap;
        this.showAsPreview = true;
    }

    @Override
    public final void run() {
        outer.bottomView.setPreviewBitmap(bitmap, showAsPreview);
    }
}
