/*
 * Pure helper that clamps the smaller of two ratios to at least one.
 */
package com.valnetec.camera.util;

/**
 * The BitmapFactory inSampleSize for a thumbnail: the smaller of the width and height ratios, so
 * the decoded picture still covers the target, and at least 1.
 */
public final class SampleSizes {
    public static int sampleSize(int widthRatio, int heightRatio) {
        // For example, ratios 4 and 3 give 3, and ratios 0 and 5 give 1.
        return Math.max(1, Math.min(widthRatio, heightRatio));
    }
}
