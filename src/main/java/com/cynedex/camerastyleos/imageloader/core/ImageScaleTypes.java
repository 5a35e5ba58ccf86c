package com.cynedex.camerastyleos.imageloader.core;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Default decode sizes for ImageLoaderBuilder, each one of universal-image-loader's ImageScaleType
 * values.
 * Part of the project's own thin front over that library.
 */
public enum ImageScaleTypes {
	/** The library's default: decoded at a power-of-two reduction that still fills the view. */
	STANDARD(ImageScaleType.IN_SAMPLE_POWER_OF_2);

	final ImageScaleType scaleType;

	ImageScaleTypes(ImageScaleType scaleType) {
		this.scaleType = scaleType;
	}
}
