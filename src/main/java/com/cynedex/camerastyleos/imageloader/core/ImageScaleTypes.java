/*
 * Stand-in for the image loader the gallery was built on: a thin front that hands the work to
 * universal-image-loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.cynedex.camerastyleos.imageloader.core;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum ImageScaleTypes {
	/** The library's default: decoded at a power-of-two reduction that still fills the view. */
	STANDARD(ImageScaleType.IN_SAMPLE_POWER_OF_2);

	final ImageScaleType scaleType;

	ImageScaleTypes(ImageScaleType scaleType) {
		this.scaleType = scaleType;
	}
}
