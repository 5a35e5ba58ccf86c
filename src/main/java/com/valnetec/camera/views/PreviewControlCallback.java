/*
 * Bridges preview control events to the views. Most methods only post a message code to
 * preview.handler, so the view work happens later on that handler's thread. The slide and filter
 * methods pass the current thumbnail or blurred bitmap to the filter page only when it exists.
 */
package com.valnetec.camera.views;

import android.graphics.Bitmap;

final class PreviewControlCallback
        implements PreviewControlListener {
    final CameraPreview preview;

    PreviewControlCallback(CameraPreview camerapreview) {
        super();
        preview = camerapreview;
    }

    @Override
    public final void hideScaleView() {
        // The codes sent here must match the cases in the handler that receives them.
        preview.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onScreenCaptured() {
        preview.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onSnapshotReady() {
        preview.handler.sendEmptyMessage(3);
    }

    @Override
    public final void startShrink() {
        preview.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onCaptureComplete() {
        preview.handler.sendEmptyMessage(5);
    }

    @Override
    public final void slideToLeft() {
        // Both slides do nothing without a thumbnail.
        if (preview.glPreview.thumbBitmap != null) {
            preview.filterPage.slideToLeft(preview.glPreview.thumbBitmap);
        }
    }

    @Override
    public final void slideToRight() {
        if (preview.glPreview.thumbBitmap != null) {
            preview.filterPage.slideToRight(preview.glPreview.thumbBitmap);
        }
    }

    @Override
    public final void showFilterBitmap() {
        // Without a blurred bitmap the filter page is not asked to show anything.
        if (preview.glPreview.blurredBitmap != null) {
            preview.filterPage.showFilterBitmap(preview.glPreview.blurredBitmap);
        }
    }

    @Override
    public final void onDiscard() {
        // The page is cleared through a posted message that runs later, so both bitmaps are let go
        // here and recycled by the next message, once the page no longer shows them.
        preview.filterPage.handler.sendEmptyMessage(1);
        // The bitmaps are copied to locals and the fields are nulled at once. Bitmaps stored into
        // the fields afterwards are therefore not recycled by the posted task.
        final Bitmap thumb = preview.glPreview.thumbBitmap;
        final Bitmap blurred = preview.glPreview.blurredBitmap;
        preview.glPreview.thumbBitmap = null;
        preview.glPreview.blurredBitmap = null;
        preview.filterPage.handler.post(new Runnable() {
            @Override
            public void run() {
                if (thumb != null) {
                    thumb.recycle();
                }
                if (blurred != null) {
                    blurred.recycle();
                }
            }
        });
    }
}
