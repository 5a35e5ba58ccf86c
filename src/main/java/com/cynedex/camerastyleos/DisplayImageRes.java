package com.cynedex.camerastyleos;

/**
 * Drawable ids the gallery shows while an image loads or when it fails, aliases of R.
 */
public final class DisplayImageRes {
	public static final int placeholder = R.drawable.gallery_placeholder;
}
