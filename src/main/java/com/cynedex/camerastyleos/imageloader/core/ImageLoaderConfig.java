/*
 * Stand-in for the image loader the gallery was built on: a thin front that hands the work to
 * universal-image-loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.cynedex.camerastyleos.imageloader.core;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class ImageLoaderConfig {
	final ImageLoaderConfiguration configuration;

	ImageLoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
