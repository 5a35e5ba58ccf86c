/*
 * Makes cancelling the dialog, by the back key or an outside touch, behave like a click on the
 * given back listener. The ConfirmDialog's content view is passed as the clicked view.
 */
package com.valnetec.camera;

import android.content.DialogInterface;
import android.view.View;

final class CancelClickListener implements DialogInterface.OnCancelListener {
    final ConfirmDialog dialog;
    final View.OnClickListener backListener;

    CancelClickListener(ConfirmDialog dialog, View.OnClickListener backListener) {
        this.dialog = dialog;
        this.backListener = backListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.backListener.onClick(this.dialog.contentView);
    }
}
