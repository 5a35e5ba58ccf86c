/*
 * Shows the welcome layout for two seconds, then SplashHandler opens MainActivity and finishes
 * this screen.
 */
package com.valnetec.camera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynedex.camerastyleos.R;

public class SplashBaiduActivity extends BaseActivity{


	@SuppressLint("HandlerLeak")
	Handler handler = new SplashHandler(this); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.camera_welcome_baidu);
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending message keeps MainActivity from being launched after the splash has
		// already been destroyed.
		handler.removeMessages(1);
	}
	
}
