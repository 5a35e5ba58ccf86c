/*
 * Keeps the busy registry as one static list for the whole process. getRecentPaths returns the
 * list object itself, not a copy, so whatever a caller adds or removes through it, every other
 * reader sees.
 */
package com.cynedex.camerastyleos;

import android.app.Application;

import java.util.ArrayList;

/**
 * The application base: holds the names of the files the camera is still saving, which the gallery
 * treats as busy.
 */
public class BaseApplication extends Application {

	protected static ArrayList<String> lockedRegistry = new ArrayList<String>();

	public static ArrayList<String> getRecentPaths() {
		return lockedRegistry;
	}
}
