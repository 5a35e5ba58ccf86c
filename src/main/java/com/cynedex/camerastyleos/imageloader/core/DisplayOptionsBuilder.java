package com.cynedex.camerastyleos.imageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Builds DisplayOptions on universal-image-loader's DisplayImageOptions.Builder.
 * Part of the project's own thin front over that library.
 */
public final class DisplayOptionsBuilder {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** The library's builder starts from its defaults. */
	public DisplayOptionsBuilder setDefaults() {
		return this;
	}

	public DisplayOptionsBuilder showOnLoading(int resId) {
		builder.showImageOnLoading(resId);
		return this;
	}

	public DisplayOptionsBuilder showOnFail(int resId) {
		builder.showImageOnFail(resId);
		return this;
	}

	public DisplayOptionsBuilder setBitmapConfig(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	public DisplayOptionsBuilder setCacheMode(CacheMode cacheMode) {
		builder.imageScaleType(cacheMode.scaleType);
		return this;
	}

	public DisplayOptionsBuilder cacheInMemory() {
		builder.cacheInMemory(true);
		return this;
	}

	public DisplayOptionsBuilder cacheOnDisk() {
		builder.cacheOnDisk(true);
		return this;
	}

	public DisplayOptionsBuilder considerExif() {
		builder.considerExifParams(true);
		return this;
	}

	public DisplayOptions build() {
		return new DisplayOptions(builder.build());
	}
}
