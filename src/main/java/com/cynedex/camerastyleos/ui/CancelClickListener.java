/*
 * Negative-button handler for MainActivity's delete dialog. Its onClick does nothing, so
 * cancelling only closes the dialog.
 */
package com.cynedex.camerastyleos.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelClickListener implements OnClickListener {
	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}
	
	final MainActivity activity;
}
