/*
 * Click handler that first dismisses the ConfirmDialog's underlying dialog and then finishes the
 * activity.
 */
package com.valnetec.camera;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ConfirmDialog dialog;

    CloseDialogClickListener(MainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dialog.dismiss();
        this.activity.finish();
    }
}
