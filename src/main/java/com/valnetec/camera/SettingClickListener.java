/*
 * Opens settings: hides the owner's settingDialog view, then starts SettingActivity from the
 * shared ApplicationScreen instance rather than from the clicked view's context.
 */
package com.valnetec.camera;

import android.content.Intent;
import android.view.View;

final class SettingClickListener implements View.OnClickListener {
	final MainCameraView owner;
	SettingClickListener(MainCameraView cameraView)
	  {
	    this.owner = cameraView;
	  }
	
	@Override
	public final void onClick(View v) {
		owner.settingDialog.setVisibility(View.GONE);
		Intent intent = new Intent(ApplicationScreen.instance, SettingActivity.class);
		ApplicationScreen.instance.startActivity(intent);
	}
}
