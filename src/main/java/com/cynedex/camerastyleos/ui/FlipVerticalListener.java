package com.cynedex.camerastyleos.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class FlipVerticalListener implements OnClickListener {
	@Override
	public void onClick(View view) {
		activity.matrix.postScale(1, -1);
		// The angle only toggles between 0 and 180.
		activity.flipVerticalAngle = (activity.flipVerticalAngle + 180) % 360;
		// After an odd quarter turn the view's axes are swapped, so a vertical flip turns around Y
		// instead.
		if (activity.rotation == 0 || activity.rotation == 180 || activity.rotation == -180)
			activity.cropView.setRotationX(activity.flipVerticalAngle);
		else 
			activity.cropView.setRotationY(activity.flipVerticalAngle);
	}

	FlipVerticalListener(EditImageActivity activity) {
		this.activity = activity;
	}
	
	final EditImageActivity activity;
}
