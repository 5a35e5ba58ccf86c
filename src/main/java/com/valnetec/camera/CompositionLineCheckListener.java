/*
 * Handles the composition-line switch: the checked state is saved under "hasCompositionLine"
 * first, then the lines are shown or hidden on the shared ApplicationScreen.
 */
package com.valnetec.camera;

import android.widget.CompoundButton;

import com.valnetec.camera.util.CameraPrefs;

final class CompositionLineCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final MainCameraView owner;
	CompositionLineCheckListener(MainCameraView cameraView)
	  {
	    this.owner = cameraView;
	  }
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CameraPrefs.putBoolean("hasCompositionLine", isChecked);
		ApplicationScreen.instance.setCompositionLineVisible(isChecked);
	}
}
