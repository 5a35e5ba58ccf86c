/*
 * Fixes the crop frame to a square and marks only the one-to-one button selected. Pressing it
 * again while the frame is already square changes nothing.
 */
package com.cynedex.camerastyleos.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class OneToOneCropListener implements OnClickListener {
	OneToOneCropListener(EditImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.cropType != "crop_type_onetoone") {
			activity.freeButton.setSelected(false);
    		activity.oneToOneButton.setSelected(true);
    		activity.fourThreeButton.setSelected(false);
    		activity.sixteenNineButton.setSelected(false);
    		activity.cropView.setAspectRatio(10, 10);
    		activity.cropView.setFixedAspectRatio(true);
			activity.cropType = "crop_type_onetoone";
		}
	}
	
	final EditImageActivity activity;
}
