/*
 * Compares rhs to lhs, reversing the natural order, so larger modification times come first; equal
 * dates compare as 0 and keep no set order.
 */
package com.cynedex.camerastyleos.util;

import com.cynedex.camerastyleos.model.PhotoInfo;

import java.util.Comparator;

/**
 * Orders items newest first.
 */
public class PhotoDateComparator implements Comparator<PhotoInfo> {
	@Override
	public int compare(PhotoInfo lhs, PhotoInfo rhs) {
		return Long.compare(rhs.date, lhs.date);
	}
}
