package com.cynedex.camerastyleos;

/**
 * Animation ids of the gallery's screen transitions, aliases of R.
 */
public final class TransitionAnimRes {
	public static final int enter = R.anim.slide_in;
	public static final int exit = R.anim.slide_out;
}
