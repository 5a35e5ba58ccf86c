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
		// instead. Each axis toggles from its own angle, so a flip after a turn always shows.
		if (activity.rotation == 0 || activity.rotation == 180 || activity.rotation == -180)
			activity.cropView.setRotationX((activity.cropView.getRotationX() + 180) % 360);
		else 
			activity.cropView.setRotationY((activity.cropView.getRotationY() + 180) % 360);
	}

	FlipVerticalListener(EditImageActivity activity) {
		this.activity = activity;
	}
	
	final EditImageActivity activity;
}
