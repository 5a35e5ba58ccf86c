/*
 * Orders size strings such as "1920x1080" by their parsed first number, largest first; equal
 * widths compare as 0, so a stable sort keeps their input order.
 */
package com.valnetec.camera;

import com.valnetec.camera.util.CameraHelper;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {
	final SettingActivity activity;
	
	ReverseStringComparator(final SettingActivity activity)
	  {
	    this.activity = activity;
	  }
	@Override
	public final int compare(final Object first, final Object second) {
		// Widest first: "1920x1080" comes before "960x540".
		return CameraHelper.parseSize((String)second)[0] - CameraHelper.parseSize((String)first)[0];
	}
}
