/*
 * Wraps an LruCache whose budget is counted in bytes. The constructor turns the memory class,
 * given in megabytes, into bytes, and sizeOf charges each bitmap its byte count. getVideoThumbnail
 * looks the path up, and on a miss extracts a frame and stores it.
 */
package com.cynedex.camerastyleos.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;

/**
 * Video thumbnails by file path, kept in memory (a sixteenth of the app's memory class).
 */
public class ThumbnailCache {
	private final LruCache<String, Bitmap> cache;

	public ThumbnailCache(Context context) {
		int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// For a memory class of 64: 64 * 1024 * 1024 / 16 = 4,194,304 bytes, 4 MB.
		cache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 16) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * Returns null when no frame can be read from the video.
	 */
	public Bitmap getVideoThumbnail(String path) {
		Bitmap thumbnail = cache.get(path);
		if (thumbnail == null) {
			thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			// A failed extraction is not stored, so the next call for the same path tries again.
			if (thumbnail != null) {
				cache.put(path, thumbnail);
			}
		}
		return thumbnail;
	}
}
