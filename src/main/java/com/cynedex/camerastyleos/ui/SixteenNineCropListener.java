/*
 * Makes the 16:9 button toggle the crop view between fixed 16:9 and 9:16 frames on each press.
 * When coming from another crop type, it picks the first orientation from the image's shape.
 */
package com.cynedex.camerastyleos.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class SixteenNineCropListener implements OnClickListener {
	SixteenNineCropListener(EditImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// A second press flips the current orientation: 16:9 becomes 9:16, and 9:16 becomes 16:9.
		// Button selection is left as it was on these toggles.
		if (activity.cropType == "crop_type_sixteentonine") {
			activity.cropView.setAspectRatio(9, 16);
			activity.cropView.setFixedAspectRatio(true);
			activity.cropType = "crop_type_ninetosixteen";
		} else if (activity.cropType == "crop_type_ninetosixteen") {
			activity.cropView.setAspectRatio(16, 9);
			activity.cropView.setFixedAspectRatio(true);
			activity.cropType = "crop_type_sixteentonine";
		} else {
			// Coming from any other crop type, wider-than-tall images start at 16:9 and all others
			// start at 9:16, square ones included. For example, 1920x1080 gives 16:9 and 1080x1080
			// gives 9:16. Only this path marks 16:9 as the one selected button.
			if (activity.imageWidth > activity.imageHeight) {
				activity.cropView.setAspectRatio(16, 9);
				activity.cropView.setFixedAspectRatio(true);
				activity.cropType = "crop_type_sixteentonine";
			} else {
				activity.cropView.setAspectRatio(9, 16);
				activity.cropView.setFixedAspectRatio(true);
				activity.cropType = "crop_type_ninetosixteen";
			}
			activity.freeButton.setSelected(false);
			activity.oneToOneButton.setSelected(false);
			activity.fourThreeButton.setSelected(false);
			activity.sixteenNineButton.setSelected(true);
		}
	}
	
	final EditImageActivity activity;
}
