/*
 * Handles a finished save. It dismisses the progress dialog if there is one, tells the gallery
 * about the new file, returns the file's path as imgPath with RESULT_OK, shows a saved toast and
 * closes the editor.
 */
package com.cynedex.camerastyleos.ui;

import android.app.Activity;
import android.content.Intent;

import com.cynedex.camerastyleos.R;
import com.cynedex.camerastyleos.common.TaskCallback;
import com.cynedex.camerastyleos.common.Toaster;

import java.io.File;

final class SaveResultCallback extends TaskCallback {
	SaveResultCallback(EditImageActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onSuccess(Object result){
		if(activity.progressDialog != null) activity.progressDialog.dismiss();
		// The result's string form is used as the saved file path, both for the gallery notice and
		// for the imgPath extra that MainActivity reads.
		EditImageActivity.notifyGallery(activity, new File(result.toString()));
		Intent intent = new Intent();
		intent.putExtra("imgPath", result.toString());
		activity.setResult(Activity.RESULT_OK, intent);
		Toaster.show(activity, R.string.gallery_image_saved);
		activity.finish();
	}
	
	final EditImageActivity activity;
}
