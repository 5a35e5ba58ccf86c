package com.cynedex.camerastyleos.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Builds ImageLoaderConfig on universal-image-loader's ImageLoaderConfiguration.Builder.
 * Part of the project's own thin front over that library.
 */
public final class ImageLoaderBuilder {
	private final ImageLoaderConfiguration.Builder builder;
	/** The memory/disk switches and the scale type become the default display options. */
	private final DisplayImageOptions.Builder defaultOptions = new DisplayImageOptions.Builder();

	public ImageLoaderBuilder(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** The library fills its defaults when it builds. */
	public ImageLoaderBuilder useDefaults() {
		return this;
	}

	public ImageLoaderBuilder enableMemoryCache() {
		defaultOptions.cacheInMemory(true);
		return this;
	}

	public ImageLoaderBuilder enableDiskCache() {
		defaultOptions.cacheOnDisk(true);
		return this;
	}

	/** In bytes; the library throws for a size of 0 or less. */
	public ImageLoaderBuilder setMemoryCacheSize(int size) {
		builder.memoryCacheSize(size);
		return this;
	}

	public ImageLoaderBuilder setScaleType(ImageScaleTypes scaleType) {
		defaultOptions.imageScaleType(scaleType.scaleType);
		return this;
	}

	public ImageLoaderConfig build() {
		return new ImageLoaderConfig(builder.defaultDisplayImageOptions(defaultOptions.build()).build());
	}
}
