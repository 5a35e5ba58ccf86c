package com.cynedex.camerastyleos.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * The gallery's image loader: hands init and display to universal-image-loader's ImageLoader.
 * Part of the project's own thin front over that library.
 */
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
