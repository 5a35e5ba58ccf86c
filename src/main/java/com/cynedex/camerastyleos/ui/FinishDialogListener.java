/*
 * Dialog button handler that ends the given EditImageActivity by calling finish, whichever button
 * or dialog it is attached to.
 */
package com.cynedex.camerastyleos.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FinishDialogListener implements OnClickListener {
	FinishDialogListener(EditImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
	final EditImageActivity activity;
}
