package com.cynedex.camerastyleos.imageloader.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the pager shows a photo: universal-image-loader's DisplayImageOptions, as
 * DisplayOptionsBuilder makes them.
 * Part of the project's own thin front over that library.
 */
public final class DisplayOptions {
	final DisplayImageOptions options;

	DisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}
}
