/*
 * Positive-button handler for the delete dialog. It removes the adapter's item at the activity's
 * current index, then starts a fresh background scan that selects no particular page.
 */
package com.cynedex.camerastyleos.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DeleteConfirmListener implements OnClickListener {
	DeleteConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.photoAdapter.removePhoto(activity.currentIndex);
		activity.loadPhotos(false, "");
	}
	
	final MainActivity activity;
}
