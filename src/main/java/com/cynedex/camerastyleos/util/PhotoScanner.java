/*
 * Reads a single listing of the folder with no recursion and skips every entry that is not a plain
 * file. Files are kept by a case-insensitive check of the extension, and the list comes back
 * unsorted, in whatever order listFiles gives.
 */
package com.cynedex.camerastyleos.util;

import com.cynedex.camerastyleos.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the photos (.jpg, .jpeg, .png) and videos (.mp4) directly inside a folder.
 */
public class PhotoScanner {
	/**
	 * Returns null when the folder cannot be listed.
	 */
	public static List<PhotoInfo> scanPhotos(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			// Lower-casing lets "IMG.JPG" match ".jpg".
			String name = file.getName().toLowerCase();
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(new PhotoInfo(file.getAbsolutePath(), file.lastModified(), true));
			} else if (name.endsWith(".mp4")) {
				photos.add(new PhotoInfo(file.getAbsolutePath(), file.lastModified(), false));
			}
		}
		// Empty, not null, when the folder holds no matching files.
		return photos;
	}
}
