/*
 * Handles the splash timer message: code 1 starts MainActivity from the splash activity and
 * finishes it; other message codes are ignored.
 */
package com.valnetec.camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler{
	final SplashBaiduActivity activity;
	SplashHandler(final SplashBaiduActivity activity){
	    this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			this.activity.startActivity(new Intent(this.activity, MainActivity.class));
			this.activity.finish();
		}
	}
}
