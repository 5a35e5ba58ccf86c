/*
 * Static helpers that each create and show one Toast of the short duration. The int overload reads
 * its argument as a string resource id, not as text to print.
 */
package com.cynedex.camerastyleos.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast, from a text or a string id.
 */
public final class Toaster {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
