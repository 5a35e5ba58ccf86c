/*
 * Captures the displayed preview from the GL surface into a bitmap, saves it to the given path,
 * and passes a small thumbnail and the path to the callback. Render mode 1 reads the full preview
 * and mode 101 reads a square.
 */
package com.valnetec.camera.views;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.valnetec.camera.callback.CaptureCallback;
import com.valnetec.camera.util.ImageUtils;
import com.cynedex.camerastyleos.R;

import java.nio.ShortBuffer;

final class ScreenshotTask
        implements Runnable {
    final GLCameraPreview preview;
    final String path;
    final CaptureCallback callback;

    ScreenshotTask(GLCameraPreview glPreview, String path, CaptureCallback cameracallback) {
        super();
        preview = glPreview;
        this.path = path;
        callback = cameracallback;
    }

    @Override
    public final void run() {
        // glReadPixels reads the current framebuffer, so this has to run on the thread that owns
        // the GL context. Other render modes return without calling the callback.
        if (preview.renderState != 1 && preview.renderState != 101) {
            return;
        }
        // The previous capture is recycled before it is replaced.
        if (preview.cachedBitmap != null) {
            preview.cachedBitmap.recycle();
            preview.cachedBitmap = null;
        }
        int offsetX = preview.offsetX;
        int offsetY = preview.offsetY;
        int captureWidth = preview.previewWidth;
        int captureHeight = preview.previewHeight;
        // Square mode reads only a width x width region of the surface
        if (preview.renderState == 101) {
            // For a 3:4 preview such as 1080 x 1440, the square is centred: offsetY grows by (1440
            // - 1080) / 2 = 180.
            if ((float) preview.previewWidth / (float) preview.previewHeight == 0.75F) {
                offsetY += (preview.previewHeight - preview.previewWidth) / 2;
            } else {
                // For other shapes, the square's bottom edge is found by taking the preview height
                // and subtracting a sixth of the width, the square itself and the top bar height.
                offsetY += preview.previewHeight - (int) ((float) preview.previewWidth * 0.166667F) - preview.previewWidth - (int) preview.context.getResources().getDimension(R.dimen.topBarHeight);
            }
            captureHeight = preview.previewWidth;
        }
        // One short per pixel matches the 16-bit RGB 565 format read below.
        preview.drawOrder = ShortBuffer.allocate(captureWidth * captureHeight);
        preview.drawOrder.position(0);
        GLES20.glReadPixels(offsetX, offsetY, captureWidth, captureHeight, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, preview.drawOrder);
        preview.cachedBitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.RGB_565);
        preview.cachedBitmap.copyPixelsFromBuffer(preview.drawOrder);
        // Each side of the thumbnail is an eighth of the capture, using integer division, before
        // toThumbnail; for example 1080 x 1080 becomes 135 x 135.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(preview.cachedBitmap, preview.cachedBitmap.getWidth() / 8, preview.cachedBitmap.getHeight() / 8, true);
        thumbBitmap = ImageUtils.toThumbnail(thumbBitmap);
        preview.saveToCache(preview.cachedBitmap, path);
        callback.onPictureSaved(thumbBitmap, path);
    }
}
