/*
 * Stand-in for the image loader the gallery was built on: a thin front that hands the work to
 * universal-image-loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.cynedex.camerastyleos.imageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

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
