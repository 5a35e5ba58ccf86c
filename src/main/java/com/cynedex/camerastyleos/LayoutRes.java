package com.cynedex.camerastyleos;

/**
 * Layout ids of the gallery, aliases of R.
 */
public final class LayoutRes {
	public static final int main = R.layout.gallery_main;
}
