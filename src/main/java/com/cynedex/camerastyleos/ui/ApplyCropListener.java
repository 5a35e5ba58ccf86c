/*
 * Dialog button handler that saves the edited image. It shows progress, then builds an
 * ImageSaveTask from the activity's thumbnail cache, rotation, both flip angles and crop view,
 * attaches the save callback, and runs the task on the activity's image path.
 */
package com.cynedex.camerastyleos.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.cynedex.camerastyleos.task.ImageSaveTask;

final class ApplyCropListener implements OnClickListener {
	ApplyCropListener(EditImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showProgress();
		ImageSaveTask imageSaveTask = new ImageSaveTask(activity, activity.thumbnailCache, activity.rotation, activity.flipVerticalAngle, activity.flipHorizontalAngle, activity.cropView);
		imageSaveTask.setCallback(activity.saveCallback);
		imageSaveTask.execute(new String[]{activity.imagePath});
	}
	
	final EditImageActivity activity;
}
