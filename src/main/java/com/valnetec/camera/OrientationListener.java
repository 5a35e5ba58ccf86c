/*
 * Tracks device rotation for the camera screen. Each known reading is snapped through
 * CameraUtils.snapRotation, which also receives the previous value, into the owner's orientation.
 * Only a change rotates the controls and, while not recording, refreshes GUI visibility and the
 * slide bar.
 */
package com.valnetec.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import com.valnetec.camera.util.CameraUtils;

final class OrientationListener extends OrientationEventListener {
	
	final MainCameraView owner ;
	/**
	 * Starts at -1, so the first snapped reading triggers a full refresh unless that reading is
	 * itself -1.
	 */
	int lastOrientation = -1;
	
	public OrientationListener(MainCameraView cameraView, Context context)
	  {
		super(context);
	    this.owner = cameraView;
	  }

	@Override
	public final void onOrientationChanged(int degrees) {
		// ORIENTATION_UNKNOWN means the device is lying flat; the last orientation is kept.
		if (degrees == ORIENTATION_UNKNOWN) {
			return;
		}
		owner.orientation = CameraUtils.snapRotation(degrees, owner.orientation);
		if (lastOrientation != owner.orientation) {
			owner.bottomView.updateControls(owner.orientation);
			owner.flashLightButton.rotateTo(owner.orientation);
			owner.backCameraButton.rotateTo(owner.orientation);
			owner.settingButton.rotateTo(owner.orientation);
			owner.countDownButton.rotateTo(owner.orientation);

			if (!owner.isRecording){
				owner.refreshGuiVisibility();
				owner.updateSlideBarOrientation();
			}
			
			lastOrientation = owner.orientation;
		}
	}
}
