/*
 * Two pure functions mapping an animation step or fraction to a blur radius or an eased fraction.
 */
package com.valnetec.camera.util;

/**
 * Timing curves for the preview transitions.
 */
public final class ZoomUtil {

    /**
     * Blur radius for step `alpha` of the 500 ms blur: it rises by one per step from 3 and stops
     * at 8, the radius held in the middle of the blur.
     */
    public static int computeBlurRadius(int alpha) {
        // For example, alpha 1 gives 3, alpha 6 gives 8 and alpha 10 is still 8.
        return Math.min(alpha + 2, 8);
    }

    /**
     * Accelerate-decelerate curve over 0..1, the default curve of a view animation, so a clip
     * follows the scale animation it runs with. Values outside 0..1 are held at the ends.
     */
    public static float interpolate(float input) {
        float t = Math.max(0.0f, Math.min(1.0f, input));
        // t = 0 gives cos(pi) / 2 + 0.5 = 0, t = 0.5 gives 0.5 and t = 1 gives 1; the curve is
        // slow at both ends.
        return (float) (Math.cos((t + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
