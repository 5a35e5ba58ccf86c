package com.cynedex.camerastyleos.imageloader.core;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Decode sizes for DisplayOptions, each one of universal-image-loader's ImageScaleType values.
 * Part of the project's own thin front over that library.
 */
public enum CacheMode {
	/** Decoded and kept at exactly the view's size. */
	EXACT(ImageScaleType.EXACTLY);

	final ImageScaleType scaleType;

	CacheMode(ImageScaleType scaleType) {
		this.scaleType = scaleType;
	}
}
