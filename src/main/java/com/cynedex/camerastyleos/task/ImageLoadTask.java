/*
 * The editor starts it with execute(path), and doInBackground reads params[0] as that file path.
 * onPostExecute passes the bitmap on only when setCallback ran before execution; with no callback
 * the result is dropped.
 */
package com.cynedex.camerastyleos.task;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cynedex.camerastyleos.common.TaskCallback;

/**
 * Decodes the photo off the main thread and hands the bitmap, or null when the file can't be read,
 * to the callback on the UI thread.
 */
public final class ImageLoadTask extends AsyncTask {
	TaskCallback callback;

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return BitmapFactory.decodeFile((String) params[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (callback != null)
			callback.onSuccess(result);
	}
}
