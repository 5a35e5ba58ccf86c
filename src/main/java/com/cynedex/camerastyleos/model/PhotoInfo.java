/*
 * A plain mutable holder. The scanner fills it, the comparator sorts by date, and isPhoto decides
 * between image loading and a video thumbnail.
 */
package com.cynedex.camerastyleos.model;

/**
 * One item of the gallery folder: a photo or a video.
 */
public class PhotoInfo {
	public String path;
	/** Last-modified time of the file, in milliseconds. */
	public long date;
	public boolean isPhoto;

	public PhotoInfo(String path, long date, boolean isPhoto) {
		this.path = path;
		this.date = date;
		this.isPhoto = isPhoto;
	}
}
