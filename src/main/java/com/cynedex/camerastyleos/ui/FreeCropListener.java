/*
 * Switches the crop view to a free aspect ratio and marks only the free button selected. A press
 * while the type is already free changes nothing.
 */
package com.cynedex.camerastyleos.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class FreeCropListener implements OnClickListener {
	FreeCropListener(EditImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.cropType != "crop_type_free") {
			activity.cropView.setFixedAspectRatio(false);
			activity.cropType = "crop_type_free";
			activity.freeButton.setSelected(true);
    		activity.oneToOneButton.setSelected(false);
    		activity.fourThreeButton.setSelected(false);
    		activity.sixteenNineButton.setSelected(false);
		}
	}
	
	final EditImageActivity activity;
}
