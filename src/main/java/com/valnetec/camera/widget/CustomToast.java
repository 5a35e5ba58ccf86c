/*
 * Static factory only: the returned Toast is not shown until the caller calls show().
 */
package com.valnetec.camera.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a short plain Toast with the given text.
 */
public final class CustomToast {
    private CustomToast() {
    }

    public static Toast makeText(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
