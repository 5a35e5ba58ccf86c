/*
 * Makes the 4:3 button toggle the crop view between fixed 4:3 and 3:4 frames on each press. When
 * coming from another crop type, it picks the first orientation from the image's shape.
 */
package com.cynedex.camerastyleos.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class FourThreeCropListener implements OnClickListener {
	FourThreeCropListener(EditImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// A second press flips the current orientation: 4:3 becomes 3:4, and 3:4 becomes 4:3.
		// Button selection is left as it was on these toggles.
		if (activity.cropType == "crop_type_fourtothree") {
			activity.cropView.setAspectRatio(3, 4);
			activity.cropView.setFixedAspectRatio(true);
			activity.cropType = "crop_type_threetofour";
		} else if (activity.cropType == "crop_type_threetofour") {
			activity.cropView.setAspectRatio(4, 3);
			activity.cropView.setFixedAspectRatio(true);
			activity.cropType = "crop_type_fourtothree";
		} else {
			// Coming from any other crop type, wider-than-tall images start at 4:3 and all others
			// start at 3:4, square ones included. For example, 4000x3000 gives 4:3 and 3000x3000
			// gives 3:4. Only this path marks 4:3 as the one selected button.
			if (activity.imageWidth > activity.imageHeight) {
				activity.cropView.setAspectRatio(4, 3);
				activity.cropView.setFixedAspectRatio(true);
				activity.cropType = "crop_type_fourtothree";
			} else {
				activity.cropView.setAspectRatio(3, 4);
				activity.cropView.setFixedAspectRatio(true);
				activity.cropType = "crop_type_threetofour";
			}
			activity.freeButton.setSelected(false);
			activity.oneToOneButton.setSelected(false);
			activity.fourThreeButton.setSelected(true);
			activity.sixteenNineButton.setSelected(false);
		}
	}
	
	final EditImageActivity activity;
}
