/*
 * Dialog button handler that only finishes the EditImageActivity it was given. It ignores which
 * button was pressed and which dialog fired it.
 */
package com.cynedex.camerastyleos.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ExitConfirmListener implements OnClickListener {
    ExitConfirmListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    final EditImageActivity activity;
}
