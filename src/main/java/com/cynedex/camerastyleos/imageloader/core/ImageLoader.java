/*
 * Stand-in for the image loader the gallery was built on: a thin front that hands the work to
 * universal-image-loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.cynedex.camerastyleos.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	/** Only the first call takes effect. */
	public void init(ImageLoaderConfig config) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.configuration);
	}

	/** Shows the local file at path in imageView. */
	public void displayImage(String path, ImageView imageView, DisplayOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, options.options);
	}
}
