package com.cynedex.camerastyleos.imageloader.core;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * universal-image-loader's ImageLoaderConfiguration, as ImageLoaderBuilder makes it for
 * ImageLoader.init.
 * Part of the project's own thin front over that library.
 */
public final class ImageLoaderConfig {
	final ImageLoaderConfiguration configuration;

	ImageLoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
