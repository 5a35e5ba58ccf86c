/*
 * Takes a loaded bitmap as a task result and stores it on the activity. If both the crop view and
 * the bitmap exist, it shows the bitmap and records its pixel size, which the crop and rotate
 * listeners use.
 */
package com.cynedex.camerastyleos.ui;

import android.graphics.Bitmap;

import com.cynedex.camerastyleos.common.TaskCallback;

final class ImageLoadCallback extends TaskCallback {
    ImageLoadCallback(EditImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object object) {
		activity.bitmap = (Bitmap)object;
		if (activity.cropView == null || activity.bitmap == null)
			return;
		activity.cropView.setImageBitmap(activity.bitmap);
		activity.imageWidth = activity.bitmap.getWidth();
		activity.imageHeight = activity.bitmap.getHeight();
	}
	
	final EditImageActivity activity;
}
