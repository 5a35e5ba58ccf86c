/*
 * Runs once the crop view holds the edited image. doInBackground takes the source path as
 * params[0], builds the mirrored and turned bitmap, writes it next to the source and returns its
 * absolute path, or null if the write fails. setCallback has to be called before execute for the
 * path to reach anyone.
 */
package com.cynedex.camerastyleos.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.cynedex.camerastyleos.common.TaskCallback;
import com.cynedex.camerastyleos.util.ThumbnailCache;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the editor's crop off the main thread as a new JPEG beside the photo: the crop is mirrored
 * as the crop view's rotationY/rotationX of 180 show it, then turned by rotation, as the editor
 * shows it. The callback gets the new file's path on the UI thread; a failed write calls nothing.
 * The cache holds video thumbnails by path and the saved file is a new path, so it has nothing to
 * drop or add; the context isn't needed either, nor the flip angles, which the view's axes hold.
 */
public final class ImageSaveTask extends AsyncTask {
	public ImageSaveTask(Context context, ThumbnailCache thumbnailCache, int rotation, int flipVerticalAngle, int flipHorizontalAngle, CropImageView cropView) {
		this.rotation = rotation;
		this.cropView = cropView;
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		File source = new File((String) params[0]);
		Bitmap crop = cropView.getCroppedImage();
		Matrix matrix = new Matrix();
		// setScale comes first and postRotate after, so the mirror is applied before the turn. For
		// example, rotationY 180 with rotation 90 gives scale (-1, 1), a left-right mirror,
		// followed by a quarter turn.
		matrix.setScale(cropView.getRotationY() == 180 ? -1 : 1, cropView.getRotationX() == 180 ? -1 : 1);
		matrix.postRotate(rotation);
		// createBitmap with a matrix sizes the output to the transformed bounds, so a 90 or 270
		// turn swaps the crop's width and height. The true argument asks for filtering while
		// transforming.
		Bitmap result = Bitmap.createBitmap(crop, 0, 0, crop.getWidth(), crop.getHeight(), matrix, true);
		// The new name keeps the photo's name and adds the save time, e.g. "IMG_1_1700000000000.jpg".
		String name = source.getName();
		// dot > 0 keeps a name that starts with a dot, such as ".jpg", whole rather than cutting
		// it to nothing. A name with no dot also stays whole.
		int dot = name.lastIndexOf('.');
		// The extension is always .jpg because the output is always JPEG, even when the source is
		// a .png.
		File file = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 100 is the highest JPEG quality. The stream is closed in finally whether or not the
			// write succeeds.
			result.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getAbsolutePath();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (result != null && callback != null)
			callback.onSuccess(result);
	}

	final int rotation;
	final CropImageView cropView;
	/**
	 * Null until setCallback runs; onPostExecute then has no one to tell.
	 */
	TaskCallback callback;
}
